/*
 * Shows the goods still waiting on one order, lets the user set a quantity for each item, a time
 * and a remark, and then submits a warehouse in or out operation for that order. The
 * outInOrderType navigation argument picks one of three modes. The mode sets the labels, the
 * loading call in initData, the fields shown on each row and the submit call. Quantities live in
 * the goods list of the fragment's own view model: row buttons and typed input go through
 * plusNumber, minusNumber and updateNumber, and the observed list is pushed back into the adapter.
 * The warehouse comes from an activity-scoped view model, and when a submit succeeds the screen
 * goes back.
 */
package com.jaldabex.module.cgkc.purchase

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.library.base.showDate
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.PurchaseOrderWaitGoodsBean
import com.jaldabex.module.cgkc.databinding.CgkcFragmentPurchaseOrderInBinding
import com.jaldabex.module.cgkc.databinding.CgkcItemPurchaseOrderWaitGoodsBinding
import com.jaldabex.module.cgkc.purchase.view.CgkcPlusSubtractModel
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import java.util.Calendar

class CgkcOutInOrderFragment :
    BaseMVVMFragment<CgkcOutInOrderViewModel, CgkcFragmentPurchaseOrderInBinding>() {

    override val mViewModel: CgkcOutInOrderViewModel by viewModel()

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): CgkcFragmentPurchaseOrderInBinding =
        CgkcFragmentPurchaseOrderInBinding.inflate(inflater, container, false)

    /**
     * Carries outInOrderType and orderId. Every mode switch here reads outInOrderType, and a value
     * outside the three handled modes falls into empty else branches, so nothing is labelled,
     * loaded or submitted.
     */
    private val args: CgkcOutInOrderFragmentArgs by navArgs()
    /**
     * activityViewModels returns the one instance held by the host activity, so a warehouse chosen
     * on another screen of that activity shows up here through warehouseInfo.
     */
    private val viewModel: PurchaseStockViewModel by activityViewModels()
    /**
     * Assigned in initRecyclerView. initView calls that before it registers the goods observer, so
     * setList finds the adapter.
     */
    private var adapter: DefaultRecyclerAdapter<PurchaseOrderWaitGoodsBean, CgkcItemPurchaseOrderWaitGoodsBinding>? =
        null
    private var moneyDialog: BaseMessageDialog? = null

    override fun initView() {
        super.initView()
        binding.lltInInfo.setClipViewCornerRadius(UIUtilsSl.dip2px(7F))
        binding.rlvWait.setClipViewCornerRadius(UIUtilsSl.dip2px(7F))
        initRecyclerView()
        // Only the texts change between modes; the layout is the same for all three.
        when (args.outInOrderType) {
            CgkcOutInOrderType.PurchaseIn -> {
                binding.tvTitleName.text = "采购单入库"
                binding.pivWarehouse.updateKey("入库仓库")
                binding.pivTime.updateKey("入库时间")
                binding.tvConfirm.text = "确认入库"
            }

            CgkcOutInOrderType.RefundOut -> {
                binding.tvTitleName.text = "退货单出库"
                binding.pivWarehouse.updateKey("出库仓库")
                binding.pivTime.updateKey("出库时间")
                binding.tvConfirm.text = "确认出库"
            }

            CgkcOutInOrderType.AllIn -> {
                binding.tvTitleName.text = "订单入库"
                binding.pivWarehouse.updateKey("入库仓库")
                binding.pivTime.updateKey("入库时间")
                binding.tvConfirm.text = "确认入库"
            }

            else -> {}
        }
        viewModel.warehouseInfo.observe(this) {
            binding.pivWarehouse.updateContent(it.warehouse_name)
        }
        mViewModel.time.observe(this) {
            binding.pivTime.updateContent(it)
        }
        // Each emission replaces the whole adapter list, so a plus, minus or typed change made
        // through the view model redraws the rows along this path.
        mViewModel.goods.observe(this) {
            adapter?.setList(it)
        }
    }

    override fun initData() {
        super.initData()
        // Each loader takes the order id and fills mViewModel.goods, which the observer in
        // initView hands to the adapter.
        when (args.outInOrderType) {
            CgkcOutInOrderType.PurchaseIn -> mViewModel.purchaseOrderWaitGoods(args.orderId)
            CgkcOutInOrderType.RefundOut -> mViewModel.refundOrderWaitGoods(args.orderId)
            CgkcOutInOrderType.AllIn -> mViewModel.inOrderWaitGoods(args.orderId)
            else -> {}
        }
    }

    override fun initListener() {
        super.initListener()
        binding.cltBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.etRemark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The remark is stored on every edit and is only checked for length when confirm is
            // pressed, through isRemarkOk.
            override fun afterTextChanged(s: Editable?) {
                mViewModel.remark = s.toString()
            }
        })
        binding.pivTime.setOnClickListener {
            val mCalendar: Calendar = Calendar.getInstance()
            // The picker starts at the current time when no time has been chosen yet. Otherwise it
            // starts at the stored text, parsed with the same pattern used when the text is
            // written, so the round trip keeps minute precision.
            mCalendar.timeInMillis =
                mViewModel.time.value.isNullOrEmpty().let {
                    if (it) System.currentTimeMillis() else {
                        TimeUtil.getStringToDate(
                            mViewModel.time.value,
                            "yyyy-MM-dd HH:mm"
                        )
                    }
                }
            showDate(
                activity,
                null,
                "yyyy-MM-dd HH:mm",
                booleanArrayOf(true, true, true, true, true, false),
                mCalendar
            ) {
                // Writing the formatted pick into the LiveData fires the time observer, which
                // shows it on pivTime.
                mViewModel.time.value = TimeUtil.dateToString(it, "yyyy-MM-dd HH:mm")
            }
        }
        binding.llConfirm.setOnClickListener {
            // all returns true on an empty list, so an order with no rows is blocked too. If goods
            // has no value yet, the comparison with true fails and the check is passed.
            if (mViewModel.goods.value?.all { it.realsInputNumber == 0 } == true) {
                when (args.outInOrderType) {
                    CgkcOutInOrderType.PurchaseIn -> showToast("采购入库数量不能为0")
                    CgkcOutInOrderType.RefundOut -> showToast("退货出库数量不能为0")
                    CgkcOutInOrderType.AllIn -> showToast("入库数量不能为0")
                    else -> {}
                }
                return@setOnClickListener
            }
            // Checks run in this order: the quantity check comes first, and its toast wins over
            // the remark toast.
            if (!mViewModel.isRemarkOk()) {
                showToast("备注信息不能超过50个字符")
                return@setOnClickListener
            }
            when (args.outInOrderType) {
                CgkcOutInOrderType.PurchaseIn -> {
                    mViewModel.purchaseOrderIn(args.orderId) {
                        // The callback only pops the screen. Launching it in the view's lifecycle
                        // scope runs it on the main thread and drops it once the view is
                        // destroyed.
                        viewLifecycleOwner.lifecycleScope.launch {
                            requireActivity().onBackPressed()
                        }
                    }
                }

                CgkcOutInOrderType.RefundOut -> {
                    mViewModel.refundOrderOut(args.orderId) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            requireActivity().onBackPressed()
                        }
                    }
                }

                CgkcOutInOrderType.AllIn -> {
                    // Only this mode sends a warehouse id. It is read from the shared view model
                    // and is null when no warehouse info has been set.
                    mViewModel.inOrderWarehouse(
                        args.orderId,
                        viewModel.warehouseInfo?.value?.warehouse_id
                    ) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            requireActivity().onBackPressed()
                        }
                    }
                }

                else -> {}
            }
        }
    }

    private fun initRecyclerView() {
        binding.rlvWait.setClipViewCornerRadius(UIUtilsSl.dip2px(7F))
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rlvWait,
            object :
                BaseAdapterInterface<PurchaseOrderWaitGoodsBean, CgkcItemPurchaseOrderWaitGoodsBinding> {
                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): CgkcItemPurchaseOrderWaitGoodsBinding =
                    CgkcItemPurchaseOrderWaitGoodsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )

                // Called for each bound row. The mode decides which quantities fill the two number
                // fields and what the spec line says.
                override fun setData(
                    itemViewBinding: CgkcItemPurchaseOrderWaitGoodsBinding,
                    item: PurchaseOrderWaitGoodsBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    itemViewBinding.tvGoodsName.text = item.goods_name
                    when (args.outInOrderType) {
                        // The purchase mode shows purchase_number against surplus_number, and the
                        // spec line adds stock and unit.
                        CgkcOutInOrderType.PurchaseIn -> {
                            itemViewBinding.tvPurchaseNumberTip.text = "采购量："
                            itemViewBinding.tvWaitNumberTip.text = "待入库："
                            itemViewBinding.tvPurchaseNumber.setText(item.purchase_number.toString())
                            itemViewBinding.tvWaitNumber.setText(item.surplus_number.toString())
                            itemViewBinding.tvGoodsDes.text =
                                "规格 ${item.item_name}  库存 ${item.total_inventory}(${item.unit_name})"
                        }

                        // Same as purchase mode, but the first number is return_number.
                        CgkcOutInOrderType.RefundOut -> {
                            itemViewBinding.tvPurchaseNumberTip.text = "退货量："
                            itemViewBinding.tvWaitNumberTip.text = "待出库："
                            itemViewBinding.tvPurchaseNumber.setText(item.return_number.toString())
                            itemViewBinding.tvWaitNumber.setText(item.surplus_number.toString())
                            itemViewBinding.tvGoodsDes.text =
                                "规格 ${item.item_name}  库存 ${item.total_inventory}(${item.unit_name})"
                        }

                        // This mode reads goods_number and n_warehousing_number instead and shows
                        // only sku_name as the spec.
                        CgkcOutInOrderType.AllIn -> {
                            itemViewBinding.tvPurchaseNumberTip.text = "购买量："
                            itemViewBinding.tvWaitNumberTip.text = "待入库："
                            itemViewBinding.tvPurchaseNumber.setText(item.goods_number.toString())
                            itemViewBinding.tvWaitNumber.setText(item.n_warehousing_number.toString())
                            itemViewBinding.tvGoodsDes.text = "规格 ${item.sku_name}"
                        }

                        else -> {}
                    }
                    // The stepper shows realsInputNumber. Minus is enabled only above 0. Plus is
                    // enabled only below surplus_number, which counts as 0 when null, so with a
                    // surplus of 3 and an input of 3 plus is disabled, and a null surplus disables
                    // plus entirely. Both buttons pass goods_sku_id, so the view model finds the
                    // row by SKU and not by position.
                    itemViewBinding.psvNumber.model = (
                        CgkcPlusSubtractModel(
                            item.realsInputNumber.toString(),
                            item.realsInputNumber > 0,
                            item.realsInputNumber < (item.surplus_number ?: 0),
                            onPlusCallback = {
                                mViewModel.plusNumber(item.goods_sku_id)
                            },
                            onSubtractCallback = {
                                mViewModel.minusNumber(item.goods_sku_id)
                            },
                            onClickListener = {
                                // validator for a typed-in quantity; null means accepted
                                { it: String ->
                                    if (it.isNullOrEmpty() || it.toIntOrNull() == null || !mViewModel.isNumberOk(
                                            it.toInt(),
                                            item
                                        )
                                    ) {
                                        "数量不符合要求"
                                    } else {
                                        // Input reaches this line only after it parses as an
                                        // integer and isNumberOk accepts it for this item. For
                                        // example, "5" calls updateNumber(5, sku) and returns
                                        // null, while "abc" fails toIntOrNull and returns the
                                        // error text without any update.
                                        mViewModel.updateNumber(it.toInt(), item.goods_sku_id)
                                        null
                                    }
                                }
                            }
                        )
                    )
                }

            },
            onItemClickListener = object : DefaultRecyclerAdapter.OnItemClick<PurchaseOrderWaitGoodsBean> {
                // item clicks are not handled on this screen
                override fun onItemClick(item: PurchaseOrderWaitGoodsBean, position: Int) {
                }
            },
            fgLineDrawable = R.drawable.fenge_line_2
        )
    }

}
