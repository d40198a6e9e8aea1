/*
 * Runs after a supplier is deleted: shows a success toast, then calls the activity's back press
 * inside the view lifecycle scope.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class DeleteSupplierSuccessAction(
    private val fragment: SupplierShowFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.showToast("删除成功")
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            fragment.requireActivity().onBackPressed()
        }
    }
}
