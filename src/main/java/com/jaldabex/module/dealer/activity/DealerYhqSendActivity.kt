/*
 * Lets the user choose who receives a coupon, on two swipeable pages: one selects by membership
 * identity, the other selects individual users. The coupon id from the extras goes to the view
 * model when it is created, and ids passed as personnel_id are preloaded into its selectUserIds. A
 * ViewPager2 holds the two fragment instances, and a TabLayoutMediator labels each tab from
 * tabTexts at the same index.
 */
package com.jaldabex.module.dealer.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ItemTabTextBinding
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerYhqListBinding
import com.jaldabex.module.dealer.fragment.DealerYhqSendByUserFragment
import com.jaldabex.module.dealer.fragment.DealerYhqSendByVipFragment
import com.jaldabex.module.dealer.viewmodel.DealerYhqSendViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 选择优惠券发放对象
 */
class DealerYhqSendActivity : BaseMVVMActivity<DealerYhqSendViewModel, ActivityDealerYhqListBinding>() {
    companion object {
        /**
         * personnel_id is a comma-separated id list such as "3,7"; when omitted, nothing is
         * preselected.
         */
        fun goHere(coupon_id: String, personnel_id: String? = null) {
            val bundle = Bundle()
            bundle.putString("coupon_id", coupon_id)
            bundle.putString("personnel_id", personnel_id)
            UIUtilsSl.startActivity(DealerYhqSendActivity::class.java, bundle)
        }

        const val RESULT_DATA_NAME = "select_bean"
    }

    //页面状态，是否显示主内容界面
    override val isMainStatus: Boolean = true
    override val binding: ActivityDealerYhqListBinding by lazy {
        ActivityDealerYhqListBinding.inflate(layoutInflater)
    }
    /**
     * Koin passes the coupon id from the extras to the view model's constructor the first time the
     * view model is used.
     */
    override val mViewModel: DealerYhqSendViewModel by viewModel {
        parametersOf(intent.getStringExtra("coupon_id"))
    }

    /**
     * The order must match tabTexts: position 0 is the identity page and position 1 the user page.
     */
    private val fragments =
        arrayListOf(
            DealerYhqSendByVipFragment.getInstance(),
            DealerYhqSendByUserFragment.getInstance()
        )

    private val tabTexts = arrayOf("按照身份", "选择用户")

    override fun initData() {
        super.initData()
        intent.getStringExtra("personnel_id")?.apply {
            // For example "3,7" adds "3" and "7"; an empty string adds one empty entry.
            mViewModel.selectUserIds.addAll(split(","))
        }
    }

    override fun initView() {
        binding.rlTop.dealerName = "选择发放的用户"
        binding.rlTop.dealerOtherName = "发放记录"
        // The title bar's extra button opens the send history for the same coupon.
        binding.rlTop.setOtherOnClickListener {
            DealerYhqSendHistoryActivity.goHere(mViewModel.coupon_id)
        }
        initTabLayout()
    }

    fun initTabLayout() {
        //使用viewPage+fragment，不适合太多的fragment
        binding.vpMain.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                //预加载item
                recyclerView.setItemViewCacheSize(itemCount)
            }

            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                // Returns the instances built once above rather than a new fragment on each call.
                return fragments[position]
            }
        }
        // Swiping between the two pages is allowed, in addition to tapping the tabs.
        binding.vpMain.isUserInputEnabled = true
        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        //tabLayout
        TabLayoutMediator(
            binding.tabLayoutTop, binding.vpMain, true, false
        ) { tab, position ->
            //自定义tabView
            val binding = ItemTabTextBinding.inflate(LayoutInflater.from(binding.root.context), binding.root, false)
            // From here binding names this tab's item view; the inflate call above still used the
            // activity's binding root as the layout parent, without attaching to it.
            binding.tvTabName.text = tabTexts[position]
            binding.tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
            binding.tvTabName.textSize = 14f
            binding.tvTabName.typeface = Typeface.DEFAULT
            // Replaces the tab's default label with the custom view, so the text, color and size
            // set here are what the tab shows.
            tab.customView = binding.root
        }.attach()
    }

}
