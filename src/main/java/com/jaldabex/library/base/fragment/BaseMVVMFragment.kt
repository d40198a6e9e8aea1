/*
 * Base MVVM fragment whose activity getter casts the host context to BaseMVVMActivity, so any
 * other kind of host makes that getter throw ClassCastException.
 */
package com.jaldabex.library.base.fragment

import androidx.viewbinding.ViewBinding
import com.jaldabex.library.base.activity.BaseMVVMActivity
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl

/**
 *Description:mvvm Base Fragment
 **/
abstract class BaseMVVMFragment<VM : BaseViewModelSl, VB : ViewBinding> : BaseFragmentSl<VM, VB>() {
    val activity: BaseMVVMActivity<*, *>
        get() = mContext as BaseMVVMActivity<*, *>
}
