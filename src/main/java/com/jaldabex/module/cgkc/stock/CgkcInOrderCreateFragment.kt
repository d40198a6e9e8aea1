/*
 * Builds the screen for creating an inbound stock order. The user adds goods through a picker
 * screen, which posts its selection back over an event bus. On this screen they can set a quantity
 * per item, remove items in an edit mode and confirm through a popup. The selected goods, the edit
 * flag and the total all live in CgkcInOrderCreateViewModel; the fragment only observes that
 * LiveData and redraws the list. The warehouse name comes from a PurchaseStockViewModel shared
 * with the host activity.
 */
package com.jaldabex.module.cgkc.stock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.StockGoodsInfoBean
import com.jaldabex.module.cgkc.databinding.CgkcFragmentOutOrderCreateBinding
import com.jaldabex.module.cgkc.databinding.CgkcItemCheckCreateGoodsBinding
import com.jaldabex.module.cgkc.purchase.PurchaseStockViewModel
import com.jaldabex.module.cgkc.stock.view.CgkcOutInOrderCreateConfirmPop
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.safeNavigate

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.getViewModel

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseViewDialog

class CgkcInOrderCreateFragment :
    BaseMVVMFragment<CgkcInOrderCreateViewModel, CgkcFragmentOutOrderCreateBinding>() {
    private var confirmDialog: BaseViewDialog? = null
    /**
     * Stays null until initRecyclerView runs, so every use goes through a safe call and does
     * nothing before then.
     */
    var adapter: DefaultRecyclerAdapter<StockGoodsInfoBean, CgkcItemCheckCreateGoodsBinding>? = null
    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): CgkcFragmentOutOrderCreateBinding {
        return CgkcFragmentOutOrderCreateBinding.inflate(inflater, container, false)
    }

    /**
     * Koin creates this view model lazily, scoped to this fragment, so the list state lives only
     * as long as this screen.
     */
    override val mViewModel by lazy {
        getViewModel<CgkcInOrderCreateViewModel>()
    }
    /**
     * Scoped to the activity, so the warehouse chosen on another screen of the same activity is
     * visible here.
     */
    val viewModel by activityViewModels<PurchaseStockViewModel>()


    override fun initView() {
        super.initView()
        // The adapter is built before the observers are registered, so the first selectedGoods
        // emission finds a non-null adapter to fill.
        initRecyclerView()
        binding.apply {
            tvTitleName.text = "新建入库单"
            viewModel.warehouseInfo.observe(viewLifecycleOwner) {
                pivWarehouse.updateContent(it.warehouse_name)
            }
            mViewModel.selectedGoods.observe(viewLifecycleOwner) {

                // A null or empty selection hides the bottom action bar and the edit toggle,
                // leaving only the add-goods entry.
                if (it == null || it.isEmpty()) {
                    llBottom.visibility = View.GONE
                    tvTitleEdit.visibility = View.GONE
                } else {
                    llBottom.visibility = View.VISIBLE
                    tvTitleEdit.visibility = View.VISIBLE
                }
                adapter?.setList(it)
                // The total is recounted after every list replacement, and the select-all icon
                // shows whether every row is currently marked for deletion.
                mViewModel.updateCheckNumber()
                binding.ivAllSelect.setImageResource(if (mViewModel.isAllSelectDelete()) R.drawable.select_check_select else R.drawable.select_check_nomorl)
            }
            mViewModel.checkNumber.observe(viewLifecycleOwner) {
                tvTotalNumber.text = it.toString()
            }
            // A full notifyDataSetChanged is needed because setData reads the edit flag at bind
            // time, so every visible row must rebind to switch its layout.
            mViewModel.isEdit().observe(viewLifecycleOwner) {
                if (it) {
                    cltAddGoods.visibility = View.GONE
                    lltConfirm.visibility = View.GONE
                    rltDelete.visibility = View.VISIBLE
                    tvTitleEdit.text = "完成"
                } else {
                    cltAddGoods.visibility = View.VISIBLE
                    lltConfirm.visibility = View.VISIBLE
                    rltDelete.visibility = View.GONE
                    tvTitleEdit.text = "编辑"
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun initRecyclerView() {
        binding.apply {
            // Clips the list to 7dp rounded corners, converted to pixels for the current density.
            rlvGoods.setClipViewCornerRadius(UIUtilsSl.dip2px(7F))
            adapter =
                DefaultRecyclerAdapter.getInstanceLinearLayout(rlvGoods, object : BaseAdapterInterface<StockGoodsInfoBean, CgkcItemCheckCreateGoodsBinding> {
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

                    // Each bind rewrites the text, the visibility and the picture margin for both
                    // modes, because recycled rows keep whatever the previous item set.
                    override fun setData(
                        itemViewBinding: CgkcItemCheckCreateGoodsBinding,
                        item: StockGoodsInfoBean,
                        layoutPosition: Int,
                        itemViewType: Int,
                        helper: BaseViewHolder
                    ) {
                        itemViewBinding.apply {
                            tvGoodsName.text = item.goods_name
                            this@CgkcInOrderCreateFragment.loadImage(
                                item.goods_thumbnail,
                                ivGoodsPic
                            )
                            tvGoodsDes.text =
                                "规格 " + item.item_name + "  库存 " + item.total_number + "(" + item.unit_name + ")"
                            tvShowNumber.text = item.inputNumber.toString()
                            tvShowNumberDelete.text = item.inputNumber.toString()
                            tvTypeName.text = "入库量"
                            // In edit mode the picture shifts right to make room for the select box
                            if ( mViewModel.isEdit().value == true) {
                                ivGoodsPic.run {
                                    layoutParams =
                                        (layoutParams as ConstraintLayout.LayoutParams).apply {
                                            marginStart = UIUtilsSl.dip2px(15F)
                                        }
                                }
                                tvShowNumber.visibility = View.GONE
                                tvShowNumberDelete.visibility = View.VISIBLE
                                ivSelect.visibility = View.VISIBLE
                                ivSelect.setImageResource(if (item.isSelected) R.drawable.select_check_select else R.drawable.select_check_nomorl)
                            } else {
                                // The margin is reset to zero explicitly, because a row recycled
                                // from edit mode would otherwise keep its 15dp offset.
                                ivGoodsPic.run {
                                    layoutParams =
                                        (layoutParams as ConstraintLayout.LayoutParams).apply {
                                            marginStart = UIUtilsSl.dip2px(0F)
                                        }
                                }
                                tvShowNumber.visibility = View.VISIBLE
                                tvShowNumberDelete.visibility = View.GONE
                                ivSelect.visibility = View.GONE
                            }
                            // Opens an input dialog whose result is written straight into the
                            // item. Non-numeric text falls back to 0: "12" gives 12, "abc" gives
                            // 0. Only this row is then redrawn and the total recounted.
                            tvShowNumber.setOnClickListener {
                                showMsgTC(
                                    activity, null, { input ->
                                        item.inputNumber = input.toIntOrNull() ?: 0
                                        adapter?.notifyItemChanged(layoutPosition)
                                        mViewModel.updateCheckNumber()
                                    }, "修改入库量"
                                ).setShowDscEdit("请输入数量", null, 2)
                            }
                            // Selection for deletion is toggled by sku_id in the view model, which
                            // then re-emits the list.
                            ivSelect.setOnClickListener {
                                mViewModel.updateSelectedDelete(item.sku_id)
                            }
                        }
                    }

                }, object : DefaultRecyclerAdapter.OnItemClick<StockGoodsInfoBean> {}, R.drawable.fenge_line_2)
        }
    }

    override fun initListener() {
        super.initListener()
        // The picker sends a raw ArrayList, which is cast unchecked to StockGoodsInfoBean elements
        // before it replaces the current selection.
        LiveEventBus.get("select_goods", java.util.ArrayList::class.java)
            .observe(this) {
                mViewModel.updateSelectedGoods(it as ArrayList<StockGoodsInfoBean>)
            }
        // After a successful create elsewhere, the whole form is cleared so the next order starts
        // empty.
        LiveEventBus.get("cgkc_create_success_back", Boolean::class.java)
            .observe(this) {
               mViewModel.resetAllData()
            }
        binding.apply {
            cltAddGoods.setOnClickListener {
                // The current selection is passed as JSON, so the picker opens knowing which goods
                // are already chosen.
                safeNavigate(
                    R.id.action_global_stockGoodsRootFragment,
                    StockGoodsRootFragmentArgs(operationType = CgkcGoodsOperationType.InOrder, goods = mViewModel.getSelectedGoodsJson()).toBundle()
                )
            }
            tvTitleEdit.setOnClickListener {
                // Deletion marks are cleared before the mode flips, so entering or leaving edit
                // mode never keeps stale selections. A null flag flips to true.
                mViewModel.resetSelectedDelete()
                mViewModel.isEdit().value = mViewModel.isEdit().value != true
            }
            llCreate.setOnClickListener {
                // A null total counts as zero, and creation is blocked with a toast until at least
                // one unit is entered.
                if ((mViewModel.checkNumber.value ?: 0) == 0) {
                    showToast("入库商品不能为空")
                    return@setOnClickListener
                }
                val cgkcOutInOrderCreateConfirmPop =
                    CgkcOutInOrderCreateConfirmPop(this@CgkcInOrderCreateFragment, 1,  mViewModel.checkNumber.value.toString())
                cgkcOutInOrderCreateConfirmPop.callback = { _, remark ->
                    cgkcOutInOrderCreateConfirmPop.dismiss()
                    viewLifecycleOwner.lifecycleScope.launch {
                        mViewModel.createInOrder(remark)
                    }
                }
                cgkcOutInOrderCreateConfirmPop.showPopupWindow()
            }
            cltBack.setOnClickListener {
                requireActivity().onBackPressed()
            }
            llDelete.setOnClickListener {
                // Removing the marked rows is left to the view model, whose new list emission
                // updates the adapter through the observer above.
                mViewModel.delete()
            }
            lltAllSelect.setOnClickListener {
                // Select-all toggling is decided in the view model. The icon updates when the list
                // is re-emitted and isAllSelectDelete is read again.
                mViewModel.updateAllSelectedDelete()
            }
        }
    }
}
