/*
 * Shows one tab of purchase or refund orders as cards with supplier, order number, status, totals
 * and goods thumbnails. The list view model is built with this tab's status and the order type
 * read from the enclosing PurchaseOrderRootFragment. Search criteria published through the
 * parent's shared view model are copied into the list view model, and each new value triggers a
 * refresh. Tapping a card opens the detail screen that matches the order type.
 */
package com.jaldabex.module.cgkc.purchase

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.databinding.SleRImgBinding
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.PurchaseOrderItemBean
import com.jaldabex.module.cgkc.databinding.ItemPurchaseOrderListBinding
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.safeNavigate
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class PurchaseOrderListFragment :
    BaseMVVMRecycleFragment<PurchaseOrderItemBean, PurchaseOrderListViewModel, ItemPurchaseOrderListBinding>() {

    companion object {
        /**
         * The status is stored under the "status" key that mViewModel reads back, and a fragment
         * created without these arguments passes null instead.
         */
        fun getInstance(status: Int): PurchaseOrderListFragment {
            val fragment = PurchaseOrderListFragment()
            val bundle = Bundle()
            bundle.putInt("status", status)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Koin receives the order type first and the status second, which is the list view model's
     * constructor order.
     */
    override val mViewModel: PurchaseOrderListViewModel by viewModel {
        parametersOf(createOrderType, arguments?.getInt("status"))
    }

    // Shared with the parent fragment, which publishes the search criteria
    private val viewModel: PurchaseOrderViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Resolved on first use, so the fragment must sit inside a PurchaseOrderRootFragment, and any
     * other parent fails the cast.
     */
    private val createOrderType: CreateOrderType by lazy {
        (requireParentFragment() as PurchaseOrderRootFragment).createOrderType
    }

    override fun initView() {
        super.initView()
        // The criteria are replaced before the refresh, so the reload already uses the new
        // filters.
        viewModel.searchCriteria.observe(this) {
            mViewModel.searchCriteria = it
            onRefresh()
        }

    }

    override fun initData() {
        super.initData()

    }

    override fun setData(
        itemViewBinding: ItemPurchaseOrderListBinding,
        item: PurchaseOrderItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.root.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        with(itemViewBinding) {
            // An empty or missing supplier name leaves only the bracketed order number, so a null
            // supplier with order_sn A1 shows 【A1】.
            tvSupplierOrderSn.text =
                "${if (item.supplier_name.isNullOrEmpty()) "" else item.supplier_name}【${item.order_sn}】"
            tvOrderStatus.text = item.getStatusName(createOrderType)
            // Purchase cards show the purchased quantity and order amount, and refund cards show
            // the returned quantity and collected money.
            when (createOrderType) {
                CreateOrderType.Purchase ->
                    tvDes.text = "共${item.purchase_number}件 总计¥${item.order_amount}"
                CreateOrderType.Refund ->
                    tvDes.text = "共${item.return_number}件 总计¥${item.collections_money}"
                else -> {}
            }
            // The adapter reuses card views, so clearing first keeps thumbnails from an earlier
            // order from piling up with the new ones.
            lltGoods.removeAllViews()
            item.goods?.forEach {
                val sleRImgBinding =
                    SleRImgBinding.inflate((activity as Activity).layoutInflater)
                // Each thumbnail is a 60dp square with a 4dp gap after it.
                sleRImgBinding.root.layoutParams =
                    LinearLayout.LayoutParams(UIUtilsSl.dip2px(60f), UIUtilsSl.dip2px(60f)).apply {
                        marginEnd = UIUtilsSl.dip2px(4f)
                    }
                sleRImgBinding.root.loadImage(it, view = sleRImgBinding.root)
                lltGoods.addView(sleRImgBinding.root)
            }
        }
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemPurchaseOrderListBinding =
        ItemPurchaseOrderListBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onItemClick(
        item: PurchaseOrderItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The order id is passed as a string, only the purchase detail also receives the order
        // type, and other types do nothing on tap.
        when (createOrderType) {
            CreateOrderType.Purchase ->
                safeNavigate(
                    this,
                    R.id.action_purchaseOrderRootFragment_to_purchaseOrderDetailFragment,
                    PurchaseOrderDetailFragmentArgs(
                        item.id.toString(), true, createOrderType
                    ).toBundle()
                )
            CreateOrderType.Refund ->
                safeNavigate(
                    this,
                    R.id.action_purchaseOrderRootFragment_to_cgkcRefundOrderDetailFragment,
                    CgkcRefundOrderDetailFragmentArgs(
                        item.id.toString(), true
                    ).toBundle()
                )
            else -> {}
        }
    }

    /**
     * Always reports false and ignores assignments, which turns off load-more paging for this
     * list.
     */
    override var userRefreshLayoutLoadMore: Boolean
        get() = false
        set(value) {}
}
