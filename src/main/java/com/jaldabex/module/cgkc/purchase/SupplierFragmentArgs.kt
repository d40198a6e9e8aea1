/*
 * Carries a select flag into the supplier screen, through a Bundle.
 */
package com.jaldabex.module.cgkc.purchase

import android.os.Bundle
import androidx.navigation.NavArgs

data class SupplierFragmentArgs(
    val select: Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("select", this.select)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SupplierFragmentArgs {
            bundle.classLoader = SupplierFragmentArgs::class.java.classLoader
            // A missing key gives false, matching the default.
            val __select: Boolean = if (bundle.containsKey("select")) bundle.getBoolean("select") else false
            return SupplierFragmentArgs(__select)
        }
    }
}
