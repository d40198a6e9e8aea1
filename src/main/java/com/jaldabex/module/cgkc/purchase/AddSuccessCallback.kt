/*
 * Runs once a supplier is created: shows a success toast, then triggers the activity's back
 * handling within the fragment's view-lifecycle scope.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class AddSuccessCallback(private val fragment: SupplierEditFragment) : () -> Unit {
    override fun invoke() {
        fragment.showToast("新建成功")
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            fragment.requireActivity().onBackPressed()
        }
    }
}
