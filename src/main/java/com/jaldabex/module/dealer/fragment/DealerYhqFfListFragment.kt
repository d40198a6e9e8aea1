/*
 * Shows the dealer's coupons as a list, lets the user tick coupons, enter a quantity per coupon
 * and (when no user_id is set) a monthly-give flag, then confirm and call the view model's submit.
 * The selection lives in the activity-shared view model as two lists, selectGoodsSkuId of coupon
 * ids and selectGoodsList of item beans. setData writes row edits into the bound bean and those
 * lists. changeData carries the selection over when a page of data reloads. The bottom confirm bar
 * is shown only in the content state.
 */
package com.jaldabex.module.dealer.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.button.MaterialButton
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.library.base.view.DealerSubmitText
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.activity.DealerCreateYhqActivity
import com.jaldabex.module.dealer.bean.DealerYhqItemBean
import com.jaldabex.module.dealer.databinding.ItemDealerFfYhqBinding
import com.jaldabex.module.dealer.viewmodel.DealerYhqFfListViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.extensions.isEmptyOr0
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * 经销商优惠券列表
 */
class DealerYhqFfListFragment : BaseMVVMRecycleFragment<DealerYhqItemBean, DealerYhqFfListViewModel, ItemDealerFfYhqBinding>() {
    private var submitTc: BaseMessageDialog? = null

    override fun initListener() {
        super.initListener()
        // Any post on this key reloads the list, and the observer is bound to this fragment's
        // lifecycle.
        LiveEventBus.get("notify_dealer_yhq", String::class.java).observe(this) {
            mViewModel.onRefresh()
        }
    }

    override fun initData() {
        mViewModel.type_id = "2"
    }

