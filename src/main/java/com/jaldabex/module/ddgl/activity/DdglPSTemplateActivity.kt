/*
 * Shows two delivery-template fragments in a swipeable ViewPager2, with a TabLayout whose tabs use
 * inflated custom label views. initView builds the pager, tab styling and mediator, while
 * initListener listens for a save event that confirms and closes the screen. Selecting a tab makes
 * its label bold in the main color and sets the top title from that label. The fragment list and
 * the tab text array are matched by index, so position 0 pairs the first fragment with the first
 * label.
 */
package com.jaldabex.module.ddgl.activity

import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.jaldabex.module.ddgl.R
import com.jaldabex.module.ddgl.databinding.DdglActivityPsTemplateBinding
import com.jaldabex.module.ddgl.databinding.DdglItemTabTextBinding
import com.jaldabex.module.ddgl.fragment.DdglTemplateKDPSFragment
import com.jaldabex.module.ddgl.fragment.DdglTemplateMDPSFragment
import com.jaldabex.module.ddgl.viewmodel.DdglPSTemplateViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 *  @description ： 配送模板设置
 */
class DdglPSTemplateActivity : BaseMVVMActivity<NomorlViewModel, DdglActivityPsTemplateBinding>() {
    companion object {
        /**
         * Opens this screen with no extras, since it needs no input data.
         */
        fun goHere() {
            UIUtilsSl.startActivity(DdglPSTemplateActivity::class.java)
        }
    }

    override val isMainStatus = true

    override val mViewModel by viewModel<NomorlViewModel>()
    override val binding: DdglActivityPsTemplateBinding by viewBinding()

    override fun initView() {
        super.initView()
        //初始化TabLayout
        initTabLayout()
    }

    override fun initListener() {
        super.initListener()
        // 点击保存广播
        LiveEventBus.get("notify_ps_template_saved", String::class.java).observe(this) {
            // Fires for each String posted under that key, whatever its content, showing the toast
            // and then leaving the screen. observe(this) binds delivery to this activity's
            // lifecycle.
            showToast("保存成功")
            onBackPressed()
        }
    }

    /** Tab对应的Fragment */
    private val fragments: ArrayList<BaseFragmentSl<DdglPSTemplateViewModel, out ViewBinding>> =
        arrayListOf(
            DdglTemplateMDPSFragment.instance, DdglTemplateKDPSFragment.getInstance()
        )

    /** TabLayout选项文字 */
    private val tabTexts = arrayOf("门店配送", "快递配送")

    /** 初始化TabLayout */
    fun initTabLayout() {
        // The adapter hands out the fragment objects already held in the list instead of building
        // new ones per position.
        binding.vpMain!!.adapter =
            object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                    super.onAttachedToRecyclerView(recyclerView)
                    // Sets the view cache size to the page count, two here, so neither page's view
                    // is recycled when swiping between them.
                    recyclerView.setItemViewCacheSize(itemCount)
                }

                // 根据 pos 生成对于的 Fragment
                override fun getItemCount() = fragments.size
                override fun createFragment(pos: Int): Fragment {
                    return fragments[pos]
                }
            }
        //设置为true 可以滑动切换
        binding.vpMain!!.isUserInputEnabled = true

        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<TextView>(R.id.tv_tab_name)?.apply {
                    setTextColor(UIUtilsSl.getColor(R.color.main))
                    textSize = 14f
                    typeface = Typeface.DEFAULT_BOLD
                }
                // The title is the selected label plus a suffix. If the custom view or text view
                // is missing, the safe calls make the interpolation print "null" in its place.
                binding.tvTitleTop.text =
                    "${tab.customView?.findViewById<TextView>(R.id.tv_tab_name)?.text}模板设置"
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<TextView>(R.id.tv_tab_name)?.apply {
                    setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                    textSize = 14f
                    typeface = Typeface.DEFAULT
                }
            }

            // Tapping an already selected tab does nothing.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // This listener is registered before attach, so the first tab selected while attaching is
        // also styled and sets the title. The flags turn on auto refresh and turn off smooth
        // scrolling, so tapping a tab jumps straight to its page.
        TabLayoutMediator(
            binding.tabLayoutTop,
            binding.vpMain,
            true,
            false
        ) { tab, position ->
            //设置自定义的 View
            tab.customView = DdglItemTabTextBinding.inflate(
                LayoutInflater.from(binding.root.context), binding.root, false
            ).apply {
                // Each tab label is one fifth of the screen width; for example, a 1080 px wide
                // screen gives 216 px.
                tvTabName.layoutParams.width = UIUtilsSl.getScreenWidth() / 5
                tvTabName.text = tabTexts[position]
                // Every tab starts in the unselected style, and the select listener then restyles
                // the active one.
                tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                tvTabName.textSize = 14f
                tvTabName.typeface = Typeface.DEFAULT
            }.root
        }.attach()
    }
}
