/*
 * Shows orders split into five status tabs over a ViewPager2, each page a pre-built
 * OrderShListFragment. goHere passes the starting tab position, and initTabLayout reads it back
 * and selects that tab after the mediator attaches. The search box and the filter popup both act
 * only on the 全部 page, through allPage: they set listState and searchStr on its view model and
 * then call onRefresh.
 */
package com.valvoza.shuzhigyl.main.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ItemTabTextBinding
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.ActivityOrderShListBinding
import com.valvoza.shuzhigyl.main.fragment.OrderShListFragment
import com.valvoza.shuzhigyl.main.holder.OrderShSxPopHolder
import com.valvoza.shuzhigyl.viewmodel.BaseSearchViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class OrderShListActivity : BaseMVVMActivity<BaseSearchViewModel, ActivityOrderShListBinding>() {

    companion object {
        /**
         * index is a tab position, one of the INDEX_ constants below. It is stored under the
         * "index" extra, which initTabLayout reads back with 0 as the fallback.
         */
        fun goHere(index: Int=INDEX_ALL) {
            val bundle = Bundle()
            bundle.putInt("index", index)
            UIUtilsSl.startActivity(OrderShListActivity::class.java, bundle)
        }

        //全部
        const val INDEX_ALL = 0

        //待审核
        const val INDEX_DSHE = 1

        //待入库
        const val INDEX_DRK = 2

        //待退款
        const val INDEX_DTK = 3

        //已完成
        const val INDEX_YWC = 4
    }

    override val binding by lazy { ActivityOrderShListBinding.inflate(layoutInflater) }

    override val mViewModel by viewModel<BaseSearchViewModel>()

    /**
     * The order must match tabTexts and the INDEX_ constants, so position 3 is 待退款. createFragment
     * hands out these same instances, and this list is also the fallback for allPage.
     */
    val fragments = arrayListOf<OrderShListFragment>(
        OrderShListFragment.getInstance(),
        OrderShListFragment.getInstance("1"),
        OrderShListFragment.getInstance("3"),
        //待退款要传第二个参数
        OrderShListFragment.getInstance("5","0"),
        OrderShListFragment.getInstance("6")
    )

    // After a recreate the pager restores its own page 0, so the live one is looked up first.
    private val allPage: OrderShListFragment
        get() = (supportFragmentManager.findFragmentByTag("f0") as? OrderShListFragment) ?: fragments[0]

    override fun initListener() {
        super.initListener()
        binding.tvSx.setOnClickListener {
            if (sxPop == null) {
                // The popup is built on the first tap and reused afterward, so setData("") runs
                // only once. Its callback ignores all six values and just refreshes the 全部 page.
                sxPop = OrderShSxPopHolder(mContext) { _, _, _, _, _, _ ->
                    allPage.onRefresh()
                }.apply { setData("") }
            }
            sxPop?.show(it)
        }
    }

    override fun initView() {
        super.initView()
        initTabLayout()

        // 搜索框清空后退出搜索状态并刷新
        binding.etSearch.setTextAfterChange {
            // Because of the listState check, clearing text that was never submitted causes no
            // refresh. Only leaving an active search (state 1) resets the state to 0.
            if (it.isBlank() && allPage.mViewModel?.listState == 1) {
                allPage.mViewModel?.listState = 0
                allPage.mViewModel?.searchStr = ""
                allPage.onRefresh()
            }
        }
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank includes whitespace-only input, so "  " shows the toast instead of
                // starting a search.
                if (binding.etSearch.text.isNullOrBlank()) {
                    showToast("请先输入搜索内容！")
                } else {
                    allPage.mViewModel?.listState = 1
                    allPage.mViewModel?.searchStr = binding.etSearch.text.toString().trim()
                    allPage.onRefresh()
                }
            }

            // Returning false leaves the action unconsumed, so the default IME handling still
            // runs.
            return@setOnEditorActionListener false
        }
    }

    fun initTabLayout() {
        binding.vpMain.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                // The cache size equals the page count (5), so no page's view is recycled when the
                // user swipes away from it.
                recyclerView.setItemViewCacheSize(itemCount)
            }

            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                // This returns the pre-built instance rather than a new one, so
                // fragments[position] is the page on screen until a recreate.
                return fragments[position]
            }

        }
        binding.vpMain.isUserInputEnabled = true
        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let { ItemTabTextBinding.bind(it).tvTabName.typeface = Typeface.DEFAULT_BOLD }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let { ItemTabTextBinding.bind(it).tvTabName.typeface = Typeface.DEFAULT }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // The two flags rebuild the tabs if the adapter's data changes, and make a tab tap jump to
        // its page without smooth scrolling.
        TabLayoutMediator(binding.tabLayoutTop, binding.vpMain, true, false) { tab, position ->
            val tabBinding = ItemTabTextBinding.inflate(LayoutInflater.from(binding.root.context), binding.root, false)
            // Every tab gets an equal width. On a screen 1080 pixels wide, each of the five tabs
            // gets 216.
            tabBinding.tvTabName.layoutParams.width = UIUtilsSl.getScreenWidth() / tabTexts.size
            tabBinding.tvTabName.text = tabTexts[position]
            tabBinding.tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
            tabBinding.tvTabName.textSize = 14F
            tabBinding.tvTabName.typeface = Typeface.DEFAULT
            tab.customView = tabBinding.root
        }.attach()

        // This runs after attach so the tabs already exist. The mediator then moves the pager to
        // the selected tab.
        binding.tabLayoutTop.selectTab(binding.tabLayoutTop.getTabAt(intent.getIntExtra("index", 0)))
    }

    /**
     * This is initialized at construction, before initView runs, so it is ready when the mediator
     * configures the tabs.
     */
    private val tabTexts = arrayOf("全部", "待审核", "待入库", "待退款", "已完成")

    /**
     * Stays null until the first tap on tvSx.
     */
    private var sxPop: OrderShSxPopHolder? = null
}
