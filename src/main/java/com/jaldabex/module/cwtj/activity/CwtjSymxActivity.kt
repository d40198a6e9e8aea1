/*
 * Shows the income detail screen: a filter bar with a time range and a "more" popup, a row of
 * settlement-status tabs, and a list fragment placed in fragment_main. initData turns an optional
 * start_time extra into a one-day range on the view model. initView builds the tabs and wires the
 * filters. Each filter or tab change writes its value into the view model and then calls its
 * onRefresh.
 */
package com.jaldabex.module.cwtj.activity

import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.OderSxBean
import com.jaldabex.library.base.bean.OderSxBeanItem
import com.jaldabex.module.cwtj.R
import com.jaldabex.module.cwtj.databinding.CwtjActivitySymxBinding
import com.jaldabex.module.cwtj.fragment.CwtjSymxListFragment
import com.jaldabex.module.cwtj.holder.DealerDdsyPopHolder
import com.jaldabex.module.cwtj.viewmodel.CwtjSymxListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class CwtjSymxActivity : BaseMVVMActivity<CwtjSymxListViewModel,CwtjActivitySymxBinding>() {
    companion object{
        /**
         * start_time is a "yyyy-MM-dd" day string; leaving it null opens the screen with no date
         * range set.
         */
        fun goHere(start_time:String? = null){
            var bundle = Bundle()
            bundle.putString("start_time",start_time)
            UIUtilsSl.startActivity(CwtjSymxActivity::class.java,bundle)
        }
    }
    /**
     * Position of the last selected tab; it starts at 0 to match the "全部" tab that initTabLayout
     * selects.
     */
    private var currentIndex = 0
    override val binding by lazy { CwtjActivitySymxBinding.inflate(layoutInflater) }

    override val mViewModel: CwtjSymxListViewModel by viewModel()
    override val isMainStatus = true
    private val tabTexts = arrayOf("全部","已结算","未结算","已失效")
    private var ddsySxPop: DealerDdsyPopHolder? = null
    override fun initData() {
        super.initData()
        val startTime = intent.getStringExtra("start_time")
        if (null != startTime){
            mViewModel.setStart_time(TimeUtil.getStringToDateWithJava(startTime,"yyyy-MM-dd"))
            // One day becomes a full-day range: the start is parsed at midnight of that day and
            // the end at 23:59:59 of the same day.
            mViewModel.setEnd_time(TimeUtil.getStringToDateWithJava("$startTime 23:59:59","yyyy-MM-dd HH:mm:ss"))
            binding.dstSx.setDealerOtherName(startTime)
            // Presets both ends of the bar's time picker to that same day.
            binding.dstSx.setInitStartTimeStr(startTime)
            binding.dstSx.setInitEndTimeStr(startTime)
        }
    }

    override fun initView() {
        initTabLayout()
        binding.dstSx.setDealerName("订单收益")
        //更多按钮筛选
        binding.dstSx.setOtherSxClickListener {
            // The popup is built on the first click only and reused after that. Its selection
            // callback forwards the choice to `it`, the callback the bar passed in.
            if(ddsySxPop==null){
                ddsySxPop = DealerDdsyPopHolder(
                    mContext
                ){ selected, name ->
                    it(selected, name)
                }
                ddsySxPop!!.setData(arrayListOf(
                    OderSxBean(arrayListOf(
                        OderSxBeanItem("全部订单",null,true),
                        OderSxBeanItem("门店订单收益"),
                        OderSxBeanItem("推广订单收益")
                    ),"订单收益"),
                    OderSxBean(arrayListOf(
                        OderSxBeanItem("会员充值")
                    ),"会员收益")
                ))
            }
            ddsySxPop!!.show(binding.dstSx)
        }
        //时间筛选
        binding.dstSx.setBackSx { _, data1, data2 ->
            mViewModel.setStart_time(if (null==data1) null else TimeUtil.getStringToDateWithJava(data1,"yyyy-MM-dd"))
            mViewModel.setEnd_time(if (data2==null) null else TimeUtil.getStringToDateWithJava("$data2 23:59:59","yyyy-MM-dd HH:mm:ss"))
            mViewModel.onRefresh()
        }
    }

    fun getCurrentIndex() = currentIndex

    fun setCurrentIndex(currentIndex:Int){
        this.currentIndex = currentIndex
    }

    fun initTabLayout(){
        /**
         * 选项卡切换监听
         */
        binding.tabLayoutTop.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Expects the tab view's second child to be the label; when that child is null,
                // the styling is skipped.
                val textView = tab.view.getChildAt(1) as TextView?
                if (textView != null) {
                    textView.setTextColor(UIUtilsSl.getColor(R.color.main))
                    textView.setTextSize(16f)
                    textView.setTypeface(Typeface.DEFAULT_BOLD)
                }
                //切换了选项
                if (currentIndex != tab.position) {
                    //按结算状态筛选并刷新
                    mViewModel.set_ledger(when(tab.position){
                        1->"1"
                        2->"0"
                        3->"3"
                        else->null
                    })
                    mViewModel.onRefresh()
                }
                // Updated after the comparison above, so a refresh happens only when the position
                // actually changed.
                currentIndex = tab.position
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val textView = tab.view.getChildAt(1) as TextView?
                if (textView != null) {
                    textView.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                    textView.setTextSize(14f)
                    textView.setTypeface(Typeface.DEFAULT)
                }
            }
            // Tapping the tab that is already selected does nothing, so it does not reload.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        for (i in tabTexts){
            val tab = binding.tabLayoutTop.newTab()
            tab.text = i
            tab.view.setPadding(UIUtilsSl.dip2px(13),0,UIUtilsSl.dip2px(13),0)
            val textView = tab.view.getChildAt(1) as TextView?
            if (textView != null) {
                textView.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                textView.setTextSize(14f)
                textView.setTypeface(Typeface.DEFAULT)
            }
            // Tabs are added unselected, so building them fires no selection events.
            binding.tabLayoutTop.addTab(tab,false)
        }
        // Selecting tab 0 runs onTabSelected to style its label. Because currentIndex is already
        // 0, this does not trigger a refresh.
        binding.tabLayoutTop.selectTab(binding.tabLayoutTop.getTabAt(0))
        val fragment = CwtjSymxListFragment.getInstance()
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_main,fragment).commitAllowingStateLoss()
    }
}
