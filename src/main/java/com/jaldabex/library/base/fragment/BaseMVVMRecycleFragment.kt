/*
 * Base recycler-view fragment for list data D, driven by a refresh view model of D and item
 * binding VBI, with an activity getter casting mContext to BaseMVVMActivity.
 */
package com.jaldabex.library.base.fragment

import androidx.viewbinding.ViewBinding
import com.jaldabex.library.base.activity.BaseMVVMActivity
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewVBFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl

/**
 *Description:mvvm base zz fragment
 **/
abstract class BaseMVVMRecycleFragment<D, VM : BaseRefreshViewModelSl<D>, VBI : ViewBinding>
    : BaseRecycleViewVBFragmentSl<D, VM, VBI>() {
    val activity: BaseMVVMActivity<*, *>
        get() = mContext as BaseMVVMActivity<*, *>
}
