/*
 * Shows a funds account screen with three balances, account tabs and a time, type and status
 * filter, and hosts CwtjZjzhListFragment below them. All list criteria live on
 * CwtjZjzhListViewModel: tab changes set pay_name, and the filter popup sets s_time, e_time,
 * type_name and status. Each change then calls onRefresh, while the infoM observer fills the
 * balance texts. initView runs initTabLayout, which registers the tab listener before it adds tabs
 * and selects the first one, and only then places the list fragment.
 */
package com.jaldabex.module.cwtj.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.OderSxBean
import com.jaldabex.library.base.bean.OderSxBeanItem
import com.jaldabex.library.base.holder.DealerAllTimeSxPopHolder
import com.jaldabex.library.base.showJsTc
import com.jaldabex.module.cwtj.R
import com.jaldabex.module.cwtj.databinding.CwtjActivityZjzhBinding
import com.jaldabex.module.cwtj.fragment.CwtjZjzhListFragment
import com.jaldabex.module.cwtj.viewmodel.CwtjZjzhListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.BasePopSl
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.databinding.PopJsBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 资金账户
 */
class CwtjZjzhActivity : BaseMVVMActivity<CwtjZjzhListViewModel, CwtjActivityZjzhBinding>() {

    override val binding: CwtjActivityZjzhBinding by lazy {
        CwtjActivityZjzhBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as CwtjActivityZjzhBinding
    }
    override val mViewModel: CwtjZjzhListViewModel by viewModel()

    override val isMainStatus: Boolean = false
    /**
     * These hold the hint popups for the two recharge controls. Each one is passed back into
     * showJsTc on the next click, and the result is stored again.
     */
    private var czJsPop: BasePopSl<PopJsBinding>? = null
    private var qczJsPop: BasePopSl<PopJsBinding>? = null
    /**
     * This is created on the first filter click and reused by every later click.
     */
    private var timeAllSxPop: DealerAllTimeSxPopHolder? = null
    /**
     * This holds the position of the last selected tab. It starts at 0, so the initial selection
     * of tab 0 does not trigger an extra refresh.
     */
    var currentIndex: Int = 0

    companion object {
        /**
         * The given id, or null when omitted, is put into the start bundle under the key
         * "some_id".
         */
        fun goHere(some_id: String? = null) {
            val bundle = Bundle().apply {
                putString("some_id", some_id)
            }
            UIUtilsSl.startActivity(CwtjZjzhActivity::class.java, bundle)
        }
    }

    override fun initView() {
        initTabLayout()

        binding.dstTop.setOtherOnClickListener {
            CwtjDddzActivity.goHere()
        }

        binding.tvQcz.setOnClickListenerOnce {
            qczJsPop = mContext.showJsTc(
                qczJsPop,
                binding.tvQcz,
                "还未开通线上支付，请联系客户经理线下充值",
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            )
        }

        binding.ivTsQcz.setOnClickListenerOnce {
            czJsPop = mContext.showJsTc(
                czJsPop,
                binding.ivTsQcz,
                "线下充值请联系客户经理",
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            )
        }

        binding.tvSx.setOnClickListenerOnce {
            // Building, laying out and filling the popup happens only once. Later clicks skip
            // straight to show.
            if (timeAllSxPop == null) {
                // 1、创建筛选Pop对象
                timeAllSxPop = DealerAllTimeSxPopHolder(
                    activitySl = this@CwtjZjzhActivity,
                    isSingleTimeSelect = false,
                    isSingleRvSelect = false,
                    true,
                    back = { data, startTime, endTime, _ ->
                        // A confirmed filter hands back both groups; a plain close hands back null.
                        (data as List<OderSxBean>?)?.let {
                            // Group 0 holds the types and group 1 the statuses, matching the order
                            // in which they are added below. Each field takes the first checked
                            // item's title or type, and becomes null when nothing in its group is
                            // checked. onRefresh runs even on a plain close, so the previous
                            // filters are reloaded unchanged.
                            mViewModel.s_time = startTime
                            mViewModel.e_time = endTime
                            mViewModel.type_name = it[0].sx_item_list?.firstOrNull { item -> item.is_check }?.title
                            mViewModel.status = it[1].sx_item_list?.firstOrNull { item -> item.is_check }?.type
                        }
                        mViewModel.onRefresh()
                    }
                )
                // 2、初始化筛选Pop布局景象
                timeAllSxPop!!.bulid()
                // 3、是否显示头部标题
                timeAllSxPop!!.showTimeTitle("选择日期")
                // 4、筛选数据
                val arrayListOf = arrayListOf<OderSxBean>()
                // This must stay first, because the callback reads the types from it[0].
                arrayListOf.add(
                    OderSxBean(
                        arrayListOf(
                            OderSxBeanItem(data = "充值"),
                            OderSxBeanItem(data = "支出")
                        ),
                        "筛选类型",
                    )
                )
                // This must stay second, because the callback reads the statuses from it[1].
                arrayListOf.add(
                    OderSxBean(
                        arrayListOf(
                            OderSxBeanItem(data = "已完成", contentData = "1"),
                            OderSxBeanItem(data = "审核中", contentData = "0"),
                            OderSxBeanItem(data = "已作废", contentData = "-1")
                        ),
                        "筛选状态",
                    )
                )
                timeAllSxPop!!.setData(arrayListOf)
            }
            timeAllSxPop!!.show(binding.tvSx)
        }
    }

