/*
 * Shows one purchase order's details and goods list, and routes the user to warehousing, payment,
 * edit and delete. onResume asks the view model to load the order for args.orderId. The detail
 * LiveData observer registered in initView then fills the text fields, status badges, action tabs
 * and goods list. The click handlers read the latest detail value to choose between navigating and
 * showing a toast, so before the first load finishes they take the toast branch. initRecyclerView
 * runs inside initView before the observer is registered, so the goods adapter exists when the
 * first detail arrives.
 */
package com.jaldabex.module.cgkc.purchase

import android.app.Activity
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
import com.jaldabex.module.cgkc.bean.PurchaseOrderDetailBean
import com.jaldabex.module.cgkc.bean.PurchaseOrderDetailGoodsBean
import com.jaldabex.module.cgkc.databinding.CgkcItemPurchaseOrderDetailGoodsBinding
import com.jaldabex.module.cgkc.databinding.FragmentPurchaseOrderDetailBinding
import com.jaldabex.module.cgkc.purchase.view.PurchaseOrderDetailMorePop
import com.jaldabex.module.cgkc.stock.CgkcGoodsDetailType
import com.jaldabex.module.cgkc.stock.StockGoodsDetailFragmentArgs
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.safeNavigate
import com.jaldabex.module.cgkc.util.PriceUtils
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * 采购单详情页面.
 */
