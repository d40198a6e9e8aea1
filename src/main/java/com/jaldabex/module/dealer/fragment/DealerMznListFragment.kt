/*
 * Shows a paged list of Mzn activities, one row per DealerMznItemBean, using the list, refresh and
 * row-binding flow inherited from BaseMVVMRecycleFragment. initData copies the fragment arguments
 * into the view model, and setData later reads time_flag back from it to decide which row buttons
 * appear. Rows can open DealerCreateMznActivity, share through shareWeChatMini, or end an activity
 * after a confirmation dialog. The list reloads when a "notify_dealer_mzn" event arrives or when
 * onReload is called with a new keyword.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.shareWeChatMini
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.activity.DealerCreateMznActivity
import com.jaldabex.module.dealer.bean.DealerMznItemBean
import com.jaldabex.module.dealer.databinding.ItemDealerMznBinding
import com.jaldabex.module.dealer.viewmodel.DealerMznListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class DealerMznListFragment :
    BaseMVVMRecycleFragment<DealerMznItemBean, DealerMznListViewModel, ItemDealerMznBinding>() {
    /**
     * Koin scopes this view model to this fragment alone, so each tab instance keeps its own
     * time_flag and keyword.
     */
    override val mViewModel: DealerMznListViewModel by viewModel()
    /**
     * Holds the confirmation dialog between clicks; it is handed back to showMsgTC and replaced
     * with whatever that call returns.
     */
    private var overTc: BaseMessageDialog? = null
    override fun initData() {
        // Falls back to "1" when no "type_id" argument was set; setData reads this value for every
        // row to pick which buttons are shown.
        mViewModel.time_flag = arguments?.getString("type_id") ?: "1"
        mViewModel.keyword = arguments?.getString("keyword")
    }

    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                activity, 1,
                R.drawable.fenge_line_10_tran
            )
        )
    }

    override fun setData(
        itemViewBinding: ItemDealerMznBinding,
        item: DealerMznItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvMzName.text = item.act_name
        // only the first three rules are listed
        var limitText = ""
        // Only indexes 0 to 2 are added, although every rule is still visited. Example: a type "1"
        // rule with min_number 3 and gift counts 1 and 1, followed by another type with min_number
        // 5 and one gift, gives "满3件送2个赠品，每满5件送1个赠品".
        item.act_info?.forEachIndexed { index, actInfoBean ->
            if (index < 3) {
                if (limitText.isNotEmpty())
                    limitText += "，"
                // Adds up gift_number over the nested list; a null nested list counts as 0 gifts.
                val sum = actInfoBean.act_info?.sumOf { it.gift_number } ?: 0

                limitText += (if (actInfoBean.type_id == "1")
                    "满${actInfoBean.min_number}件送${sum}个赠品"
                else
                    "每满${actInfoBean.min_number}件送${sum}个赠品")

            }
        }
        itemViewBinding.tvMzLimit.text = limitText


        // The start and end times must be numeric strings, because the `!!` and toLong() calls
        // throw on null or non-numeric values.
        val date1 =
            TimeUtil.getDate2String(item.start_time!!.toLong(), "yyyy-MM-dd HH:mm:ss")
        val date2 =
            TimeUtil.getDate2String(item.end_time!!.toLong(), "yyyy-MM-dd HH:mm:ss")
        itemViewBinding.tvMzDate.text = "${date1}至${date2}"
        itemViewBinding.tvYlq.text = item.order_info?.pay_num
        itemViewBinding.tvYsy.text = item.order_info?.join_num
        itemViewBinding.tvSy.text = item.order_info?.order_num
        // The click does nothing when act_id is null.
        itemViewBinding.tvEdit.setOnClickListener {
            item.act_id?.apply {
                DealerCreateMznActivity.goHere(this)
            }
        }
        itemViewBinding.tvShare.setOnClickListener {
            item.share_list?.apply {
                shareWeChatMini(this)

            }
        }
        itemViewBinding.tvOver.setOnClickListener {
            overTc =
                showMsgTC(activity, overTc, {
                    // Runs only when the user confirms; the act_id of this row is passed on even
                    // if it is null.
                    mViewModel.setActStatus(item.act_id)
                }, "确定要结束该活动吗？")
        }
        // Visibility is set on every bind because recycled rows keep the state they had before.
        // With time_flag "2" all three buttons are hidden, with "1" all are shown, and with any
        // other value edit and end are shown but share is hidden.
        itemViewBinding.tvEdit.isVisible = mViewModel.time_flag != "2"
        itemViewBinding.tvOver.isVisible = mViewModel.time_flag != "2"
        itemViewBinding.tvShare.isVisible = mViewModel.time_flag == "1"

    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemDealerMznBinding {
        return ItemDealerMznBinding
            .inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
    }

    override fun onItemClick(
        item: DealerMznItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Opens the same screen as the edit button, but with false as the extra argument.
        DealerCreateMznActivity.goHere(item.act_id, false)
    }

    override fun initListener() {
        super.initListener()
        // Because the observer is tied to this fragment's lifecycle, the list reloads on any
        // "notify_dealer_mzn" post only while the fragment is alive.
        LiveEventBus.get("notify_dealer_mzn", String::class.java).observe(this) {
            onRefresh()
        }
    }

    /**
     * Passing null clears the keyword filter before the list reloads.
     */
    fun onReload(keyword: String?) {
        mViewModel.keyword = keyword
        onRefresh()
    }

    companion object {
        fun getInstance(type_id: String, keyword: String? = null): DealerMznListFragment {
            return DealerMznListFragment().apply {
                    this.arguments = Bundle().apply {
                        putString("type_id", type_id)
                        putString("keyword", keyword)
                    }
                }

        }

        /**
         * The bundle should carry the same "type_id" and "keyword" keys; if "type_id" is missing,
         * initData falls back to "1".
         */
        fun getInstance(bundle: Bundle): DealerMznListFragment {
            return DealerMznListFragment().apply {
                this.arguments = bundle
            }

        }
    }
}
