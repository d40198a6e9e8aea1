/*
 * Provides a base for MVVM activities with view binding. It adds a reusable message dialog and
 * lets a subclass pick between the inherited status bar setup and a main-colour immersive bar.
 */
package com.jaldabex.library.base.activity

import android.app.Activity
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.jaldabex.library.base.R
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.BaseViewModelVBActivitySl
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.baseall.skin.annotation.Skinable
import tools.shenle.slbaseandroid.baseall.skin.utils.ThemeUtils
import tools.shenle.slbaseandroid.view.BaseMessageDialog

abstract class BaseMVVMActivity<VM : BaseViewModelSl, VB : ViewBinding> :
    BaseViewModelVBActivitySl<VM, VB>() {
    private var tsTc: BaseMessageDialog? = null
    /**
     * A subclass overrides this to true to get initMainStatusBar instead of the inherited status
     * bar setup.
     */
    open val isMainStatus = false

    /**
     * The previous dialog goes to showMsgTC and the returned one is kept for the next call; the
     * cancel button is hidden, leaving only the confirm button.
     */
    fun showTsTc(dsc: String, title: String = "提示") {
        tsTc = (mContext as Activity).showMsgTC(tsTc, null, title, "知道了", 0)
            .setShowDsc(dsc)
            .setCancelGone(true)
    }

    override fun initStatusBar() {
        if (isMainStatus) {
            initMainStatusBar()
        } else {
            super.initStatusBar()
        }
    }

    /**
     * When the class has the Skinable annotation, the colour comes from the current theme's
     * mainColor attribute so it follows the skin; otherwise it is the fixed R.color.main.
     */
    fun initMainStatusBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColorInt(
                if (javaClass.getAnnotation(Skinable::class.java) != null)
                    ThemeUtils.getThemeAttrColor(mContext, R.attr.mainColor)
                else resources.getColor(R.color.main)
            ) //状态栏字体是深色，不写默认为亮色
            .statusBarDarkFont(true, 0.2f)
            .init()
    }
}
