/*
 * Base fragment built on the library's Fz recycler-view fragment, adding an activity getter that
 * casts mContext to BaseMVVMActivity and throws otherwise.
 */
package com.jaldabex.library.base.fragment

import com.jaldabex.library.base.activity.BaseMVVMActivity
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewFzFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl

/**
 *Description:mvvm base fragment zz
 **/
abstract class BaseMVVMFzFragment<VM:BaseViewModelSl> : BaseRecycleViewFzFragmentSl<VM>() {
    val activity: BaseMVVMActivity<*, *>
        get() = mContext as BaseMVVMActivity<*, *>
}
