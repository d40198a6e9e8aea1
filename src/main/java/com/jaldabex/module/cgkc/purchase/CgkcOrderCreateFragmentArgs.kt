/*
 * Carries the order type and an optional supplier that a navigation route passes to the order
 * create page. Both are stored in the Bundle as Serializable values under the keys createOrderType
 * and supplier, and fromBundle reads them back under the same keys.
 */
package com.jaldabex.module.cgkc.purchase

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jaldabex.module.cgkc.bean.SupplierItemBean
import java.io.Serializable

data class CgkcOrderCreateFragmentArgs(
    val createOrderType: CreateOrderType,
    val supplier: SupplierItemBean?,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The casts hold because enums and SupplierItemBean are Serializable; a null supplier is
        // stored as a null entry, so its key still exists.
        result.putSerializable("createOrderType", this.createOrderType as Serializable)
        result.putSerializable("supplier", this.supplier as Serializable?)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CgkcOrderCreateFragmentArgs {
            // Set so that getSerializable can load this module's classes.
            bundle.classLoader = CgkcOrderCreateFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("createOrderType")) {
                throw IllegalArgumentException("Required argument \"createOrderType\" is missing and does not have an android:defaultValue")
            }
            // A present but null type is rejected, whereas supplier may be null as long as its key
            // exists.
            val __createOrderType: CreateOrderType = (bundle.getSerializable("createOrderType") as CreateOrderType?
                    ?: throw IllegalArgumentException("Argument \"createOrderType\" is marked as non-null but was passed a null value."))
            if (!bundle.containsKey("supplier")) {
                throw IllegalArgumentException("Required argument \"supplier\" is missing and does not have an android:defaultValue")
            }
            val __supplier: SupplierItemBean? = (bundle.getSerializable("supplier") as SupplierItemBean?)
            return CgkcOrderCreateFragmentArgs(__createOrderType, __supplier)
        }
    }
}
