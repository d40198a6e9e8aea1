/*
 * Renders income-detail rows from CwtjSymxItemBean: ledger status, order number, consignee, order
 * amount and pay time. Settlement, fee and refund amounts are shown only when they are non-empty
 * and non-zero. Tapping the consignee opens that customer's detail. Tapping the order-number row
 * opens the pay-info screen for order_type "2" and the order detail screen otherwise. The view
 * model is shared with the host activity, and whole-row taps are ignored.
 */
package com.jaldabex.module.cwtj.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.cwtj.activity.CwtjPayInfoActivity
import com.jaldabex.module.cwtj.bean.CwtjSymxItemBean
import com.jaldabex.module.cwtj.databinding.CwtjItemSymxBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjSymxListViewModel
import com.jaldabex.module.ddgl.activity.DdglOrderDetailActivity
import com.jaldabex.module.khdp.activity.KhglCustomerDetialActivity
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.extensions.isEmptyOr0
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 收益明细 列表
 */
class CwtjSymxListFragment : BaseMVVMRecycleFragment<CwtjSymxItemBean, CwtjSymxListViewModel, CwtjItemSymxBinding>() {

	/**
	 * These status codes ("0", "1", "3") are not read anywhere in this file.
	 */
	companion object {
		const val TYPE_SYMX_WJS = "0"
		const val TYPE_SYMX_YJS = "1"
		const val TYPE_SYMX_YSX = "3"
		fun getInstance(): CwtjSymxListFragment {
			return CwtjSymxListFragment()
		}
	}

	override val mViewModel: CwtjSymxListViewModel by sharedViewModel()

	override fun setFGLine(rv: RecyclerView) {
		rv.addItemDecoration(
			DividerItemDecoration(
				requireActivity(), 1, R.drawable.fenge_line_10_tran
			)
		)
	}

	override fun setData(
		itemViewBinding: CwtjItemSymxBinding,
		item: CwtjSymxItemBean,
		layoutPosition: Int,
		itemViewType: Int,
		helper: BaseViewHolder
	) {
		itemViewBinding.apply {
			tvState.text = item.ledger_status_str
			dstOrderSn.dealerText = item.order_sn
			dstUserName.dealerText = item.consignee
			dstUserPay.dealerText = item.order_amount
			// dstYj needs both a non-zero a_settlement_price and type "2". dstGsy shows the same
			// amount with only the non-zero check, so a type "2" row with an amount shows both.
			dstYj.visibility = if (item.a_settlement_price.isEmptyOr0()
					.not() && item.type == "2"
			) View.VISIBLE else View.GONE
			// A null amount is passed as "0" so formatPrice always gets a string; the line stays
			// hidden in that case anyway.
			dstYj.dealerText = UIUtilsSl.formatPrice(item.a_settlement_price ?: "0")
			dstSxf.dealerText = UIUtilsSl.formatPrice(item.comm_money ?: "0")
			dstSxf.visibility = if (item.comm_money.isEmptyOr0()
					.not()
			) View.VISIBLE else View.GONE
			dstShtk.dealerText = UIUtilsSl.formatPrice(item.refund_money ?: "0")
			dstShtk.visibility = if (item.refund_money.isEmptyOr0().not()) View.VISIBLE else View.GONE
			dstGsy.dealerText = UIUtilsSl.formatPrice(item.a_settlement_price ?: "0")
			dstGsy.visibility = if (item.a_settlement_price.isEmptyOr0()) View.GONE else View.VISIBLE
			dstPayTime.dealerText = item.pay_time
		}
		itemViewBinding.dstUserName.setOnClickListener {
			// A row without a user_id ignores the tap.
			item.user_id?.let { it1 -> KhglCustomerDetialActivity.goHere(it1) }
		}

		itemViewBinding.llSn.setOnClickListener {
			// A row without an order_id ignores the tap. Otherwise order_type decides the target:
			// "2" opens the pay-info screen, and any other value, including null, opens the order
			// detail with 1.
			item.order_id?.let {
				if (item.order_type == "2") {
					CwtjPayInfoActivity.goHere(it)
				} else {
					DdglOrderDetailActivity.goHere(it, 1)
				}
			}
		}
	}

	override fun initItemViewBinding(parent: ViewGroup, viewType: Int): CwtjItemSymxBinding {
		return CwtjItemSymxBinding.inflate(LayoutInflater.from(parent.context), parent, false)
	}

	/**
	 * Navigation happens only through the consignee and order-number views bound in setData.
	 */
	override fun onItemClick(item: CwtjSymxItemBean, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
	}
}
