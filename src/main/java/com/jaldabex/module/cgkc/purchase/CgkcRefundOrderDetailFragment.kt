/*
 * Shows one refund order's detail by reusing the purchase-order detail layout and relabelling its
 * keys, tabs and title for a refund. onResume asks the view model to load the order by
 * args.orderId. The detail LiveData observer then rewrites every text field, tab icon, status
 * badge and the goods list. Click handlers read the latest detail value to choose between opening
 * the outbound, collection, edit or goods-detail screens and showing a toast. Deleting goes
 * through a popup, then a confirmation dialog, then the view model's refundOrderDelete.
 */
package com.jaldabex.module.cgkc.purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.PurchaseOrderDetailGoodsBean
import com.jaldabex.module.cgkc.databinding.CgkcItemPurchaseOrderDetailGoodsBinding
import com.jaldabex.module.cgkc.databinding.FragmentPurchaseOrderDetailBinding
import com.jaldabex.module.cgkc.purchase.view.PurchaseOrderDetailMorePop
import com.jaldabex.module.cgkc.stock.CgkcGoodsDetailType
import com.jaldabex.module.cgkc.stock.StockGoodsDetailFragmentArgs
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.PriceUtils
import com.jaldabex.module.cgkc.util.safeNavigate
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * 退货单详情
 */
class CgkcRefundOrderDetailFragment : BaseMVVMFragment<CgkcRefundOrderDetailViewModel, FragmentPurchaseOrderDetailBinding>() {

    /**
     * orderId is used for loading, deleting and the goods-detail link; fromList decides how the
     * back button leaves this screen.
     */
    private val args by navArgs<CgkcRefundOrderDetailFragmentArgs>()
    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPurchaseOrderDetailBinding {
        return FragmentPurchaseOrderDetailBinding.inflate(inflater, container, false)
    }

    /**
     * The view model is resolved through Koin; its detail LiveData is the single state that the
     * observer and every click handler read.
     */
    override val mViewModel: CgkcRefundOrderDetailViewModel by viewModel()

