/*
 * Shows a RecyclerView list of dealer activities, one row per DealerActItemBean, with a rule
 * summary, time range, order counts and edit, share and end buttons. initData copies the "type_id"
 * and "keyword" arguments, set by the companion builders, into the view model. Its time_flag later
 * decides in setData whether the edit and end buttons show. The list reloads through onRefresh
 * when a "notify_dealer_act" event arrives or when onReload supplies a new keyword.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.library.base.shareWeChatMini
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.activity.DealerCreateActActivity
import com.jaldabex.module.dealer.bean.DealerActItemBean
import com.jaldabex.module.dealer.databinding.ItemDealerActBinding
import com.jaldabex.module.dealer.viewmodel.DealerActListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class DealerActListFragment :
    BaseMVVMRecycleFragment<DealerActItemBean, DealerActListViewModel, ItemDealerActBinding>() {
    override val mViewModel: DealerActListViewModel by viewModel()
    override fun initData() {
        mViewModel.apply {
            // Falls back to "1" when there are no arguments or no "type_id". The value "2" hides
            // the edit and end buttons in setData.
            time_flag = arguments?.getString("type_id") ?: "1"
            keyword = arguments?.getString("keyword")
        }
    }

    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                activity, LinearLayout.VERTICAL,
                R.drawable.fenge_line_10_tran
            )
        )
    }

    override fun setData(
        itemViewBinding: ItemDealerActBinding,
        item: DealerActItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.apply {
            tvMzName.text = item.act_name
            // Collects the rule text from at most the first three act_info entries, joined by a
            // full-width comma.
            var markStr = ""
            item.act_info?.forEachIndexed { index, it ->
                if (index < 3) {
                    // The separator goes in before every entry except the first, so the text never
                    // starts with a comma.
                    if (markStr.isNotEmpty()) {
                        markStr += "，"
                    }
                    // ac_type_id chooses the wording. Any value other than "1", "2" or "3" adds no
                    // text for that entry.
                    when (item.ac_type_id) {
                        "1" -> {//满折
                            // Only the first nested entry's discount is used, as tenths. For
                            // example "85" gives 8.5 and shows "8.5", while "90" gives "9.0",
                            // which the replace trims to "9".
                            var ff: String =
                                String.format("%.1f", it.act_info?.get(0)?.discount?.toInt()?.div(10f)).replace(".0", "")
                             // type_id "1" uses the one-time threshold wording; every other
                             // type_id uses the "每满" (each time) wording.
                             markStr += if(it.type_id=="1"){
                                 "满"+it.min_money+"元打"+ff+"折"
                            }else{
                                 "每满"+it.min_money+"元打"+ff+"折"
                            }
                        }
                        "2" -> {//赠
                            // Sums gift_number over all nested entries and counts a null
                            // gift_number as 1. For example "2" and null give 3 gifts.
                            var count = 0
                            it.act_info?.forEach {
                                count += (it.gift_number?.toInt() ?: 1)
                            }
                            markStr += if(it.type_id=="1"){
                                 "满"+it.min_money+"元送${count}个赠品"
                            }else{
                                  "每满"+it.min_money+"元送${count}个赠品"
                            }
                        }
                        "3" -> {//减
                            // Uses the first nested entry's discount as the amount taken off,
                            // inserted as it is.
                            var mj = it.act_info?.get(0)?.discount
                            markStr += if(it.type_id=="1"){
                                "满"+it.min_money+"元减${mj}元"
                            }else{
                                 "每满"+it.min_money+"元减${mj}元"
                            }
                        }

                    }
                }
            }
            tvMzLimit.text = markStr
            // start_time and end_time are asserted non-null and parsed as Long, so a missing or
            // non-numeric value throws here.
            tvMzDate.text = TimeUtil.getDate2String(item.start_time!!.toLong(), "yyyy-MM-dd HH:mm:ss") +
                    "至" +
                    TimeUtil.getDate2String(item.end_time!!.toLong(), "yyyy-MM-dd HH:mm:ss")
            // The three counts are shown as given; a null order_info leaves these views empty.
            tvYlq.text = item.order_info?.pay_num
            tvYsy.text = item.order_info?.join_num
            tvSy.text = item.order_info?.order_num
            // Listeners are set again on every bind, so each click acts on the item currently
            // bound to this row.
            tvEdit.setOnClickListener {
                // Does nothing when act_id is null.
                item.act_id?.run {
                    DealerCreateActActivity.goHere(this)
                }
            }
            tvShare.setOnClickListener {
                item.share_list?.run {
                    shareWeChatMini(this)
                }
            }
            tvOver.setOnClickListener {
                // The dialog kept in overTc is passed in and the returned one is stored back, so
                // all rows share one field. Confirming calls overAct with this row's act_id.
                overTc = showMsgTC(activity, overTc, {
                    //结束活动
                    mViewModel.overAct(item.act_id)
                }, "确定要结束该活动吗？")
            }
            // Edit and end are both hidden only when time_flag is "2".
            tvEdit.visibility = if (mViewModel.time_flag != "2") View.VISIBLE else View.GONE
            tvOver.visibility = if (mViewModel.time_flag == "2") View.GONE else View.VISIBLE
        }
    }

    override fun initItemViewBinding(
        parent: ViewGroup,
        viewType: Int
    ): ItemDealerActBinding {
        return ItemDealerActBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    /**
     * item 点击事件
     */
    override fun onItemClick(
        item: DealerActItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // A row click opens the same screen as the edit button but also passes false.
        DealerCreateActActivity.goHere(item.act_id, false)
    }

    /**
     * 初始化监听
     */
    override fun initListener() {
        super.initListener()
        // The observer is tied to this fragment's lifecycle, and any posted string triggers a full
        // refresh.
        LiveEventBus.get("notify_dealer_act", String::class.java).observe(this) {
            onRefresh()
        }
    }

    companion object {
        fun getInstance(type_id: String, keyword: String? = null): DealerActListFragment {
            val fragment = DealerActListFragment()
            val bundle = Bundle()
            bundle.putString("type_id", type_id)
            // A null keyword is stored as null and read back as null in initData.
            bundle.putString("keyword", keyword)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The bundle is attached as it is; with null, initData gets no "type_id" and uses "1".
         */
        fun getInstance(bundle: Bundle?): DealerActListFragment {
            val fragment = DealerActListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 重新加载
     */
    fun onReload(keyword: String?) {
        // The keyword is replaced before refreshing so that the reload uses the new search term.
        mViewModel.keyword = keyword
        onRefresh()
    }

    /**
     * One confirmation dialog reference shared by every row's end button.
     */
    private var overTc: BaseMessageDialog? = null
}
