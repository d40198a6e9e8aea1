/*
 * Shows two message-list pages in a ViewPager2 under a TabLayout whose tabs are custom text views.
 * fragments and tabTexts are index-aligned: position 0 is business messages and position 1 is
 * system notices, so a new page needs an entry in both. initTabLayout sets the adapter before
 * attaching the TabLayoutMediator, which requires an adapter. The mediator is built with
 * autoRefresh true and smoothScroll false, so tabs rebuild when the adapter's data changes and
 * tapping a tab jumps to its page without animation.
 */
package com.valvoza.shuzhigyl.main.activity

import android.graphics.Typeface
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ItemTabTextBinding
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.ActivityAppMessageBinding
import com.valvoza.shuzhigyl.main.fragment.AppMsgListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 消息中心：业务消息、系统公告
 */
class AppMessageActivity : BaseMVVMActivity<NomorlViewModel, ActivityAppMessageBinding>() {

    override val binding: ActivityAppMessageBinding by lazy {
        ActivityAppMessageBinding.inflate(layoutInflater)
    }

    override val mViewModel: NomorlViewModel by viewModel()

    /**
     * Both fragment instances are created with the activity and returned as-is by createFragment,
     * so each page position always maps to the same instance.
     */
    private val fragments =
        arrayListOf(
            AppMsgListFragment.getInstance(AppMsgListFragment.TYPE_YWXX),
            AppMsgListFragment.getInstance(AppMsgListFragment.TYPE_XTGG),
        )

    private val tabTexts = arrayOf("业务消息", "系统公告")

    override fun initView() {
        super.initView()
        initTabLayout()
    }

    fun initTabLayout() {
        binding.vpMain.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                recyclerView.setItemViewCacheSize(itemCount) //避免页面滑动后销毁
            }

            override fun getItemCount(): Int = fragments.size

            override fun createFragment(position: Int): Fragment = fragments[position]
        }

        // The selected tab's text turns bold and a deselected one turns back to regular;
        // reselecting changes nothing.
        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    ItemTabTextBinding.bind(it).tvTabName.typeface = Typeface.DEFAULT_BOLD
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    ItemTabTextBinding.bind(it).tvTabName.typeface = Typeface.DEFAULT
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        //关联tabLayout 和 viewpager滑动监听
        TabLayoutMediator(binding.tabLayoutTop, binding.vpMain, true, false) { tab, position ->
            tab.customView = ItemTabTextBinding.inflate(
                LayoutInflater.from(binding.root.context),
                binding.root,
                false
            ).apply {
                // Each tab is one third of the screen wide, so on a 1080 px screen each tab is 360
                // px and the two tabs fill 720 px. The view carries layoutParams here because it
                // was inflated with a parent.
                tvTabName.layoutParams.width = UIUtilsSl.getScreenWidth() / 3
                tvTabName.text = tabTexts[position]
                tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                tvTabName.setTextSize(14f)
                // Every tab starts regular, and the selection listener above bolds whichever one
                // is selected.
                tvTabName.typeface = Typeface.DEFAULT
            }.root
        }.attach()
    }

    companion object {
        /**
         * Starts the screen with no extras, so the pager opens on its first page.
         */
        fun goHere() {
            UIUtilsSl.startActivity(AppMessageActivity::class.java)
        }
    }
}
