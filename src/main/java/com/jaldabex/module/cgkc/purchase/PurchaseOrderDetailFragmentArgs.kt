/*
 * Carries the order id, a fromList flag and the order type into the order detail screen, through a
 * Bundle. Only orderId is required.
 */
package com.jaldabex.module.cgkc.purchase

import android.os.Bundle
import androidx.navigation.NavArgs
import java.io.Serializable

data class PurchaseOrderDetailFragmentArgs(
    val orderId: String,
    val fromList: Boolean = false,
    val createOrderType: CreateOrderType = CreateOrderType.Purchase,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("orderId", this.orderId)
        result.putBoolean("fromList", this.fromList)
        // The enum is stored as a Serializable. fromBundle sets the class loader so it can be read
        // back.
        result.putSerializable("createOrderType", this.createOrderType as Serializable)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PurchaseOrderDetailFragmentArgs {
            bundle.classLoader = PurchaseOrderDetailFragmentArgs::class.java.classLoader
            // A missing orderId throws, and so does a present key holding null.
            if (!bundle.containsKey("orderId")) {
                throw IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue")
            }
            val __orderId: String = (bundle.getString("orderId") ?: throw IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value."))
            // A missing key reads as false, matching the default.
            val __fromList: Boolean = if (bundle.containsKey("fromList")) bundle.getBoolean("fromList") else false
            // A missing key gives Purchase. A present key holding null throws.
            val __createOrderType: CreateOrderType = if (bundle.containsKey("createOrderType")) (bundle.getSerializable("createOrderType") as CreateOrderType?
                    ?: throw IllegalArgumentException("Argument \"createOrderType\" is marked as non-null but was passed a null value.")) else CreateOrderType.Purchase
            return PurchaseOrderDetailFragmentArgs(__orderId, __fromList, __createOrderType)
        }
    }
}