class PurchaseOrderDetailFragment :
    BaseMVVMFragment<PurchaseOrderDetailViewModel, FragmentPurchaseOrderDetailBinding>() {

    /**
     * Koin supplies the view model; its detail LiveData is the state shared by the observer and
     * every click handler.
     */
    override val mViewModel by viewModel<PurchaseOrderDetailViewModel>()

    /**
     * Navigation arguments: orderId selects the order to load and delete, fromList picks the back
     * behaviour, and createOrderType picks the target types and amounts for the in and pay
     * screens.
     */
    internal val args: PurchaseOrderDetailFragmentArgs by navArgs()

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPurchaseOrderDetailBinding {
        return FragmentPurchaseOrderDetailBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        super.initView()
        // Fixed titles and field keys are set once here; the observer fills only the content side
        // of each field.
        binding.tvTitleName.text = "采购单详情"
        binding.tvOrderType.text = "采购单"
        //供应商信息
        binding.pivWarehouseName.updateKey("入库仓库")
        //资金信息
        binding.pivStartTime.updateKey("采购时间")
        binding.pivPurchaseMoney.updateKey("采购金额")
        binding.pivPayMoney.updateKey("已付金额")

        binding.tvPurchaseOrderIn.text = "入库"
        binding.tvPurchaseOrderPay.text = "付款"

        // Each card gets the same 7dp corner clip, converted to pixels for the current screen
        // density.
        binding.cltOrderRoot.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        binding.lltSupplierInfo.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        binding.lltMoneyInfo.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        binding.lltUserInfo.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))

        initRecyclerView()

        // Runs on every new detail value, including the reload from each onResume, so the whole
        // screen is rebuilt from the latest order each time.
        mViewModel.detail.observe(viewLifecycleOwner) {
            binding.pivSupplierName.updateContent(it.supplier_name)
            binding.pivContactMobile.updateContent(it.contact_mobile)
            binding.pivContactName.updateContent(it.contact_name)
            binding.pivWarehouseName.updateContent(it.warehouse_name)

            binding.pivUserName.updateContent(it.user_name)
            binding.pivRemark.updateContent(it.remarks)
            binding.tvOrderSn.text = "采购单号：${it.order_sn}"
            // The purchase time is parsed and formatted again with the same yyyy-MM-dd pattern, so
            // it is shown in that date layout.
            binding.pivStartTime.updateContent(
                TimeUtil.getDate2String(
                    TimeUtil.getStringToDate(it.purchase_time, "yyyy-MM-dd"),
                    "yyyy-MM-dd"
                )
            )
            binding.pivPurchaseMoney.updateContent("¥ ${PriceUtils.formatMoney(it.order_amount)}")
            binding.pivPayMoney.updateContent("¥ ${PriceUtils.formatMoney(it.amount_paid)}", true)

            // Each action tab shows its "no" icon and neutral color while that step is still open,
            // and its "ok" icon and main color once done. The "more" tab is inverted: it looks
            // "ok" only when the order is complete.
            if (it.isNeedWarehousing) {
                binding.ivPurchaseOrderIn.setImageResource(R.drawable.cgkc_purchase_order_in_no_tab)
                binding.tvPurchaseOrderIn.setTextColor(resources.getColor(R.color.text_color_1))
            } else {
                binding.ivPurchaseOrderIn.setImageResource(R.drawable.cgkc_purchase_order_in_ok_tab)
                binding.tvPurchaseOrderIn.setTextColor(resources.getColor(R.color.main))
            }

            if (it.isNeedPay) {
                binding.ivPurchaseOrderPay.setImageResource(R.drawable.cgkc_purchase_order_pay_no_tab)
                binding.tvPurchaseOrderPay.setTextColor(resources.getColor(R.color.text_color_1))
            } else {
                binding.ivPurchaseOrderPay.setImageResource(R.drawable.cgkc_purchase_order_pay_ok_tab)
                binding.tvPurchaseOrderPay.setTextColor(resources.getColor(R.color.main))
            }

            if (it.isComplete) {
                binding.ivPurchaseOrderMore.setImageResource(R.drawable.cgkc_purchase_order_more_ok_tab)
                binding.tvPurchaseOrderMore.setTextColor(resources.getColor(R.color.main))
            } else {
                binding.ivPurchaseOrderMore.setImageResource(R.drawable.cgkc_purchase_order_more_no_tab)
                binding.tvPurchaseOrderMore.setTextColor(resources.getColor(R.color.text_color_1))
            }

            // Status 5 (all stocked in) gets a filled main badge with white text, and 4 (partly
            // stocked in) a light green one. 1 (to submit), 2 (to review), 3 (to stock in) and 0
            // (void) are gray. Any other value leaves the badge as it was.
            when (it.status) {
                5 -> {
                    binding.tvStatus.text = "全部入库"
                    binding.tvStatus.setTextColor(resources.getColor(R.color.white))
                    binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_main)
                }
                4 -> {
                    binding.tvStatus.text = "部分入库"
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
                    binding.tvStatus.text = "待入库"
                    binding.tvStatus.setTextColor(resources.getColor(R.color.text_color_4))
                    binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_gray)
                }
                0 -> {
                    binding.tvStatus.text = "作废"
                    binding.tvStatus.setTextColor(resources.getColor(R.color.text_color_4))
                    binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_gray)
                }
            }

            // Pay status 1 (fully paid) gets the filled main badge, 2 (partly paid) the light
            // green one and 0 (unpaid) the gray one; other values leave the badge unchanged.
            when (it.pay_status) {
                2 -> {
                    binding.tvPayStatus.text = "部分付款"
                    binding.tvPayStatus.setTextColor(resources.getColor(R.color.main))
                    binding.tvPayStatus.setBackgroundResource(R.drawable.cgkc_out_status_light_green)
                }
                1 -> {
                    binding.tvPayStatus.text = "全部付款"
                    binding.tvPayStatus.setTextColor(resources.getColor(R.color.white))
                    binding.tvPayStatus.setBackgroundResource(R.drawable.cgkc_out_status_main)
                }
                0 -> {
                    binding.tvPayStatus.text = "待付款"
                    binding.tvPayStatus.setTextColor(resources.getColor(R.color.text_color_4))
                    binding.tvPayStatus.setBackgroundResource(R.drawable.cgkc_out_status_gray)
                }
            }

            // Replaces the whole goods list with this order's goods; the call is skipped while the
            // adapter is still null.
            adapter?.setList(it.goods)
        }
    }

    /**
     * Nullable because it is only created in initRecyclerView, which initView calls.
     */
    private var adapter: DefaultRecyclerAdapter<PurchaseOrderDetailGoodsBean, CgkcItemPurchaseOrderDetailGoodsBinding>? =
        null

    private fun initRecyclerView() {
        binding.rlvGoods.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        // Builds a linear-layout adapter bound to rlvGoods from the row binder, the row click
        // handler and a divider drawable.
        adapter =
            DefaultRecyclerAdapter.getInstanceLinearLayout(
                binding.rlvGoods,
                object :
                    BaseAdapterInterface<PurchaseOrderDetailGoodsBean, CgkcItemPurchaseOrderDetailGoodsBinding> {
                    override fun setData(
                        itemViewBinding: CgkcItemPurchaseOrderDetailGoodsBinding,
                        item: PurchaseOrderDetailGoodsBean,
                        layoutPosition: Int,
                        itemViewType: Int,
                        helper: BaseViewHolder
                    ) {
                        itemViewBinding.tvGoodsName.text = item.goods_name
                        this@PurchaseOrderDetailFragment.loadImage(
                            item.goods_thumbnail,
                            itemViewBinding.ivGoodsPic
                        )

                        // Joins spec, stock and unit, e.g. item_name "500g", total_number 12,
                        // unit_name "box" gives "规格 500g  库存 12(box)".
                        itemViewBinding.tvGoodsDes.text =
                            "规格 ${item.item_name}  库存 ${item.total_number}(${item.unit_name})"

                        itemViewBinding.tvPurchasePrice.text = PriceUtils.formatPrice(item.purchase_price)

                        itemViewBinding.tvPurchaseNumber.text = "x ${item.purchase_number}"

                        itemViewBinding.tvInNumber.text = "已入库 ${item.in_number}"
                    }

                    override fun initItemViewBinding(
                        parent: ViewGroup,
                        viewType: Int
                    ): CgkcItemPurchaseOrderDetailGoodsBinding {
                        return CgkcItemPurchaseOrderDetailGoodsBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    }
                }, object :
                    DefaultRecyclerAdapter.OnItemClick<PurchaseOrderDetailGoodsBean> {
                    override fun onItemClick(
                        item: PurchaseOrderDetailGoodsBean,
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        // Opens the stock goods detail in purchase-order mode, passing the item id
                        // (0 when null), this order's id and the SKU id as a string.
                        safeNavigate(
                            R.id.action_global_stockGoodsDetailFragment,
                            StockGoodsDetailFragmentArgs(
                                item.id ?: 0,
                                args.orderId,
                                item.goods_sku_id.toString(),
                                CgkcGoodsDetailType.PurchaseOrder
                            ).toBundle()
                        )
                    }
                }, R.drawable.fenge_line_2
            )
    }

    /**
     * Reloading here, not once in initView, refreshes the amounts and statuses after returning
     * from the pay or stock-in screens.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.purchaseOrderDetail(args.orderId)
    }

    override fun initListener() {
        super.initListener()
        binding.cltBack.setOnClickListener {
            // When opened from the list, back simply pops. Otherwise no navigation happens here;
            // the Purchase type is posted under the "cgkc_go_to_purchase_list" bus key.
            if (args.fromList) {
                requireActivity().onBackPressed()
            } else {
                LiveEventBus
                    .get("cgkc_go_to_purchase_list", CreateOrderType::class.java)
                    .post(CreateOrderType.Purchase)
            }
        }
        binding.tvStatus.setOnClickListener {
            // Same logic as llPurchaseOrderIn below, so change both together. A Purchase order
            // opens the out/in screen as PurchaseIn and any other type as RefundOut. A null or
            // finished detail shows the "all stocked in" toast.
            if (mViewModel.detail.value?.isNeedWarehousing == true) {
                safeNavigate(
                    R.id.action_global_cgkcOutInOrderFragment,
                    CgkcOutInOrderFragmentArgs(
                        mViewModel.detail.value?.id ?: 0,
                        if (args.createOrderType == CreateOrderType.Purchase) {
                            CgkcOutInOrderType.PurchaseIn
                        } else {
                            CgkcOutInOrderType.RefundOut
                        }
                    ).toBundle()
                )
            } else {
                showToast("采购商品已全部入库")
            }
        }
        binding.tvPayStatus.setOnClickListener {
            // Same logic as llPurchaseOrderPay below. The total passed is order_amount for a
            // Purchase order and collections_money otherwise, together with amount_paid and the
            // order type.
            if (mViewModel.detail.value?.isNeedPay == true) {
                safeNavigate(
                    R.id.action_purchaseOrderDetailFragment_to_purchaseOrderPayFragment,
                    PurchaseOrderPayFragmentArgs(
                        mViewModel.detail.value?.id ?: 0,
                        if (args.createOrderType == CreateOrderType.Purchase) {
                            mViewModel.detail.value?.order_amount
                        } else {
                            mViewModel.detail.value?.collections_money
                        },
                        mViewModel.detail.value?.amount_paid,
                        args.createOrderType
                    ).toBundle()
                )
            } else {
                showToast("采购商品已全部付款")
            }
        }
        binding.lltOperationMore.setOnClickListener {
            // The comparison with false means a detail that has not loaded yet also reaches the
            // "order completed" toast, not the popup.
            if (mViewModel.detail.value?.isComplete == false) {
                // The popup's edit and delete actions both pass the popup and this fragment to
                // onEditCallback and onDeleteCallback.
                PurchaseOrderDetailMorePop(this).apply {
                    editCallback = {
                        onEditCallback(this, this@PurchaseOrderDetailFragment)
                    }
                    deleteCallback = {
                        onDeleteCallback(this, this@PurchaseOrderDetailFragment)
                    }
                    showPopupWindow()
                }
            } else {
                showToast("采购单已完成，无法操作")
            }
        }
        // Duplicates the tvPayStatus handler, so the pay tab and the pay badge open the same
        // screen with the same arguments.
        binding.llPurchaseOrderPay.setOnClickListener {
            if (mViewModel.detail.value?.isNeedPay == true) {
                safeNavigate(
                    R.id.action_purchaseOrderDetailFragment_to_purchaseOrderPayFragment,
                    PurchaseOrderPayFragmentArgs(
                        mViewModel.detail.value?.id ?: 0,
                        if (args.createOrderType == CreateOrderType.Purchase) {
                            mViewModel.detail.value?.order_amount
                        } else {
                            mViewModel.detail.value?.collections_money
                        },
                        mViewModel.detail.value?.amount_paid,
                        args.createOrderType
                    ).toBundle()
                )
            } else {
                showToast("采购商品已全部付款")
            }
        }
        // Duplicates the tvStatus handler, so the stock-in tab and the status badge behave alike.
        binding.llPurchaseOrderIn.setOnClickListener {
            if (mViewModel.detail.value?.isNeedWarehousing == true) {
                safeNavigate(
                    R.id.action_global_cgkcOutInOrderFragment,
                    CgkcOutInOrderFragmentArgs(
                        mViewModel.detail.value?.id ?: 0,
                        if (args.createOrderType == CreateOrderType.Purchase) {
                            CgkcOutInOrderType.PurchaseIn
                        } else {
                            CgkcOutInOrderType.RefundOut
                        }
                    ).toBundle()
                )
            } else {
                showToast("采购商品已全部入库")
            }
        }
    }

    /**
     * Kept between calls and handed back to showMsgTC, so repeated taps work on the returned
     * dialog instead of a fresh reference.
     */
    private var deleteDialog: BaseMessageDialog? = null
    /**
     * On confirm, asks the view model to delete args.orderId. Only its success callback shows the
     * toast and runs afterDeleteOrder. The host activity must be present, since it is force-cast
     * to Activity.
     */
    fun showDeleteDialog() {
        deleteDialog = showMsgTC(
            this.activity as Activity,
            deleteDialog,
            { _ ->
                mViewModel.purchaseOrderDelete(args.orderId) {
                    showToast("删除成功")
                    // Runs in the view's lifecycle scope, so afterDeleteOrder is cancelled if the
                    // view is destroyed before it runs.
                    viewLifecycleOwner.lifecycleScope.launch {
                        afterDeleteOrder(this@PurchaseOrderDetailFragment)
                    }
                }

            },
            ""
        ).setMessage("确定要删除此退货单吗？删除后不保留数据")
    }

}
