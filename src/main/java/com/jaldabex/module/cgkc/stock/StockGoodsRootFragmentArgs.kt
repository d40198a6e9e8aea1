/*
 * Carries the page's required operation type and an optional JSON string of already chosen goods
 * in a Bundle.
 */
package com.jaldabex.module.cgkc.stock

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * 库存商品页参数：用途和已选商品（JSON）
 */
data class StockGoodsRootFragmentArgs(
    val operationType: CgkcGoodsOperationType,
    val goods: String?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putSerializable("operationType", operationType)
        result.putString("goods", goods)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StockGoodsRootFragmentArgs {
            bundle.setClassLoader(StockGoodsRootFragmentArgs::class.java.classLoader)
            // A missing operation type throws. goods stays null when absent.
            val type = bundle.getSerializable("operationType") as CgkcGoodsOperationType?
                ?: throw IllegalArgumentException("Required argument \"operationType\" is missing")
            return StockGoodsRootFragmentArgs(type, bundle.getString("goods"))
        }
    }
}
