/*
 * Builds the stock-check order creation screen: it lists the chosen goods, takes a counted
 * quantity for each item, shows how far that count is from recorded stock, and submits the order.
 * Goods arrive as a "select_goods" event bus message and go into the screen's own view model. That
 * view model's selectedGoods, checkNumber and isEdit live data then drive the list, the total and
 * the toolbar. The warehouse comes from a view model shared with the activity and is passed to
 * createOrder along with the remark typed in a confirm dialog. Edit mode swaps the add and confirm
 * controls for delete controls and redraws every row with a selection icon.
 */
package com.jaldabex.module.cgkc.stock

import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.StockGoodsInfoBean
import com.jaldabex.module.cgkc.databinding.CgkcFragmentCheckOrderCreateBinding
import com.jaldabex.module.cgkc.databinding.CgkcItemCheckCreateGoodsBinding
import com.jaldabex.module.cgkc.purchase.PurchaseStockViewModel
import com.jaldabex.module.cgkc.stock.holder.CgkcCheckOrderCreateConfirmHolder
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.safeNavigate
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.baseall.showViewTC
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseViewDialog
import kotlin.math.abs

/**
 * desc   ：盘点单创建页
 */
class CgkcCheckOrderCreateFragment : BaseMVVMFragment<CgkcCheckOrderCreateViewModel, CgkcFragmentCheckOrderCreateBinding>() {
    /**
     * Screen-scoped view model injected by Koin; it holds the goods list, the edit flag, the
     * totals and the order creation call.
     */
    override val mViewModel: CgkcCheckOrderCreateViewModel by viewModel<CgkcCheckOrderCreateViewModel>()

