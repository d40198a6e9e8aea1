/*
 * Sets up a main screen whose layout binding provides a main fragment container, a divider line,
 * header, bottom and top frames and a floating image. During initView the subclass supplies the
 * main fragment and the title, and optional hooks fill the other areas. The bottom, header and
 * floating-image hooks run only after the fragment step and the title step.
 */
package tools.shenle.slbaseandroid.baseall

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.databinding.BaseFragmentActivityBinding

/**
 * 有fragment类型的 MainActivity
 */
abstract class BaseFragmentMainVBActivitySl<T : BaseViewModelSl> :
    BaseViewModelVBActivitySl<T, BaseFragmentActivityBinding>() {

    override val binding: BaseFragmentActivityBinding by viewBinding()

    override fun initView() {
        initMainFragment()
        initHeaderFl(binding.flBaseMainactivityHeader)
        initBottomFl(binding.flBaseMainactivityDf)
        initFb(binding.ivBaseMainactivityFb)
    }

    private fun initMainFragment() {
        val baseBundle: Bundle? = intent.extras
        // When initFragmentInstance returns null, no fragment transaction runs, but
        // setActivityTitle is still called.
        initFragmentInstance(baseBundle, binding.flBaseMainactivity, binding.vBaseMainactivityLine)?.run {
            supportFragmentManager.beginTransaction().apply {
                // commitAllowingStateLoss does not throw if the activity state was already saved.
                replace(R.id.fl_base_mainactivity, this@run).commitAllowingStateLoss()
                setMaxLifecycle(this@run, Lifecycle.State.RESUMED)
            }
        }
        setActivityTitle(binding.flBaseMainactivityTop, baseBundle)
    }

    /**
     * 必须要调用的fragment，决定了布局类型
     *
     *  可传入自定义布局的 fragment
     */
    abstract fun initFragmentInstance(baseBundle: Bundle?,fl:FrameLayout,vLine: View): BaseFragmentSl<*,*>?

    open fun initHeaderFl(fl: FrameLayout?) {}

    /**
     * These hooks do nothing by default, so subclasses override only the areas they use.
     */
    open fun initBottomFl(fl_df: FrameLayout) {}

    open fun initFb(ivFb: ImageView) {}

    abstract fun setActivityTitle(fl_top: FrameLayout, baseBundle: Bundle?)
}
