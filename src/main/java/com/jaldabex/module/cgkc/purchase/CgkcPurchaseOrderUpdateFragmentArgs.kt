/*
 * Carries the order type and the order detail as JSON into the purchase order edit screen, through
 * a Bundle.
 */
package com.jaldabex.module.cgkc.purchase

import android.os.Bundle
import androidx.navigation.NavArgs
import java.io.Serializable

data class CgkcPurchaseOrderUpdateFragmentArgs(
    val createOrderType: CreateOrderType,
    val detailJson: String?,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The enum is stored as a Serializable, which is why fromBundle sets the class loader
        // before reading it back.
        result.putSerializable("createOrderType", this.createOrderType as Serializable)
        result.putString("detailJson", this.detailJson)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CgkcPurchaseOrderUpdateFragmentArgs {
            bundle.classLoader = CgkcPurchaseOrderUpdateFragmentArgs::class.java.classLoader
            // Both keys must be present. toBundle always writes them, even when detailJson is
            // null.
            if (!bundle.containsKey("createOrderType")) {
                throw IllegalArgumentException("Required argument \"createOrderType\" is missing and does not have an android:defaultValue")
            }
            // If the key is present but holds null, an error is thrown, because the order type
            // cannot be null.
            val __createOrderType: CreateOrderType = (bundle.getSerializable("createOrderType") as CreateOrderType?
                    ?: throw IllegalArgumentException("Argument \"createOrderType\" is marked as non-null but was passed a null value."))
            if (!bundle.containsKey("detailJson")) {
                throw IllegalArgumentException("Required argument \"detailJson\" is missing and does not have an android:defaultValue")
            }
            // A present key holding null gives a null detailJson without an error.
            val __detailJson: String? = bundle.getString("detailJson")
            return CgkcPurchaseOrderUpdateFragmentArgs(__createOrderType, __detailJson)
        }
    }
}
