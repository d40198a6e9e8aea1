/*
 * Carries optional supplier info text into the supplier edit screen, through a Bundle.
 */
package com.jaldabex.module.cgkc.purchase

import android.os.Bundle
import androidx.navigation.NavArgs

data class SupplierEditFragmentArgs(
    val supplierInfo: String? = null,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("supplierInfo", this.supplierInfo)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SupplierEditFragmentArgs {
            bundle.classLoader = SupplierEditFragmentArgs::class.java.classLoader
            // A missing key and a stored null both give null, the same as the default.
            val __supplierInfo: String? = if (bundle.containsKey("supplierInfo")) bundle.getString("supplierInfo") else null
            return SupplierEditFragmentArgs(__supplierInfo)
        }
    }
}
