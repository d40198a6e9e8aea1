/*
 * Shows one of the user's coupon lists, with the list type taken from the fragment arguments and
 * passed to the view model. Each row shows the amount, the spend threshold, the name and the
 * expiry date. Type "1" rows use the main background and the "立即使用" label and count the days left,
 * and any other type gets the grey style. A "my_yhq_refresh" event reloads the list.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.Coupon
import com.valvoza.shuzhigyl.databinding.ItemMyBonusBinding
import com.valvoza.shuzhigyl.main.showShop
import com.valvoza.shuzhigyl.viewmodel.MyYhqListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.tool.TimeUtil

//优惠券列表
class MyYhqListFragment constructor() :
    BaseMVVMRecycleFragment<Coupon, MyYhqListViewModel, ItemMyBonusBinding>() {

    companion object {
        /**
         * Type may be null; it is stored under "type" and read back when the view model is
         * created.
         */
        fun getInstance(type: String? = null): MyYhqListFragment {
            val fragment = MyYhqListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Koin passes the type string, or null if no arguments were set, as the view model's
     * parameter.
     */
    override val mViewModel: MyYhqListViewModel by viewModel {
        parametersOf(
            arguments?.getString(
                "type"
            )
        )
    }

    override fun initListener() {
        super.initListener()
        //优惠券刷新
        LiveEventBus.get("my_yhq_refresh", String::class.java).observe(this) { onRefresh() }
    }

    override fun initData() {
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemMyBonusBinding {
        return ItemMyBonusBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
    }

    override fun onItemClick(
        item: Coupon,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

    }

    override fun setFGLine(rv: RecyclerView) {

    }

    override fun setData(
        itemViewBinding: ItemMyBonusBinding,
        item: Coupon,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {

        itemViewBinding.tvBonusPrice.text = item.money
        itemViewBinding.bonusDesc.text = "满${item.order_money}元可用"
        itemViewBinding.tvBonusName.text = "　　　　${item.coupon_name}"
        itemViewBinding.tvBonusBuf.visibility =
            if (item.goods_sku_id.isNullOrBlank()) View.GONE else View.VISIBLE
        itemViewBinding.tvBonusTime.text =
            if (mViewModel.type == "1") "有效期至 ${item.use_end_time} (剩${
                TimeUtil.getEndHasTime(
                    TimeUtil.getStringToDate(
                        item.use_end_time, "yyyy-MM-dd"
                    )
                ) / 1000 / 60 / 60 / 24
            }天)" else "有效期至 ${item.use_end_time}"
        itemViewBinding.llBonusBg.setBackgroundResource(if (mViewModel.type == "1") R.drawable.yhq_bg_main else R.drawable.yhq_bg_gary)
        // Selected state marks the non-type-"1" (grey) style for these two views.
        itemViewBinding.tvBonusType.isSelected = mViewModel.type != "1"
        itemViewBinding.tvLjsy.isSelected = mViewModel.type != "1"
        // Type "2" reads "已使用"; every type other than "1" or "2", null included, reads "已过期".
        itemViewBinding.tvLjsy.text = if (mViewModel.type == "1") "立即使用" else if (mViewModel.type == "2") "已使用" else "已过期"
        // Opens the shop for every type, including used and expired coupons.
        itemViewBinding.tvLjsy.setOnClickListener {
            showShop()
        }
    }
}
