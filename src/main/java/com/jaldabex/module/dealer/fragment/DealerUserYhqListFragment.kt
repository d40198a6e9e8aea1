/*
 * Shows a scrollable list of one user's coupons, built on a base recycler fragment that supplies
 * the list, the state views and a bottom frame. Items come from a view model shared with the host
 * activity, whose user_id also feeds the bottom button that opens the issuing screen. A String
 * posted on the "notify_dealer_user_yhq" bus key triggers a reload. The bottom frame is visible
 * only while list content is showing.
 */
package com.jaldabex.module.dealer.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.library.base.view.DealerSubmitText
import com.jaldabex.module.dealer.activity.DealerCreateYhqActivity
import com.jaldabex.module.dealer.activity.DealerYhqFfListActivity
import com.jaldabex.module.dealer.bean.DealerYhqItemBean
import com.jaldabex.module.dealer.databinding.ItemDealerUserBonusBinding
import com.jaldabex.module.dealer.viewmodel.DealerUserYhqListViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.baseall.extensions.replace0
import tools.shenle.slbaseandroid.databinding.BaseRecycleviewNotitleBinding
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerUserYhqListFragment :
    BaseMVVMRecycleFragment<DealerYhqItemBean, DealerUserYhqListViewModel, ItemDealerUserBonusBinding>() {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so user_id and the list state are
     * shared with it rather than owned by this fragment.
     */
    override val mViewModel: DealerUserYhqListViewModel by sharedViewModel()

    override fun setFGLine(rv: RecyclerView) {
        // Adds 10dp of top padding, converted to pixels, in place of divider lines.
        rv.setPadding(0, UIUtilsSl.dip2px(10), 0, 0)
    }

    override fun initflBottom(fl: FrameLayout) {
        super.initflBottom(fl)
        // mContext!! throws if the fragment has no context when the bottom frame is built.
        fl.addView(DealerSubmitText(mContext!!).apply {
            dealerName = "发优惠券"

            setOnClickListener {
                // Reads user_id when the button is clicked, so the host must have set it by then.
                DealerYhqFfListActivity.goHere(user_id = mViewModel.user_id)
            }
        })
    }

    override fun initData() {

    }

    override fun initListener() {
        super.initListener()
        // The observer is tied to this fragment's lifecycle; the posted String is ignored and any
        // message triggers a reload.
        LiveEventBus.get("notify_dealer_user_yhq", String::class.java).observe(this) {
            mViewModel.onRefresh()
        }
    }

    override fun onItemClick(
        item: DealerYhqItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        DealerCreateYhqActivity.goHere(item.coupon_id, false)
    }

    /**
     * use_end_time!! throws on a missing end time, and the day count truncates: 129,600,000 ms
     * left (36 hours) shows 1 day.
     */
    override fun setData(
        itemViewBinding: ItemDealerUserBonusBinding,
        item: DealerYhqItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvBonusPrice.text = item.money?.replace0()
        itemViewBinding.bonusDesc.text = "满${item.order_money?.replace0()}元可用"
        itemViewBinding.tvBonusName.text = "　　　　${item.coupon_name}"
        // The badge is hidden when goods_sku_id is null or blank.
        itemViewBinding.tvBonusBuf.visibility =
            if (item.goods_sku_id.isNullOrBlank()) View.GONE else View.VISIBLE
        // Remaining time is in milliseconds; converted to whole days
        itemViewBinding.tvBonusTime.text = "有效期至 ${
            TimeUtil.getDate2String(item.use_end_time!!.toLong(), "yyyy-MM-dd")
        } (剩${TimeUtil.getEndHasTime(item.use_end_time!!.toLong()) / 1000 / 60 / 60 / 24}天)"
        itemViewBinding.tvBonusFw.text = "${item.scope_show}(${item.coupon_name})"
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemDealerUserBonusBinding {
        // attachToParent is false because the RecyclerView attaches item views itself.
        return ItemDealerUserBonusBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    /**
     * Loading, empty and error states hide the bottom frame; the cast assumes the base layout
     * binding is BaseRecycleviewNotitleBinding.
     */
    override fun showLoading(msg: String) {
        super.showLoading(msg)
        (binding as BaseRecycleviewNotitleBinding).flBaseRecycleviewBottom.visibility = View.GONE
    }

    override fun showContent(msg: String) {
        super.showContent(msg)
        (binding as BaseRecycleviewNotitleBinding).flBaseRecycleviewBottom.visibility = View.VISIBLE
    }

    override fun showEmpty(msg: CharSequence) {
        super.showEmpty(msg)
        (binding as BaseRecycleviewNotitleBinding).flBaseRecycleviewBottom.visibility = View.GONE
    }

    override fun showError(msg: String) {
        super.showError(msg)
        (binding as BaseRecycleviewNotitleBinding).flBaseRecycleviewBottom.visibility = View.GONE
    }

    companion object {
        fun getInstance(): DealerUserYhqListFragment {
            // Takes no arguments; the user to show comes from the shared view model.
            return DealerUserYhqListFragment()
        }
    }
}