    override fun initListener() {
        super.initListener()

        mViewModel.infoM.observe(this) {
            // A null field shows as "0". The main balance uses formatPriceMoney with a second
            // argument of 16, and the other two use formatPrice.
            binding.tvYe.text = UIUtilsSl.formatPriceMoney(it.money ?: "0", 16)
            binding.tvZcj.text = UIUtilsSl.formatPrice(it.balance_money ?: "0")
            binding.tvYg.text = UIUtilsSl.formatPrice(it.refund_money ?: "0")
        }
    }

    /**
     * 创建Tab标题
     */
    private val tabTexts = arrayOf("全部", "预付款帐户", "返款账户")

    fun initTabLayout() {
        binding.tabLayoutTop.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The text is expected as the tab view's second child. If that child is missing,
                // styling is skipped.
                val textView = tab.view.getChildAt(1) as TextView?
                if (textView != null) {
                    textView.setTextColor(UIUtilsSl.getColor(R.color.main))
                    textView.textSize = 16f
                    textView.typeface = Typeface.DEFAULT_BOLD
                }
                // Reselecting the same tab goes to onTabReselected, which does nothing. For
                // example, moving from tab 0 to tab 2 sets pay_name to "返款" and refreshes, and
                // going back to tab 0 sets it to null.
                if (currentIndex != tab.position) {
                    mViewModel.pay_name = when(tab.position){
                        1 -> "预付款"
                        2 -> "返款"
                        else -> null
                    }
                    mViewModel.onRefresh()
                }
                currentIndex = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val textView = tab.view.getChildAt(1) as TextView?
                if (textView != null) {
                    textView.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                    textView.textSize = 14f
                    textView.typeface = Typeface.DEFAULT
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Tabs are added unselected and styled as unselected. The explicit selectTab afterwards
        // then fires onTabSelected once, for position 0.
        for (text in tabTexts) {
            val tab = binding.tabLayoutTop.newTab()
            tab.text = text
            tab.view.setPadding(0, 0, 0, 0)
            val textView = tab.view.getChildAt(1) as TextView?
            if (textView != null) {
                textView.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                textView.textSize = 14f
                textView.typeface = Typeface.DEFAULT
            }
            binding.tabLayoutTop.addTab(tab, false)
        }

        // 设置默认选择为“全部”
        binding.tabLayoutTop.selectTab(binding.tabLayoutTop.getTabAt(0))

        // 替换Fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_main, CwtjZjzhListFragment.getInstance())
            .commitAllowingStateLoss()
    }
}