    /**
     * Scoped to the hosting activity, so a warehouse chosen on another screen of the same activity
     * is visible here; only warehouseInfo is read from it.
     */
    val viewModel: PurchaseStockViewModel by activityViewModels()
    /**
     * Kept so that later taps on the create button pass the same dialog back to showViewTC, and so
     * the confirm callback can dismiss it.
     */
    private var confirmDialog: BaseViewDialog? = null
    /**
     * Null until initRecyclerView runs, which is why the observers and click handlers reach it
     * through safe calls.
     */
    private var adapter: DefaultRecyclerAdapter<StockGoodsInfoBean, CgkcItemCheckCreateGoodsBinding>? = null

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): CgkcFragmentCheckOrderCreateBinding {
        return CgkcFragmentCheckOrderCreateBinding.inflate(inflater, container, false)
    }

    /**
     * 初始化View
     */
    override fun initView() {
        super.initView()
        // Runs before the observers are registered, so setList and notifyDataSetChanged have an
        // adapter to act on.
        initRecyclerView()
        viewModel.warehouseInfo.observe(this) {
            binding.pivWarehouse.updateContent(it.warehouse_name)
        }

        // Shows the bottom bar and edit toggle only for a non-empty list. Each new list also
        // changes the total and the all-selected state, so both are recomputed here.
        mViewModel.selectedGoods.observe(this) {
            if (it.isNullOrEmpty()) {
                binding.llBottom.isVisible = false
                binding.tvTitleEdit.isVisible = false
            } else {
                binding.llBottom.isVisible = true
                binding.tvTitleEdit.isVisible = true
            }
            adapter?.setList(it)
            mViewModel.updateCheckNumber()
            binding.ivAllSelect.setImageResource(if (mViewModel.isAllSelectDelete()) R.drawable.select_check_select else R.drawable.select_check_nomorl)
        }

        mViewModel.checkNumber.observe(this) {
            binding.tvTotalNumber.text = "$it"
        }

        // Rows read isEdit only when they are bound, so every row is rebound to switch between the
        // plain count and the delete-mode views.
        mViewModel.isEdit.observe(this) {
            if (it) {
                binding.cltAddGoods.isVisible = false
                binding.lltConfirm.isVisible = false
                binding.rltDelete.isVisible = true
                binding.tvTitleEdit.text = "完成"
            } else {
                binding.cltAddGoods.isVisible = true
                binding.lltConfirm.isVisible = true
                binding.rltDelete.isVisible = false
                binding.tvTitleEdit.text = "编辑"
            }
            adapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {
        super.initData()
    }

    private fun initRecyclerView() {
        binding.rlvGoods.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rlvGoods,
            object : BaseAdapterInterface<StockGoodsInfoBean, CgkcItemCheckCreateGoodsBinding> {
                override fun setData(
                    itemViewBinding: CgkcItemCheckCreateGoodsBinding,
                    item: StockGoodsInfoBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    itemViewBinding.tvGoodsName.text = item.goods_name
                    this@CgkcCheckOrderCreateFragment.loadImage(item.goods_thumbnail, itemViewBinding.ivGoodsPic)
                    itemViewBinding.tvGoodsDes.text = "规格 ${item.item_name} 库存 ${item.total_number}(${item.unit_name})"
                    itemViewBinding.tvTypeName.text = "盘点量"
                    itemViewBinding.tvShowNumber.text = "${item.inputNumber}"
                    itemViewBinding.tvShowNumberDelete.text = "${item.inputNumber}"
                    // Treats a null edit flag as false, matching the toggle handler.
                    val isEdit = mViewModel.isEdit.value == true
                    if (isEdit) {
                        // Edit mode shifts the picture 15dp to make room for the select icon. The
                        // else branch sets the margin back to 0 because recycled row views keep
                        // the params from their previous binding.
                        val layoutParams = (itemViewBinding.ivGoodsPic.layoutParams as ConstraintLayout.LayoutParams)
                        layoutParams.marginStart = UIUtilsSl.dip2px(15f)
                        itemViewBinding.ivGoodsPic.layoutParams = layoutParams
                        itemViewBinding.tvShowNumber.isVisible = false
                        itemViewBinding.tvShowNumberDelete.isVisible = true
                        itemViewBinding.ivSelect.isVisible = true
                        itemViewBinding.ivSelect.setImageResource(if (item.isSelected) R.drawable.select_check_select else R.drawable.select_check_nomorl)
                    } else {
                        val layoutParams = (itemViewBinding.ivGoodsPic.layoutParams as ConstraintLayout.LayoutParams)
                        layoutParams.marginStart = UIUtilsSl.dip2px(0f)
                        itemViewBinding.ivGoodsPic.layoutParams = layoutParams
                        itemViewBinding.tvShowNumber.isVisible = true
                        itemViewBinding.tvShowNumberDelete.isVisible = false
                        itemViewBinding.ivSelect.isVisible = false
                    }

                    // Counted minus recorded stock, with null read as 0. For example, a count of 8
                    // against stock of 10 gives -2, shown as "盘亏" with "-2". A count of 12 gives
                    // "+2" under "盘盈", and equal values show "0" under "盘平".
                    val number = (item.inputNumber ?: 0) - (item.total_number ?: 0)
                    if (number > 0) {
                        itemViewBinding.tvCheckStatus.text = "盘盈"
                        itemViewBinding.tvCheckNumber.text = "+${number}"
                        itemViewBinding.tvCheckNumber.setTextColor(resources.getColor(R.color.main))
                    } else if (number < 0) {
                        itemViewBinding.tvCheckStatus.text = "盘亏"
                        // Writes the sign itself and shows the absolute value, so the minus
                        // appears exactly once.
                        itemViewBinding.tvCheckNumber.text = "-${abs(number)}"
                        itemViewBinding.tvCheckNumber.setTextColor(resources.getColor(R.color.tx_color1))
                    } else {
                        itemViewBinding.tvCheckStatus.text = "盘平"
                        itemViewBinding.tvCheckNumber.text = "${number}"
                        itemViewBinding.tvCheckNumber.setTextColor(resources.getColor(R.color.text_color_4))
                    }

                    // Opens a numeric input dialog for the count. Empty or non-numeric input is
                    // stored as 0. The item is changed in place, only this row is redrawn, and the
                    // total is then recomputed from the list.
                    itemViewBinding.tvShowNumber.setOnClickListener {
                        activity.showMsgTC(
                            null,
                            { input ->
                                item.inputNumber = input.toIntOrNull() ?: 0
                                // Uses the position captured when this row was bound.
                                adapter?.notifyItemChanged(layoutPosition)
                                mViewModel.updateCheckNumber()
                            },
                            "修改盘点量",
                            null
                        ).setShowDscEdit(
                            "请输入数量",
                            null,
                            InputType.TYPE_CLASS_NUMBER
                        )
                    }

                    itemViewBinding.ivSelect.setOnClickListener {
                        // Delete selection is tracked by sku_id, not by list position.
                        mViewModel.updateSelectedDelete(item.sku_id)
                    }
                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): CgkcItemCheckCreateGoodsBinding {
                    return CgkcItemCheckCreateGoodsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                }
            },
            object : DefaultRecyclerAdapter.OnItemClick<StockGoodsInfoBean> {
                // Row taps do nothing; quantity editing goes through tvShowNumber and selection
                // goes through ivSelect.
                override fun onItemClick(item: StockGoodsInfoBean, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                }
            },
            R.drawable.fenge_line_2
        )
    }

    override fun initListener() {
        super.initListener()
        // The event carries a raw ArrayList, and its elements are treated as StockGoodsInfoBean
        // when they replace the selection.
        LiveEventBus.get("select_goods", ArrayList::class.java).observe(this) {
            mViewModel.updateSelectedGoods(it as ArrayList<StockGoodsInfoBean>)
        }

        // After an order is created successfully, this clears the screen so a new order can be
        // started.
        LiveEventBus.get("cgkc_create_success_back", Boolean::class.java).observe(this) {
            mViewModel.resetAllData()
        }

        binding.cltAddGoods.setOnClickListener {
            // Opens the goods picker in Check mode and passes the current selection to it as JSON
            // from the view model.
            safeNavigate(
                this,
                R.id.action_global_stockGoodsRootFragment,
                StockGoodsRootFragmentArgs(CgkcGoodsOperationType.Check, mViewModel.getSelectedGoodsJson()).toBundle()
            )
        }

        binding.llCreate.setOnClickListener {
            // The dialog is dismissed whatever the outcome, and the order is created only when
            // isSubmit is true. The launch uses the view lifecycle scope, so it is cancelled if
            // the view is destroyed. The warehouse value is passed as it is, even if it is still
            // null.
            val holder = CgkcCheckOrderCreateConfirmHolder(this@CgkcCheckOrderCreateFragment) { isSubmit, _, remark ->
                confirmDialog?.dismiss()
                if (isSubmit) viewLifecycleOwner.lifecycleScope.launch {
                    mViewModel.createOrder(viewModel.warehouseInfo.value, remark)
                }
            }
            // Gives the dialog the surplus and shortage counts kept by the view model.
            holder.setData(Pair(mViewModel.checkPlusNumber, mViewModel.checkMinusNumber))
            confirmDialog = activity.showViewTC(
                holder,
                dialog = confirmDialog,
                isBackTouchOutSide = false
            )
        }

        binding.tvTitleEdit.setOnClickListener {
            // Clears delete marks on every toggle so that selections do not carry over between
            // modes.
            mViewModel.resetSelectedDelete()
            // A null flag counts as false, so the first tap turns edit mode on.
            mViewModel.isEdit.value = !(mViewModel.isEdit.value ?: false)
        }

        binding.cltBack.setOnClickListener {
            requireActivity().onBackPressed()
        }

        binding.llDelete.setOnClickListener {
            // Removes the goods currently marked for deletion.
            mViewModel.delete()
        }

        binding.lltAllSelect.setOnClickListener {
            // Selects or clears every row for deletion.
            mViewModel.updateAllSelectedDelete()
        }
    }
}
