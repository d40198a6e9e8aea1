package com.jaldabex.module.cgkc.purchase

import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.CgkcPurchaseCreateBean
import com.jaldabex.module.cgkc.purchase.view.PurchaseOrderDetailMorePop
import com.jaldabex.module.cgkc.util.safeNavigate
import com.jeremyliao.liveeventbus.LiveEventBus
import tools.shenle.slbaseandroid.tool.GsonUtils

/**
 * 编辑采购单：打开修改页，带上当前详情
 */
fun onEditCallback(pop: PurchaseOrderDetailMorePop, fragment: PurchaseOrderDetailFragment) {
    pop.dismiss()
    safeNavigate(
        fragment,
        R.id.action_purchaseOrderDetailFragment_to_purchaseFormFragment,
        CgkcPurchaseOrderUpdateFragmentArgs(
            CreateOrderType.Purchase,
            GsonUtils.toJson(fragment.mViewModel.detail.value)
        ).toBundle()
    )
}

/**
 * 删除采购单：已有入库商品或已付款时不能删除
 */
fun onDeleteCallback(pop: PurchaseOrderDetailMorePop, fragment: PurchaseOrderDetailFragment) {
    val detail = fragment.mViewModel.detail.value
    if (detail?.goods?.any { (it.in_number ?: 0) > 0 } == true) {
        fragment.showToast("存在已入库商品，无法删除采购单")
    } else if (detail?.isHasCollection == true) {
        fragment.showToast("存在已付款金额，无法删除采购单")
    } else {
        pop.dismiss()
        fragment.showDeleteDialog()
    }
}

/**
 * After a purchase order is deleted the order lists reload; from a list the page goes back to it,
 * otherwise the purchase list is opened.
 */
fun afterDeleteOrder(fragment: PurchaseOrderDetailFragment) {
    LiveEventBus.get("purchase_order_search_reset", Boolean::class.java).post(true)
    if (fragment.args.fromList) {
        fragment.requireActivity().onBackPressed()
    } else {
        LiveEventBus.get("cgkc_go_to_purchase_list", CreateOrderType::class.java).post(CreateOrderType.Purchase)
    }
}

/**
 * After a refund order is deleted the order lists reload; goToCgkc opens the refund list,
 * otherwise the page goes back.
 */
fun CgkcRefundOrderDetailFragment.afterRefundOrderDelete(goToCgkc: Boolean) {
    LiveEventBus.get("purchase_order_search_reset", Boolean::class.java).post(true)
    if (goToCgkc) {
        LiveEventBus.get("cgkc_go_to_purchase_list", CreateOrderType::class.java).post(CreateOrderType.Refund)
    } else {
        requireActivity().onBackPressed()
    }
}

/**
 * A purchase / refund order was created: show the success page for it.
 */
fun savePurchaseCreate(fragment: CgkcOrderCreateFragment, cgkcPurchaseCreateBean: CgkcPurchaseCreateBean) {
    val createOrderType = CgkcOrderCreateFragmentArgs.fromBundle(fragment.requireArguments()).createOrderType
    safeNavigate(
        fragment,
        R.id.action_global_cgkcCreateSuccessFragment,
        CgkcCreateSuccessFragmentArgs(
            if (createOrderType == CreateOrderType.Purchase) CgkcCreateSuccessType.Purchase else CgkcCreateSuccessType.Refund,
            cgkcPurchaseCreateBean.id?.toString()
        ).toBundle()
    )
}
