/*
 * Carries the order-in detail page's one required order id in a Bundle under the key "orderId".
 * toBundle and fromBundle must use the same key.
 */
package com.jaldabex.module.cgkc.stock

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * 订单详情页参数
 */
data class CgkcInOrderDetailFragmentArgs(
    val orderId: Int
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("orderId", orderId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CgkcInOrderDetailFragmentArgs {
            // getInt returns 0 for an absent key, so this check makes a missing id throw instead
            // of quietly loading order 0.
            if (!bundle.containsKey("orderId")) {
                throw IllegalArgumentException("Required argument \"orderId\" is missing")
            }
            return CgkcInOrderDetailFragmentArgs(bundle.getInt("orderId"))
        }
    }
}
