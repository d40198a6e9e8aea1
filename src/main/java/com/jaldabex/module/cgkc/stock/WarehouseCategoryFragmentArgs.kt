/*
 * Carries the category stock page's category id and name in a Bundle. Neither is checked, so a
 * missing id reads as 0 and a missing name as an empty string.
 */
package com.jaldabex.module.cgkc.stock

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * 分类库存页参数
 */
data class WarehouseCategoryFragmentArgs(
    val categoryId: Int,
    val categoryName: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("categoryId", categoryId)
        result.putString("categoryName", categoryName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WarehouseCategoryFragmentArgs {
            return WarehouseCategoryFragmentArgs(
                bundle.getInt("categoryId"),
                bundle.getString("categoryName") ?: ""
            )
        }
    }
}