    /**
     * Turns the shared purchase layout into a refund screen. initRecyclerView must run before the
     * observer is registered so that adapter is already set when the first detail arrives.
     */
    override fun initView() {
        super.initView()
        binding.tvTitleName.text = "退货单详情"
        binding.tvOrderType.text = "退货单"
        binding.pivWarehouseName.updateKey("出库仓库")
        binding.pivStartTime.updateKey("退货时间")
        binding.pivPurchaseMoney.updateKey("退货金额")
        binding.pivPayMoney.updateKey("已收金额")
        binding.tvPurchaseOrderIn.text = "出库"
        binding.tvPurchaseOrderPay.text = "收款"
        // 7dp is converted to pixels and used as the clip corner radius on each card.
        binding.cltOrderRoot.setClipViewCornerRadius(UIUtilsSl.dip2px(7F))
        binding.lltSupplierInfo.setClipViewCornerRadius(UIUtilsSl.dip2px(7F))
        binding.lltMoneyInfo.setClipViewCornerRadius(UIUtilsSl.dip2px(7F))
        binding.lltUserInfo.setClipViewCornerRadius(UIUtilsSl.dip2px(7F))
        initRecyclerView()

        // Fires each time detail is posted, and a reload happens on every onResume. Every field
        // and tab state is therefore set again in both branches, so nothing stale from an earlier
        // value remains.
        mViewModel.detail.observe(viewLifecycleOwner) {
            binding.pivSupplierName.updateContent(it.supplier_name)
            binding.pivContactMobile.updateContent(it.contact_mobile)
            binding.pivContactName.updateContent(it.contact_name)
            binding.pivWarehouseName.updateContent(it.warehouse_name)
            binding.pivUserName.updateContent(it.user_name)
            binding.pivRemark.updateContent(it.remarks)
            binding.tvOrderSn.text = "退货单号：${it.order_sn}"
            binding.pivStartTime.updateContent(it.return_time)
            // collections_money is shown as the refund amount and amount_paid as the amount
            // already received, both formatted by PriceUtils.formatMoney.
            binding.pivPurchaseMoney.updateContent("¥ ${PriceUtils.formatMoney(it.collections_money)}")
            binding.pivPayMoney.updateContent("¥ ${PriceUtils.formatMoney(it.amount_paid)}", true)
            // The sense is inverted: isNeedWarehousing true means outbound is still pending, so
            // the tab shows the "no" icon in the plain text colour. When it is false, the tab
            // shows the "ok" icon in the main colour.
            if (it.isNeedWarehousing) {
                binding.ivPurchaseOrderIn.setImageResource(R.drawable.cgkc_refund_order_out_no_tab)
                binding.tvPurchaseOrderIn.setTextColor(resources.getColor(R.color.text_color_1))
            } else {
                binding.ivPurchaseOrderIn.setImageResource(R.drawable.cgkc_refund_order_out_ok_tab)
                binding.tvPurchaseOrderIn.setTextColor(resources.getColor(R.color.main))
            }
            // Same pattern for collection: a pending collection gets the "no" icon, and a finished
            // one gets the "ok" icon in the main colour.
            if (it.isNeedCollection) {
                binding.ivPurchaseOrderPay.setImageResource(R.drawable.cgkc_refund_order_receive_no_tab)
                binding.tvPurchaseOrderPay.setTextColor(resources.getColor(R.color.text_color_1))
            } else {
                binding.ivPurchaseOrderPay.setImageResource(R.drawable.cgkc_refund_order_receive_ok_tab)
                binding.tvPurchaseOrderPay.setTextColor(resources.getColor(R.color.main))
            }
            // Here the sense is direct: isComplete true shows the "ok" icon in the main colour.
            if (it.isComplete) {
                binding.ivPurchaseOrderMore.setImageResource(R.drawable.cgkc_purchase_order_more_ok_tab)
                binding.tvPurchaseOrderMore.setTextColor(resources.getColor(R.color.main))
            } else {
                binding.ivPurchaseOrderMore.setImageResource(R.drawable.cgkc_purchase_order_more_no_tab)
                binding.tvPurchaseOrderMore.setTextColor(resources.getColor(R.color.text_color_1))
            }

            // Maps the order status code to a badge: 5 is all out (white on main), 4 is partial
            // (main on light green), and 1, 2, 3 and 0 are the gray pending or void states. Any
            // other code leaves the badge's previous text and style as they were.
            when (it.status) {
                5 -> {
                    binding.tvStatus.text = "全部出库"
                    binding.tvStatus.setTextColor(resources.getColor(R.color.white))
                    binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_main)
                }

                4 -> {
                    binding.tvStatus.text = "部分出库"
                    binding.tvStatus.setTextColor(resources.getColor(R.color.main))
                    binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_light_green)
                }

                1 -> {
                    binding.tvStatus.text = "待提交"
                    binding.tvStatus.setTextColor(resources.getColor(R.color.text_color_4))
                    binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_gray)
                }

