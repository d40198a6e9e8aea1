/*
 * Runs once a supplier is edited: shows the edit-success toast, then triggers the activity's back
 * handling in the view-lifecycle scope.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class UpdateSuccessCallback(private val fragment: SupplierEditFragment) : () -> Unit {
    override fun invoke() {
        fragment.showToast("修改成功")
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            fragment.requireActivity().onBackPressed()
        }
    }
}
