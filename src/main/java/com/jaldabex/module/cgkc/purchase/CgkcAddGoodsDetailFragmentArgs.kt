/*
 * Carries the goods id and sku id that a navigation route passes to the add-goods detail page.
 * toBundle writes both under the keys goodsId and skuId, and fromBundle reads them back under the
 * same keys, so the two must change together.
 */
package com.jaldabex.module.cgkc.purchase

import android.os.Bundle
import androidx.navigation.NavArgs

data class CgkcAddGoodsDetailFragmentArgs(
    val goodsId: Int,
    val skuId: Int,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("goodsId", this.goodsId)
        result.putInt("skuId", this.skuId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CgkcAddGoodsDetailFragmentArgs {
            bundle.classLoader = CgkcAddGoodsDetailFragmentArgs::class.java.classLoader
            // getInt returns 0 for an absent key, so presence is checked first to tell a missing
            // id from an id of 0.
            if (!bundle.containsKey("goodsId")) {
                throw IllegalArgumentException("Required argument \"goodsId\" is missing and does not have an android:defaultValue")
            }
            val __goodsId: Int = bundle.getInt("goodsId")
            if (!bundle.containsKey("skuId")) {
                throw IllegalArgumentException("Required argument \"skuId\" is missing and does not have an android:defaultValue")
            }
            val __skuId: Int = bundle.getInt("skuId")
            return CgkcAddGoodsDetailFragmentArgs(__goodsId, __skuId)
        }
    }
}