                2 -> {
                    binding.tvStatus.text = "待审核"
                    binding.tvStatus.setTextColor(resources.getColor(R.color.text_color_4))
                    binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_gray)
                }

                3 -> {
                    binding.tvStatus.text = "待出库"
                    binding.tvStatus.setTextColor(resources.getColor(R.color.text_color_4))
                    binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_gray)
                }

                0 -> {
                    binding.tvStatus.text = "作废"
                    binding.tvStatus.setTextColor(resources.getColor(R.color.text_color_4))
                    binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_gray)
                }
            }
            // Collection status uses its own codes: 1 is fully received, 2 is partial and 0 is
            // pending. Other codes leave the badge unchanged.
            when (it.collections_status) {
                1 -> {
                    binding.tvPayStatus.text = "全部收款"
                    binding.tvPayStatus.setTextColor(resources.getColor(R.color.white))
                    binding.tvPayStatus.setBackgroundResource(R.drawable.cgkc_out_status_main)
                }

                2 -> {
                    binding.tvPayStatus.text = "部分收款"
                    binding.tvPayStatus.setTextColor(resources.getColor(R.color.main))
                    binding.tvPayStatus.setBackgroundResource(R.drawable.cgkc_out_status_light_green)
                }

                0 -> {
                    binding.tvPayStatus.text = "待收款"
                    binding.tvPayStatus.setTextColor(resources.getColor(R.color.text_color_4))
                    binding.tvPayStatus.setBackgroundResource(R.drawable.cgkc_out_status_gray)
                }
            }
            // setList replaces the whole goods list with the order's goods on each update.
            adapter?.setList(it.goods)
        }
    }

    /**
     * Stays null until initRecyclerView assigns it; the observer uses a safe call on it.
     */
    private var adapter: DefaultRecyclerAdapter<PurchaseOrderDetailGoodsBean, CgkcItemPurchaseOrderDetailGoodsBinding>? =
        null

    /**
     * Builds a linear list of the order's goods with rounded corners and the fenge_line_2 divider;
     * tapping a row opens that goods' detail.
     */
    private fun initRecyclerView() {
        binding.rlvGoods.setClipViewCornerRadius(UIUtilsSl.dip2px(7F))
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rlvGoods,
            object : BaseAdapterInterface<PurchaseOrderDetailGoodsBean, CgkcItemPurchaseOrderDetailGoodsBinding> {
                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): CgkcItemPurchaseOrderDetailGoodsBinding {
                    return CgkcItemPurchaseOrderDetailGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }

                override fun setData(
                    itemViewBinding: CgkcItemPurchaseOrderDetailGoodsBinding,
                    item: PurchaseOrderDetailGoodsBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    itemViewBinding.tvGoodsName.text = item.goods_name
                    // Loads the thumbnail through the fragment-bound loadImage extension.
                    this@CgkcRefundOrderDetailFragment.loadImage(item.goods_thumbnail, itemViewBinding.ivGoodsPic)
                    // For example, item_name "M", total_number 10 and unit_name "pcs" give "规格 M
                    // 库存 10(pcs)".
                    itemViewBinding.tvGoodsDes.text = "规格 ${item.item_name}  库存 ${item.total_number}(${item.unit_name})"
                    itemViewBinding.tvPurchasePrice.text = PriceUtils.formatPrice(item.return_price)
                    // Shows the returned quantity next to the return price, and below it how many
                    // units have already gone out.
                    itemViewBinding.tvPurchaseNumber.text = "x ${item.return_number}"
                    itemViewBinding.tvInNumber.text = "已出库 ${item.out_number}"
                }
            },
            object : DefaultRecyclerAdapter.OnItemClick<PurchaseOrderDetailGoodsBean> {
                override fun onItemClick(
                    item: PurchaseOrderDetailGoodsBean, adapter: BaseQuickAdapter<*, *>,
                    view: View, position: Int
                ) {
                    // Opens the stock goods detail in RefundOrder mode. It passes the item id (0
                    // when null), this order's id and the SKU id as a string.
                    safeNavigate(R.id.action_global_stockGoodsDetailFragment,
                        StockGoodsDetailFragmentArgs(item.id ?: 0, args.orderId, item.goods_sku_id.toString(), CgkcGoodsDetailType.RefundOrder).toBundle())
                }
            },
            R.drawable.fenge_line_2)
    }

    /**
     * Reloads on every resume, so coming back from the outbound, collection or edit screens shows
     * fresh amounts and states.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.refundOrderDetail(args.orderId)
    }

    override fun initListener() {
        super.initListener()
        // When opened from the list, back simply pops the screen. Otherwise it posts
        // CreateOrderType.Refund on the "cgkc_go_to_purchase_list" bus key, leaving the navigation
        // to whoever listens.
        binding.cltBack.setOnClickListener {
            if (args.fromList) {
                requireActivity().onBackPressed()
            } else {
                LiveEventBus.get("cgkc_go_to_purchase_list", CreateOrderType::class.java).post(CreateOrderType.Refund)
            }
        }

        // The status badge acts like the outbound tab. It opens the outbound order screen with the
        // detail id (0 if absent) and RefundOut. If detail has not loaded, the == true check fails
        // and the toast shows instead.
        binding.tvStatus.setOnClickListener {
            if (mViewModel.detail.value?.isNeedWarehousing == true) {
                safeNavigate(R.id.action_global_cgkcOutInOrderFragment,
                    CgkcOutInOrderFragmentArgs(mViewModel.detail.value?.id ?: 0, CgkcOutInOrderType.RefundOut).toBundle())
            } else {
                showToast("退货商品已全部出库")
            }
        }
        // The collection badge opens the payment screen with the order id, total refund money,
        // amount already paid and the Refund type. Otherwise it toasts, as the collection tab
        // below does.
        binding.tvPayStatus.setOnClickListener {
            if (mViewModel.detail.value?.isNeedCollection == true) {
                safeNavigate(R.id.action_cgkcRefundOrderDetailFragment_to_purchaseOrderPayFragment,
                    PurchaseOrderPayFragmentArgs(mViewModel.detail.value?.id ?: 0, mViewModel.detail.value?.collections_money, mViewModel.detail.value?.amount_paid, CreateOrderType.Refund)
                        .toBundle())
            } else {
                showToast("退货商品已全部收款")
            }
        }
        // A missing or completed order only toasts. Otherwise the popup offers edit and delete.
        binding.lltOperationMore.setOnClickListener {
            if (mViewModel.detail.value == null || mViewModel.detail.value!!.isComplete) {
                showToast("退货单已完成")
            } else {
                val pop = PurchaseOrderDetailMorePop(this)
                // Edit serializes the whole current detail to JSON with GsonUtils and hands it to
                // the update form in Refund mode.
                pop.editCallback = {
                    pop.dismiss()
                    safeNavigate(R.id.action_cgkcRefundOrderDetailFragment_to_purchaseFormFragment,
                        CgkcPurchaseOrderUpdateFragmentArgs(CreateOrderType.Refund, tools.shenle.slbaseandroid.tool.GsonUtils.toJson(mViewModel.detail.value)).toBundle())
                }
                // Delete is refused if any goods have gone out or any money has been collected.
                // The outbound check comes first, so its message wins when both apply.
                pop.deleteCallback = {
                    if (mViewModel.detail.value?.isHasGoodsOutWarehouse == true) {
                        showToast("存在已出库商品，无法删除退货单")
                    } else if (mViewModel.detail.value?.isHasCollection == true) {
                        showToast("存在已收款金额，无法删除退货单")
                    } else {
                        // The popup is dismissed before the confirmation dialog opens, so the two
                        // are not stacked.
                        pop.dismiss()
                        showDeleteDialog()
                    }
                }
                pop.showPopupWindow()
            }
        }
        // Same check and navigation as the collection badge.
        binding.llPurchaseOrderPay.setOnClickListener { // 收款
            if (mViewModel.detail.value?.isNeedCollection == true) {
                safeNavigate(R.id.action_cgkcRefundOrderDetailFragment_to_purchaseOrderPayFragment,
                    PurchaseOrderPayFragmentArgs(mViewModel.detail.value?.id ?: 0, mViewModel.detail.value?.collections_money, mViewModel.detail.value?.amount_paid, CreateOrderType.Refund)
                        .toBundle())
            } else {
                showToast("退货商品已全部收款")
            }
        }
        // Same check and navigation as the status badge.
        binding.llPurchaseOrderIn.setOnClickListener { // 出库
            if (mViewModel.detail.value?.isNeedWarehousing == true) {
                safeNavigate(R.id.action_global_cgkcOutInOrderFragment,
                    CgkcOutInOrderFragmentArgs(mViewModel.detail.value?.id ?: 0, CgkcOutInOrderType.RefundOut).toBundle())
            } else {
                showToast("退货商品已全部出库")
            }
        }
    }

    /**
     * The dialog is kept and passed back into showMsgTC on each call, and the returned dialog
     * replaces it.
     */
    private var deleteDialog: BaseMessageDialog? = null
    fun showDeleteDialog() {
        deleteDialog = showMsgTC(requireActivity(), deleteDialog,
            {
                // Runs only when the user confirms. On success it toasts, then calls
                // afterRefundOrderDelete with goToCgkc = false inside the view lifecycle scope, so
                // that call is cancelled if the view is destroyed first.
                mViewModel.refundOrderDelete(args.orderId) {
                    showToast("删除成功")
                    viewLifecycleOwner.lifecycleScope.launch {
                        afterRefundOrderDelete(goToCgkc = false)
                    }
                }
                null
            }, "")
            .setMessage("确定要删除此退货单吗？删除后不保留数据")
    }
}
