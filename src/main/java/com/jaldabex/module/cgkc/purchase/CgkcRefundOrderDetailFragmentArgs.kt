/*
 * Carries the refund order id and a fromList flag into the refund order detail screen, through a
 * Bundle.
 */
package com.jaldabex.module.cgkc.purchase

import android.os.Bundle
import androidx.navigation.NavArgs

data class CgkcRefundOrderDetailFragmentArgs(
    val orderId: String,
    val fromList: Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("orderId", this.orderId)
        result.putBoolean("fromList", this.fromList)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CgkcRefundOrderDetailFragmentArgs {
            bundle.classLoader = CgkcRefundOrderDetailFragmentArgs::class.java.classLoader
            // orderId is required. A missing key throws.
            if (!bundle.containsKey("orderId")) {
                throw IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue")
            }
            // A present key holding null also throws.
            val __orderId: String = (bundle.getString("orderId") ?: throw IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value."))
            // A missing fromList reads as false, the same as the constructor default.
            val __fromList: Boolean = if (bundle.containsKey("fromList")) bundle.getBoolean("fromList") else false
            return CgkcRefundOrderDetailFragmentArgs(__orderId, __fromList)
        }
    }
}