    override fun initflBottom(fl: FrameLayout) {
        super.initflBottom(fl)
        val dst = DealerSubmitText(mContext!!)
        dst.dealerName = "确定"
        fl.addView(dst)
        dst.setOnClickListener {
            // The previously returned dialog is passed back in and the result is stored, so later
            // taps hand over the same reference; submit runs only from the dialog's confirm
            // action.
            submitTc = mContext!!.showMsgTC(submitTc, { mViewModel.submit() }, "确认给该用户发优惠券吗？")
        }
    }

    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(DividerItemDecoration(activity, 1, R.drawable.fenge_line_10_tran))
    }

    override fun setData(
        itemViewBinding: ItemDealerFfYhqBinding,
        item: DealerYhqItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvMoney.text = "${item.money}元"
        // Amount and threshold texts take their selected style only when type_id is "3".
        itemViewBinding.tvMoney.isSelected = mViewModel.type_id == "3"
        itemViewBinding.tvOrderMoney.text = "满${item.order_money}可用"
        itemViewBinding.tvOrderMoney.isSelected = mViewModel.type_id == "3"
        itemViewBinding.tvYhqName.text = item.coupon_name + "（${item.goods}）"
        // When isEmptyOr0 holds for effective_days, the row shows the absolute grant window
        // formatted from the two timestamps. Otherwise it shows a relative term, e.g.
        // effective_days "30" gives "发放后30天有效".
        if (item.effective_days.isEmptyOr0()) {
            if (item.grant_start_time != null) {
                itemViewBinding.tvYhqDate.text = "${TimeUtil.getDate2String(item.grant_start_time!!.toLong(), "yyyy-MM-dd HH:mm:ss")}至${
                    TimeUtil.getDate2String(
                        item.grant_end_time!!.toLong(), "yyyy-MM-dd HH:mm:ss"
                    )
                }"
            } else {
                itemViewBinding.tvYhqDate.text = ""
            }
        } else {
            itemViewBinding.tvYhqDate.text = "发放后${item.effective_days}天有效"
        }
        // coupon_type "1" switches both column captions to the issued/unused wording.
        itemViewBinding.tvYlqT.text = if (item.coupon_type == "1") "已发放(张)" else "已领取(张)"
        itemViewBinding.tvSyT.text = if (item.coupon_type == "1") "未使用(张)" else "剩余(张)"
        itemViewBinding.tvYlq.text = item.send_number
        itemViewBinding.tvYsy.text = item.use_number
        itemViewBinding.tvSy.text = item.surplus_number
        //设置监听的时候，先移除之前的监听，再添加新的监听
        val cl: MaterialButton.OnCheckedChangeListener =
            MaterialButton.OnCheckedChangeListener { button, isChecked ->
                if (item.isCheck != isChecked) {
                    item.isCheck = isChecked
                }
                //根据选中状态判断是否再次点击，已选中的状态，新增选中数组与新增选中类的内容
                if (isChecked && !mViewModel.selectGoodsSkuId.contains(item.coupon_id)) {
                    mViewModel.selectGoodsSkuId.add(item.coupon_id!!)
                    mViewModel.selectGoodsList.add(item)
                }
                //根据选中状态判断是否再次点击，未选中的状态，移除已经选中数组与移除选中的类内容
                if (!isChecked && mViewModel.selectGoodsSkuId.contains(item.coupon_id)) {
                    // The bean instance in selectGoodsList may not be this row's item, so it is
                    // found by coupon_id. The loop breaks straight after removing to stop
                    // iterating the list it just modified.
                    mViewModel.selectGoodsSkuId.remove(item.coupon_id!!)
                    for (entity in mViewModel.selectGoodsList) {
                        if (entity.coupon_id == item.coupon_id) {
                            mViewModel.selectGoodsList.remove(entity)
                            break
                        }
                    }
                    mViewModel.selectGoodsList.remove(item)
                }
            }
        // Rows are recycled, so the tag holds the listener of the item last bound here. Removing
        // it before setting isChecked stops the programmatic change from writing into that other
        // item and the selection lists.
        val tag: Any? = itemViewBinding.cbSingle.getTag()
        if (tag != null && tag is MaterialButton.OnCheckedChangeListener) {
            itemViewBinding.cbSingle.removeOnCheckedChangeListener(tag)
        }
        itemViewBinding.cbSingle.isChecked = item.isCheck
        itemViewBinding.cbSingle.tag = cl
        itemViewBinding.cbSingle.addOnCheckedChangeListener(cl)

        // The monthly-give toggle is shown only when user_id is null or empty.
        itemViewBinding.dstCb.visibility =
            if (mViewModel.user_id.isNullOrEmpty()) View.VISIBLE else View.GONE
        // The listener is cleared first so setting isCheck from the bean does not echo back into
        // it.
        itemViewBinding.dstCb.setOnCheckListener(null)
        itemViewBinding.dstCb.isCheck = item.is_every_month_give == 1
        itemViewBinding.dstCb.setOnCheckListener { item.is_every_month_give = if (it) 1 else 0 }
        //如果监听输入和加减按钮，需要先移除，再加新的，防止自动调用到了监听
        itemViewBinding.etFfNum.setTextAfterChange(null)
        itemViewBinding.etFfNum.setText(item.ffNum.toString())
        itemViewBinding.etFfNum.setTextAfterChange {
            // Empty or non-numeric input is stored as 0.
            item.ffNum = itemViewBinding.etFfNum.text.toString().toIntOrNull() ?: 0
        }
    }

    override fun onItemClick(
        item: DealerYhqItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        DealerCreateYhqActivity.goHere(item.coupon_id,false)
    }

    /**
     * For each incoming bean whose coupon_id matches a selected entry, the bean takes that entry's
     * quantity, check state and monthly flag. The new bean then replaces the entry, so later row
     * edits and submit use the same object. Example: selected coupon 7 with ffNum 3, reloaded as a
     * fresh bean, shows 3 again and stays ticked.
     */
    override fun changeData(dataList: List<DealerYhqItemBean>?): List<DealerYhqItemBean>? {
        dataList?.forEach { item ->
            mViewModel.selectGoodsList.forEachIndexed { index, selectItem ->
                if (item.coupon_id == selectItem.coupon_id) {
                    item.ffNum = selectItem.ffNum
                    item.isCheck = selectItem.isCheck
                    item.is_every_month_give = selectItem.is_every_month_give
                    mViewModel.selectGoodsList[index] = item
                }
            }
        }
        return super.changeData(dataList)
    }

    /**
     * Calls the binding's static inflate(LayoutInflater, ViewGroup, Boolean) by reflection, with
     * attach set to false.
     */
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int) =
        ItemDealerFfYhqBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        ).invoke(null, LayoutInflater.from(parent.context), parent, false) as ItemDealerFfYhqBinding

    override val mViewModel: DealerYhqFfListViewModel by sharedViewModel()

    companion object {
        // Each read builds a new fragment.
        val instance: DealerYhqFfListFragment
            get() = DealerYhqFfListFragment()
    }

    override fun showLoading(msg: String) {
        super.showLoading(msg)
        // The confirm bar is hidden while loading, empty or in error, and shown only with content.
        val bottom: FrameLayout = binding.flBaseRecycleviewBottom
        bottom.visibility = View.GONE
    }

    override fun showContent(msg: String) {
        super.showContent(msg)
        val bottom: FrameLayout = binding.flBaseRecycleviewBottom
        bottom.visibility = View.VISIBLE
    }

    override fun showEmpty(msg: CharSequence) {
        // The passed message is ignored in favour of a fixed prompt to create a coupon.
        super.showEmpty("无优惠券，点击右上角创建吧")
        val bottom: FrameLayout = binding.flBaseRecycleviewBottom
        bottom.visibility = View.GONE
    }

    override fun showError(msg: String) {
        super.showError(msg)
        val bottom: FrameLayout = binding.flBaseRecycleviewBottom
        bottom.visibility = View.GONE
    }
}
