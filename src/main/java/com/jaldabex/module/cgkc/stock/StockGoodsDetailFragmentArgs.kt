/*
 * Packs the goods detail page's four arguments into a Bundle and reads them back. Only the detail
 * type is required.
 */
package com.jaldabex.module.cgkc.stock

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * 商品详情页参数
 */
data class StockGoodsDetailFragmentArgs(
    val goodsId: Int,
    val orderId: String,
    val skuId: String,
    val goodsDetailType: CgkcGoodsDetailType
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("goodsId", goodsId)
        result.putString("orderId", orderId)
        result.putString("skuId", skuId)
        // The enum is stored as a Serializable, so fromBundle must read it back with
        // getSerializable under the same key.
        result.putSerializable("goodsDetailType", goodsDetailType)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StockGoodsDetailFragmentArgs {
            // Sets the class loader so the enum can be deserialized from the Bundle.
            bundle.setClassLoader(StockGoodsDetailFragmentArgs::class.java.classLoader)
            // A missing type throws. A missing goodsId reads as 0, and a missing orderId or skuId
            // reads as an empty string.
            val type = bundle.getSerializable("goodsDetailType") as CgkcGoodsDetailType?
                ?: throw IllegalArgumentException("Required argument \"goodsDetailType\" is missing")
            return StockGoodsDetailFragmentArgs(
                bundle.getInt("goodsId"),
                bundle.getString("orderId") ?: "",
                bundle.getString("skuId") ?: "",
                type
            )
        }
    }
}
