/*
 * Carries a required supplier id into the supplier detail screen, through a Bundle.
 */
package com.jaldabex.module.cgkc.purchase

import android.os.Bundle
import androidx.navigation.NavArgs

data class SupplierShowFragmentArgs(
    val supplierId: Int,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("supplierId", this.supplierId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SupplierShowFragmentArgs {
            bundle.classLoader = SupplierShowFragmentArgs::class.java.classLoader
            // The check is needed because getInt on a missing key would quietly give 0.
            if (!bundle.containsKey("supplierId")) {
                throw IllegalArgumentException("Required argument \"supplierId\" is missing and does not have an android:defaultValue")
            }
            val __supplierId: Int = bundle.getInt("supplierId")
            return SupplierShowFragmentArgs(__supplierId)
        }
    }
}
