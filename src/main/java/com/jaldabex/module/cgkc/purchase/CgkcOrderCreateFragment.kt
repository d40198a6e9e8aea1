/*
 * Builds one purchase or refund order; the navigation argument createOrderType picks which, and it
 * controls titles, per-item limits and which view model call creates the order. The fragment's own
 * view model holds the selected goods, supplier, totals, discount or refund amount and edit mode.
 * The fragment observes those LiveData values to toggle views and refill the list, and writes user
 * input back into them. Goods and supplier come in from other screens through LiveEventBus keys.
 * Creating an order runs checkData, a confirmation popup, checkData again, the view model's add
 * call and then savePurchaseCreate.
 */
package com.jaldabex.module.cgkc.purchase

import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.CgkcPurchaseCreateBean
import com.jaldabex.module.cgkc.bean.StockGoodsInfoBean
import com.jaldabex.module.cgkc.bean.SupplierItemBean
import com.jaldabex.module.cgkc.databinding.FragmentOrderCreateBinding
import com.jaldabex.module.cgkc.databinding.ItemStockGoodsEditBinding
import com.jaldabex.module.cgkc.purchase.utils.CashierInputFilter
import com.jaldabex.module.cgkc.purchase.view.CgkcPurchaseCreateConfirmPop
import com.jaldabex.module.cgkc.stock.CgkcGoodsOperationType
import com.jaldabex.module.cgkc.stock.StockGoodsRootFragmentArgs
import com.jaldabex.module.cgkc.stock.StockGoodsRootViewModel
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.PriceUtils
import com.jaldabex.module.cgkc.util.safeNavigate
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class CgkcOrderCreateFragment : BaseMVVMFragment<CgkcOrderCreateViewModel, FragmentOrderCreateBinding>() {

    /**
     * The order type and supplier from the navigation arguments are passed as Koin parameters, so
     * the arguments must be readable the first time mViewModel is accessed.
     */
    override val mViewModel: CgkcOrderCreateViewModel by viewModel {
        parametersOf(args.createOrderType, args.supplier)
    }

    /**
     * Activity-scoped, so the warehouse picked elsewhere in the activity is read here for display
     * and passed along when the order is created.
     */
    private val viewModel: PurchaseStockViewModel by activityViewModels()

    private val args: CgkcOrderCreateFragmentArgs by navArgs()

    /**
     * Assigned in initRecyclerView, which initView calls before any observer is registered, so the
     * observers' safe calls find it set.
     */
    private var adapter: DefaultRecyclerAdapter<StockGoodsInfoBean, ItemStockGoodsEditBinding>? = null

    /**
     * Used by checkData to choose between the purchase and refund wording of its empty-goods
     * message.
     */
    private val isPurchase by lazy { args.createOrderType == CreateOrderType.Purchase }

    /**
     * Passed back into showMsgTC on every tap of the discount row and replaced by what that call
     * returns.
     */
    private var preferentialDialog: BaseMessageDialog? = null

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?) = FragmentOrderCreateBinding.inflate(inflater, container, false)

    override fun initView() {
        super.initView()

        // Purchase shows the discount label on the money row; any other type shows the
        // refund-price label.
        if (args.createOrderType == CreateOrderType.Purchase) {
            binding.tvTitleName.text = "采购"
            binding.tvMoneyType.text = "优惠"
        } else {
            binding.tvTitleName.text = "退货"
            binding.tvMoneyType.text = "修改退货价"
        }

        initRecyclerView()

        // Each emission first recomputes the total with flag true, then shows the edit header,
        // list, create button and money row only for a non-empty list. It hands the list to the
        // adapter and refreshes the select-all icon from isAllSelectDelete.
        mViewModel.selectedGoods.observe(viewLifecycleOwner) { it ->
            mViewModel.updateRealTotalMoney(true)
            if (it.isEmpty()) {
                binding.tvTitleEdit.setVisibility(View.GONE)
                binding.rlvGoods.setVisibility(View.GONE)
                binding.llCreate.setVisibility(View.GONE)
                binding.llPreferential.setVisibility(View.GONE)
            } else {
                binding.tvTitleEdit.setVisibility(View.VISIBLE)
                binding.rlvGoods.setVisibility(View.VISIBLE)
                binding.llCreate.setVisibility(View.VISIBLE)
                binding.llPreferential.setVisibility(View.VISIBLE)
            }
            adapter?.setList(it)
            binding.ivAllSelect.setImageResource(if (mViewModel.isAllSelectDelete) R.drawable.select_check_select else R.drawable.select_check_nomorl)
        }

        viewModel.warehouseInfo.observe(viewLifecycleOwner) { it ->
            binding.pivWarehouse.updateContent(it.warehouse_name)
        }

        mViewModel.supplierItemBean.observe(viewLifecycleOwner) { supplierItemBean ->
            binding.pivSupplier.updateContent(supplierItemBean?.supplier_name)
        }

        // For a purchase the total gets a currency sign, and the formatted discount read from
        // preferential at that moment is appended in brackets. A refund shows the emitted string
        // unchanged.
        mViewModel.realTotalMoney.observe(viewLifecycleOwner) {
            if (args.createOrderType == CreateOrderType.Purchase) {
                binding.tvTotalPrice.text = "¥" + it + " (优惠" + PriceUtils.formatMoney(mViewModel.preferential.value) + ")"
            } else {
                binding.tvTotalPrice.text = it
            }
        }

        // In edit (delete) mode the add-goods and confirm areas are hidden and the delete bar is
        // shown. notifyDataSetChanged is needed because setData reads isEdit to choose each row's
        // layout, so every bound row has to rebind.
        mViewModel.isEdit.observe(viewLifecycleOwner) {
            if (it) {// 删除状态
                binding.cltAddGoods.setVisibility(View.GONE)
                binding.lltConfirm.setVisibility(View.GONE)
                binding.rltDelete.setVisibility(View.VISIBLE)
                binding.tvTitleEdit.text = "完成"
            } else {
                binding.cltAddGoods.setVisibility(View.VISIBLE)
                binding.lltConfirm.setVisibility(View.VISIBLE)
                binding.rltDelete.setVisibility(View.GONE)
                binding.tvTitleEdit.text = "编辑"
            }
            adapter?.notifyDataSetChanged()
        }
    }

    private fun initRecyclerView() {
        binding.rlvGoods.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))

        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rlvGoods, object : BaseAdapterInterface<StockGoodsInfoBean, ItemStockGoodsEditBinding> {
            override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemStockGoodsEditBinding {
                return ItemStockGoodsEditBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }

            // In edit mode a row shows a selection box and a read-only "price x number" summary.
            // Otherwise it shows the number and price fields, which can be tapped to open edit
            // dialogs.
            override fun setData(itemViewBinding: ItemStockGoodsEditBinding, item: StockGoodsInfoBean, position: Int, itemViewType: Int, helper: BaseViewHolder) {
                itemViewBinding.tvGoodsName.text = item.goods_name
                loadImage(item.goods_thumbnail, itemViewBinding.ivGoodsPic)

                if (mViewModel.isEdit.value == true) {
                    itemViewBinding.ivSelect.setVisibility(View.VISIBLE)
                    itemViewBinding.tvGoodsPrice.setVisibility(View.VISIBLE)
                    itemViewBinding.lltShow.setVisibility(View.GONE)

                    itemViewBinding.tvGoodsPrice.text = "¥" + item.inputPrice + " x " + item.inputNumber

                    itemViewBinding.ivSelect.setImageResource(if (item.isSelected) R.drawable.select_check_select else R.drawable.select_check_nomorl)
                } else {
                    itemViewBinding.lltShow.setVisibility(View.VISIBLE)
                    itemViewBinding.tvGoodsPrice.setVisibility(View.GONE)
                    itemViewBinding.ivSelect.setVisibility(View.GONE)

                    itemViewBinding.tvShowNumber.text = item.inputNumber.toString()
                    itemViewBinding.tvShowPrice.text = "¥" + item.inputPrice

                }

                // Purchase rows show total_number as stock, and refund rows show
                // available_inventory.
                when (args.createOrderType) {
                    CreateOrderType.Purchase ->
                        itemViewBinding.tvGoodsDes.text = "规格 " + item.item_name + "  库存 " + item.total_number + "(" + item.unit_name + ")"  // 选择订货时显示： 库存  只有总的库存数量
                    CreateOrderType.Refund ->
                        itemViewBinding.tvGoodsDes.text = "规格 " + item.item_name + "  可用库存 " + item.available_inventory + "(" + item.unit_name + ")"  // 选择退货时显示： 规格、可用库存 有可用库存数量
                    else -> {}
                }

                // Toggles this row's delete selection in the view model, keyed by sku_id.
                itemViewBinding.ivSelect.setOnClickListener {
                    mViewModel.updateSelectedDelete(item.sku_id)
                }

                // Quantity dialog. A purchase accepts values up to MAX_STOCKCOUNT inclusive and
                // rejects anything above it with a toast. A refund above available_inventory opens
                // a second dialog, and confirming it clamps the quantity. Example: with 5
                // available, input 8 prompts and sets 5 on confirm, while input 5 is applied
                // directly.
                itemViewBinding.tvShowNumber.setOnClickListener {
                    showMsgTC(activity, null, { input ->
                        val str = input.toString()
                        val inputNumber = str.toIntOrNull()

                        // toIntOrNull gives null for empty, non-numeric or out-of-Int-range text,
                        // so all of these get the minimum-zero toast.
                        if (inputNumber == null || inputNumber < 0) {
                            showToast("数量最小为0")
                        } else {
                            if (args.createOrderType == CreateOrderType.Purchase) {
                                // 采购
                                if (inputNumber <= StockGoodsRootViewModel.MAX_STOCKCOUNT) {
                                    // 未超过最大数量，直接用新的数量
                                    item.inputNumber = inputNumber
                                    // The bean is changed in place, so only this row is rebound.
                                    // The total is then recomputed from the list.
                                    adapter?.notifyItemChanged(position)
                                    mViewModel.updateRealTotalMoney(true)
                                } else {
                                    // 超过最大数量
                                    showToast("最大输入${StockGoodsRootViewModel.MAX_STOCKCOUNT}，当前为${inputNumber}")
                                }
                            } else {
                                // 退货
                                if (inputNumber > item.available_inventory) {
                                    // 数量 > 可用库存 - 提醒
                                    showMsgTC(activity, null, {
                                        // 调整 - 调整为可用库存数量
                                        item.inputNumber = item.available_inventory
                                        // Confirming the prompt applies available_inventory and
                                        // discards the number that was typed.
                                        adapter?.notifyItemChanged(position)
                                        mViewModel.updateRealTotalMoney(true)
                                    }, "数据超出可用库存范围，是否调整为可用库存数量？")
                                } else {
                                    // 数量 <= 可用库存 - 显示新的数量
                                    item.inputNumber = inputNumber
                                    adapter?.notifyItemChanged(position)
                                    mViewModel.updateRealTotalMoney(true)
                                }
                            }
                        }
                    }, "修改数量").setShowDscEdit("请输入数量", null, InputType.TYPE_CLASS_NUMBER)
                }

                // Price dialog, with input limited by CashierInputFilter. A refund needs a price
                // above zero, while a purchase also allows zero. The value is stored through
                // Double.toString, so typing 12 saves "12.0".
                itemViewBinding.tvShowPrice.setOnClickListener {

                    showMsgTC(activity, null, { input ->
                        val str = input.toString()
                        val price = str.toDoubleOrNull()

                        if (args.createOrderType == CreateOrderType.Refund) {
                            // 退货
                            if (price == null || price <= 0) {
                                showToast("价格最小为0.01")
                            } else {
                                item.inputPrice = price.toString()
                                adapter?.notifyItemChanged(position)
                                mViewModel.updateRealTotalMoney(true)
                            }
                        } else {
                            // 采购
                            if (price == null || price < 0) {
                                showToast("价格最小为0")
                            } else {
                                item.inputPrice = price.toString()
                                adapter?.notifyItemChanged(position)
                                mViewModel.updateRealTotalMoney(true)
                            }
                        }
                    }, "修改价格").setShowDscEdit2("请输入价格", null, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, filter = CashierInputFilter(null))

                }


            }
        }, object : DefaultRecyclerAdapter.OnItemClick<StockGoodsInfoBean> {
            // Opens goods detail only when isEdit is exactly false, so tapping a row in edit mode
            // does nothing, and neither does a null isEdit. Null ids are sent as 0.
            override fun onItemClick(item: StockGoodsInfoBean, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                if (mViewModel.isEdit.value == false) {
                    safeNavigate(R.id.action_orderCreateFragment_to_cgkcAddGoodsDetailFragment, CgkcAddGoodsDetailFragmentArgs(goodsId = item.goods_id ?: 0, skuId = item.sku_id ?: 0).toBundle())
                }
            }
        }, R.drawable.fenge_line_2)

    }

    /**
     * Re-applied on every resume, including on return from the screens this fragment navigates to.
     */
    override fun onResume() {
        super.onResume()

        ImmersionBar.with(requireActivity())
            .fitsSystemWindows(true)
            .statusBarColor(R.color.main)     // 状态栏背景颜色
            .statusBarDarkFont(true, 0.2f).init();  // 字体颜色变深
    }

    /**
     * The bus observers are bound to the fragment's own lifecycle, not viewLifecycleOwner. The
     * select_goods payload is an untyped ArrayList cast unchecked to StockGoodsInfoBean items.
     */
    override fun initListener() {
        super.initListener()

        // 接收采购商品
        LiveEventBus.get("select_goods", ArrayList::class.java)
            .observe(this) { it ->
                mViewModel.updateSelectedGoods(it as ArrayList<StockGoodsInfoBean>)
            }

        // 接收供货商
        LiveEventBus.get("event_select_supplier", SupplierItemBean::class.java)
            .observe(this) {
                // Delivers the supplier picked on the screen opened by pivSupplier.
                mViewModel.updateSupplier(it)
            }

        // 删除指定商品
        LiveEventBus.get("event_delete_goods", Int::class.java)
            .observe(this) {
                // Removes the matching goods from the selection by sku id.
                mViewModel.deleteBySkuId(it)
            }

        // 创建采购单成功，返回
        LiveEventBus.get("cgkc_create_success_back", Boolean::class.java)
            .observe(this) { it ->
                mViewModel.resetAllData()
            }


        // 供货商
        binding.pivSupplier.setOnClickListener {
            // Opens the supplier list in select mode; the choice comes back through
            // event_select_supplier.
            safeNavigate(R.id.action_orderCreateFragment_to_supplierFragment,
                    SupplierFragmentArgs(select = true).toBundle())
        }

        binding.cltAddGoods.setOnClickListener {
            // Goods cannot be picked before a supplier is set. The picker receives the operation
            // type matching the order type and the current selection as selectedGoodsJson.
            if (mViewModel.isHasSupplier) {
                // 选择采购商品
                safeNavigate(R.id.action_orderCreateFragment_to_stockGoodsRootFragment,
                        StockGoodsRootFragmentArgs(
                                if (args.createOrderType == CreateOrderType.Purchase) CgkcGoodsOperationType.PurchaseSelect else CgkcGoodsOperationType.RefundSelect,
                                mViewModel.selectedGoodsJson
                        ).toBundle())
            } else {
                showToast("请选择供货商")
            }
        }

        binding.llCreate.setOnClickListener {
            // Validation runs before the popup, so invalid data never reaches the confirmation
            // step.
            if(!checkData()){
                return@setOnClickListener
            }


            // The popup is built from the order type, goodsInputNum, the current total text and
            // the view model's time.
            val pop = CgkcPurchaseCreateConfirmPop(
                    this,
                    OrderCreateInfoModel(
                            args.createOrderType,
                            mViewModel.goodsInputNum,
                            mViewModel.realTotalMoney.value,
                            dateTime = mViewModel.time
                    )
            )

            // On confirm the popup is dismissed and the order is submitted. On success
            // savePurchaseCreate runs in the view lifecycle scope, so it is cancelled if the view
            // is destroyed.
            pop.callback = { orderCreateInfoModel ->
                pop.dismiss()
                confirmCreate(orderCreateInfoModel) { cgkcPurchaseCreateBean ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        savePurchaseCreate(this@CgkcOrderCreateFragment, cgkcPurchaseCreateBean)
                    }
                }
            }
            pop.showPopupWindow()
        }

        binding.llPreferential.setOnClickListener {
            // A purchase stores the entered amount in preferential. A refund stores it in
            // refundMoney, with the dialog prefilled from the current value. Both then recompute
            // with flag false, unlike the list edits, which pass true.
            if (args.createOrderType == CreateOrderType.Purchase) {
                // 优惠
                preferentialDialog = showMsgTC(activity, preferentialDialog, { input ->
                    mViewModel.preferential.value = input.toString()
                    mViewModel.updateRealTotalMoney(false)
                }, message = "优惠")
                        .setShowDscEdit2(
                                content = "请输入优惠金额",
                                content2 = null,
                                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                                filter = CashierInputFilter(null)
                        )

            } else {
                // 退货价格
                preferentialDialog = showMsgTC(activity, preferentialDialog, { input ->
                    mViewModel.refundMoney.value = input.toString()
                    mViewModel.updateRealTotalMoney(false)
                }, message = "修改退货价")
                        .setShowDscEdit2(
                                content = "请输入退货价",
                                content2 = mViewModel.refundMoney.value,
                                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                                filter = CashierInputFilter(null)
                        )

            }
        }

        // The delete selection is cleared before the toggle, so entering or leaving edit mode
        // always starts with nothing selected. A null isEdit counts as not editing, so the first
        // tap turns edit mode on.
        binding.tvTitleEdit.setOnClickListener {
            mViewModel.resetSelectedDelete()
            mViewModel.isEdit.value = (mViewModel.isEdit.value != true)
        }

        binding.llDelete.setOnClickListener {
            // Deletes the selected goods through the view model, which republishes selectedGoods
            // and so refreshes the list.
            mViewModel.delete()
        }

        binding.lltAllSelect.setOnClickListener {
            mViewModel.updateAllSelectedDelete()
        }

        binding.cltBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    /**
     * Requires a supplier, a non-empty goods list and at least one item with a non-zero quantity.
     * Example: two items both at quantity 0 fail with the same message as an empty list.
     */
    private fun checkData():Boolean{
        if(!mViewModel.isHasSupplier){
            showToast("请选择供货商")
            return false
        }

        val selectedGoods = mViewModel.selectedGoods.value
        val noGoods = "采购商品不能为空"
        val refundNoGoods = "退货商品不能为空"
        if (selectedGoods == null || selectedGoods.isEmpty()) {
            showToast(if (isPurchase) noGoods else refundNoGoods)
            return false
        }

        if (!selectedGoods.any { it.inputNumber != 0 }) {
            showToast(if (isPurchase) noGoods else refundNoGoods)
            return false
        }

        return true
    }

    /**
     * 确认创建采购单或退货单
     *
     */
    private fun confirmCreate(orderCreateInfoModel: OrderCreateInfoModel, okCallback: (cgkcPurchaseCreateBean: CgkcPurchaseCreateBean) -> Unit) {
        // Checked again because this runs from the popup callback, and the bus events can still
        // change the goods or supplier while the popup is open.
        if(!checkData()){
            return
        }

        // The warehouse value from the shared view model is passed as it is, even if it is null.
        // The callback fires with the created bean.
        if (args.createOrderType == CreateOrderType.Purchase) {
            mViewModel.addPurchaseOrder(viewModel.warehouseInfo.value, orderCreateInfoModel) { okCallback(it) }
        } else {
            mViewModel.addRefundOrder(viewModel.warehouseInfo.value, orderCreateInfoModel) { okCallback(it) }
        }
    }

}
