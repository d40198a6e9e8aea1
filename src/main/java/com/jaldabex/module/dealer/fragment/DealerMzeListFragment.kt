/*
 * Shows a list of activity items from DealerMzeListViewModel in a recycler page. initData takes
 * the filter and keyword from the fragment arguments, and onReload can swap the keyword later. The
 * base fragment inflates each row through initItemViewBinding and fills it in setData. Each row's
 * buttons edit, share or end an activity, and time_flag decides which of them show. A
 * "notify_dealer_mze" event or an onReload call refreshes the list through onRefresh.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.library.base.shareWeChatMini
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.activity.DealerCreateMzeActivity
import com.jaldabex.module.dealer.bean.DealerMzeItemBean
import com.jaldabex.module.dealer.databinding.ItemDealerMzeBinding
import com.jaldabex.module.dealer.viewmodel.DealerMzeListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class DealerMzeListFragment : BaseMVVMRecycleFragment<DealerMzeItemBean, DealerMzeListViewModel, ItemDealerMzeBinding>() {
    override val mViewModel: DealerMzeListViewModel by viewModel()

    /**
     * Each tap on the end button passes the previous dialog to showMsgTC and keeps the one it
     * returns.
     */
    private var overTc: BaseMessageDialog? = null

    companion object {
        fun getInstance(type_id: String, keyword: String? = null): DealerMzeListFragment {
            val fragment = DealerMzeListFragment()
            val bundle = Bundle()
            bundle.putString("type_id", type_id)
            bundle.putString("keyword", keyword)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The bundle should use the keys "type_id" and "keyword", because initData reads only
         * those.
         */
        fun getInstance(bundle: Bundle): DealerMzeListFragment {
            val fragment = DealerMzeListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData() {
        // With no type_id the filter falls back to "1", the only value that shows the share
        // button.
        mViewModel.time_flag = arguments?.getString("type_id") ?: "1"
        mViewModel.keyword = arguments?.getString("keyword")
    }

    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                requireActivity(),
                1,
                R.drawable.fenge_line_10_tran
            )
        )
    }

    override fun setData(
        itemViewBinding: ItemDealerMzeBinding,
        item: DealerMzeItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvMzName.text = item.act_name
        // Rules are joined with a full-width comma, and an empty or null act_info list leaves the
        // limit text empty.
        var act_info = ""
        item.act_info?.forEachIndexed { index, info ->
            // Only the first three rules are listed
            if (index < 3) {
                if (act_info.isNotEmpty()) act_info += "，"
                // The stored discount is divided by ten. For example, 85 becomes 8.5 and shows as
                // "8.5", while 80 formats as "8.0" and the replace trims it to "8".
                val discount = info.act_info?.discount?.toInt()?.let { it / 10F }
                val discount_value = String.format("%.1f", discount).replace(".0", "")
                // type_id "1" uses the single-threshold wording, and any other type uses the
                // repeating per-N-items wording.
                if (info.type_id == "1") {
                    act_info += "满${info.min_number}件打${discount_value}折"
                } else {
                    act_info += "每满${info.min_number}件打${discount_value}折"
                }
            }
        }
        itemViewBinding.tvMzLimit.text = act_info
        // Both times are non-null asserted, so a row missing start_time or end_time throws here.
        itemViewBinding.tvMzDate.text =
            TimeUtil.getDate2String(item.start_time!!.toLong(), "yyyy-MM-dd HH:mm:ss") + "至" +
                    TimeUtil.getDate2String(item.end_time!!.toLong(), "yyyy-MM-dd HH:mm:ss")
        itemViewBinding.tvYlq.text = item.order_info?.pay_num
        itemViewBinding.tvYsy.text = item.order_info?.join_num
        itemViewBinding.tvSy.text = item.order_info?.order_num
        itemViewBinding.tvEdit.setOnClickListener {
            item.act_id?.let {
                DealerCreateMzeActivity.goHere(it)
            }
        }
        itemViewBinding.tvShare.setOnClickListener {
            item.share_list?.let {
                it.shareWeChatMini()
            }
        }
        itemViewBinding.tvOver.setOnClickListener {
            // The end action runs only from the dialog's confirm callback, which passes act_id to
            // setActStatus.
            overTc = requireActivity().showMsgTC(overTc, { _: String ->
                run {
                    mViewModel.setActStatus(item.act_id)
                }
            }, "确定要结束该活动吗？")
        }
        // For time_flag "2", edit and end are hidden. Share shows only for "1", so any other value
        // shows edit and end without share.
        itemViewBinding.tvEdit.visibility = if (mViewModel.time_flag == "2") View.GONE else View.VISIBLE
        itemViewBinding.tvOver.visibility = if (mViewModel.time_flag == "2") View.GONE else View.VISIBLE
        itemViewBinding.tvShare.visibility = if (mViewModel.time_flag == "1") View.VISIBLE else View.GONE
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemDealerMzeBinding {
        return ItemDealerMzeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onItemClick(item: DealerMzeItemBean, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Unlike the edit button, a row tap passes false as the second argument and does not skip
        // a null act_id.
        DealerCreateMzeActivity.goHere(item.act_id, false)
    }

    override fun initListener() {
        super.initListener()

        LiveEventBus.get("notify_dealer_mze", String::class.java).observe(this) {
            onRefresh()
        }
    }

    fun onReload(keyword: String?) {
        // The keyword is set before onRefresh so that the refreshed load uses it.
        mViewModel.keyword = keyword
        onRefresh()
    }
}
