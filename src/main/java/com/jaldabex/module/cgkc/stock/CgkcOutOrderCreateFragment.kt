/*
 * Builds an outbound stock order from goods picked on another screen, then submits it. Picked
 * goods arrive over the event bus and go to the fragment's own view model. Each change to that
 * view model's selectedGoods list refreshes the adapter, the bottom bar, the total and the
 * select-all icon. The isEdit() flag swaps the add and confirm controls for delete controls, then
 * rebinds every row so each row redraws in the current mode. Submitting stores the remark in the
 * view model, calls outOrderApi and, on success, opens the detail page for the returned order id.
 */
package com.jaldabex.module.cgkc.stock

import android.text.InputType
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
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseViewDialog

/**
 * Uses two view models. mViewModel is scoped to this fragment through Koin and holds the goods
 * list, delete selection, edit flag, totals and remark. viewModel is shared with the host activity
 * and is only read here for the warehouse name.
 */
class CgkcOutOrderCreateFragment :
    BaseMVVMFragment<CgkcOutOrderCreateViewModel, CgkcFragmentOutOrderCreateBinding>() {

    override val mViewModel: CgkcOutOrderCreateViewModel by viewModel()

    val viewModel: PurchaseStockViewModel by activityViewModels()

    /**
     * Stays null until initRecyclerView runs; every use goes through ?., so list updates made
     * before then are silently dropped.
     */
    private var adapter: DefaultRecyclerAdapter<StockGoodsInfoBean, CgkcItemCheckCreateGoodsBinding>? =
        null

    private var confirmDialog: BaseViewDialog? = null

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        CgkcFragmentOutOrderCreateBinding.inflate(inflater, container, false)

    override fun initView() {
        super.initView()
        // Runs before the observers below are registered, so the adapter exists when the first
        // selectedGoods value is delivered.
        initRecyclerView()
        viewModel.warehouseInfo.observe(viewLifecycleOwner) {
            binding.pivWarehouse.updateContent(it.warehouse_name)
        }
        // A null or empty list hides the bottom bar and the edit button. After the list is
        // replaced, updateCheckNumber recomputes the total shown in tvTotalNumber, and the
        // select-all icon is reset from isAllSelectDelete.
        mViewModel.selectedGoods.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) {
                binding.llBottom.visibility = View.GONE
                binding.tvTitleEdit.visibility = View.GONE
            } else {
                binding.llBottom.visibility = View.VISIBLE
                binding.tvTitleEdit.visibility = View.VISIBLE
            }
            adapter?.setList(it)
            mViewModel.updateCheckNumber()
            binding.ivAllSelect.setImageResource(
                if (mViewModel.isAllSelectDelete())
                    R.drawable.select_check_select
                else
                    R.drawable.select_check_nomorl
            )
        }

        mViewModel.checkNumber.observe(viewLifecycleOwner){
            binding.tvTotalNumber.text=it.toString()
        }

        // Rows read isEdit().value while binding instead of observing it, so notifyDataSetChanged
        // below is what makes existing rows show or hide their select boxes.
        mViewModel.isEdit().observe(viewLifecycleOwner){
            if (it){
                binding.cltAddGoods.visibility=View.GONE
                binding.lltConfirm.visibility=View.GONE
                binding.rltDelete.visibility=View.VISIBLE
                binding.tvTitleEdit.text="完成"
            }else{
                binding.cltAddGoods.visibility=View.VISIBLE
                binding.lltConfirm.visibility=View.VISIBLE
                binding.rltDelete.visibility=View.GONE
                binding.tvTitleEdit.text="编辑"
            }
            adapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {
        super.initData()

    }


    private fun initRecyclerView() {
        binding.rlvGoods.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rlvGoods, object :
            BaseAdapterInterface<StockGoodsInfoBean, CgkcItemCheckCreateGoodsBinding> {
            // Runs on every bind, including rebinds caused by notifyItemChanged and
            // notifyDataSetChanged, so each visual property is set in both branches.
            override fun setData(
                itemViewBinding: CgkcItemCheckCreateGoodsBinding,
                item: StockGoodsInfoBean,
                layoutPosition: Int,
                itemViewType: Int,
                helper: BaseViewHolder
            ) {
                itemViewBinding.tvGoodsName.text = item.goods_name

                this@CgkcOutOrderCreateFragment.loadImage(
                    item.goods_thumbnail,
                    itemViewBinding.ivGoodsPic
                )

                itemViewBinding.tvGoodsDes.text =
                    "规格 ${item.item_name}  可用库存 ${item.available_inventory}(${item.unit_name})"
                itemViewBinding.tvShowNumber.text = item.inputNumber.toString()
                itemViewBinding.tvShowNumberDelete.text = item.inputNumber.toString()
                itemViewBinding.tvTypeName.text = "出库量"
                // In edit mode the read-only quantity is swapped for tvShowNumberDelete, and the
                // select icon mirrors item.isSelected.
                if (mViewModel.isEdit().value==true) {
                    // In edit mode the picture moves right to make room for the select box
                    itemViewBinding.ivGoodsPic.run {
                        (this.layoutParams as ConstraintLayout.LayoutParams).also {
                            it.marginStart = UIUtilsSl.dip2px(15f)
                            this.layoutParams = it
                        }
                    }
                    itemViewBinding.tvShowNumber.visibility = View.GONE
                    itemViewBinding.tvShowNumberDelete.visibility = View.VISIBLE
                    itemViewBinding.ivSelect.visibility = View.VISIBLE
                    itemViewBinding.ivSelect.setImageResource(
                        if (item.isSelected)
                            R.drawable.select_check_select
                        else
                            R.drawable.select_check_nomorl
                    )
                }else{
                    // The margin is reset here because row views are recycled. Without this, a
                    // view last bound in edit mode would keep its 15dp offset.
                    itemViewBinding.ivGoodsPic.run {
                        (this.layoutParams as ConstraintLayout.LayoutParams).also {
                            it.marginStart = UIUtilsSl.dip2px(0f)
                            this.layoutParams = it
                        }
                    }
                    itemViewBinding.tvShowNumber.visibility = View.VISIBLE
                    itemViewBinding.tvShowNumberDelete.visibility = View.GONE
                    itemViewBinding.ivSelect.visibility = View.GONE
                }

                // Input that is not a number leaves the quantity unchanged because toIntOrNull
                // returns null. For example, "12" sets inputNumber to 12, while "" keeps the old
                // value. The bean is mutated in place, then the row is redrawn and the total
                // recomputed. layoutPosition is the one captured when the row was bound.
                itemViewBinding.tvShowNumber.setOnClickListener {
                    activity.showMsgTC(
                        null,
                        { number: String ->
                            item.inputNumber = number.toIntOrNull() ?: item.inputNumber
                            adapter?.notifyItemChanged(layoutPosition)
                            mViewModel.updateCheckNumber()
                        },
                        "修改出库量"
                    ).setShowDscEdit(
                        "请输入数量",
                        null,
                        InputType.TYPE_CLASS_NUMBER
                    )
                }

                // Passes sku_id, not the position, to the view model. The icon itself changes only
                // when the view model republishes the list and the rows are rebound.
                itemViewBinding.ivSelect.setOnClickListener {
                    mViewModel.updateSelectedDelete(item.sku_id)
                }
            }

            override fun initItemViewBinding(
                parent: ViewGroup,
                viewType: Int
            ): CgkcItemCheckCreateGoodsBinding {
                // attachToRoot is false because the RecyclerView attaches the row view itself.
                return CgkcItemCheckCreateGoodsBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
            }

        }, object : DefaultRecyclerAdapter.OnItemClick<StockGoodsInfoBean> {}, R.drawable.fenge_line_2)

    }


    override fun initListener() {
        super.initListener()

        // The bus payload arrives as a raw ArrayList and is cast unchecked, so the sender must
        // post StockGoodsInfoBean elements. A wrong type fails only when an element is read. The
        // observer is bound to the fragment, not to viewLifecycleOwner.
        LiveEventBus.get("select_goods", ArrayList::class.java).observe(this) {
            mViewModel.updateSelectedGoods(it as ArrayList<StockGoodsInfoBean>)
        }

        // Sent after an order is created; clears all entered data so the form starts empty.
        LiveEventBus.get("cgkc_create_success_back", Boolean::class.javaPrimitiveType!!).observe(this){
            mViewModel.resetAllData()
        }

        // Sends the current selection as JSON along with the OutOrder operation type, so the
        // picker receives the goods already chosen.
        binding.cltAddGoods.setOnClickListener {
            safeNavigate(
                R.id.action_global_stockGoodsRootFragment,
                StockGoodsRootFragmentArgs(
                    CgkcGoodsOperationType.OutOrder,
                    mViewModel.getSelectedGoodsJson()
                ).toBundle()
            )
        }

        // The delete selection is cleared before the flag flips, so entering or leaving edit mode
        // starts with nothing marked. A null flag counts as false, so the first tap enters edit
        // mode.
        binding.tvTitleEdit.setOnClickListener {
            mViewModel.resetSelectedDelete()
            mViewModel.isEdit().value= !(mViewModel.isEdit().value==true)
        }

        binding.llCreate.setOnClickListener {
            // A null or zero total blocks submission with a toast. Otherwise the total, for
            // example 5, is shown in the confirm dialog as "5".
            if (mViewModel.checkNumber.value != null && mViewModel.checkNumber.value != 0) {
                val dialog = CgkcOutInOrderCreateConfirmPop(
                    this,
                    0,
                    mViewModel.checkNumber.value.toString()
                )

                // The dialog closes before the request starts, and a null remark becomes an empty
                // string. The remark is stored in out_remark rather than passed to outOrderApi.
                dialog.callback = { _, remark ->
                    dialog.dismiss()
                    val submit: (String) -> Unit = { p1 ->
                        viewLifecycleOwner.lifecycleScope.launch {
                            mViewModel.out_remark.value=p1
                            showLoadingDialog()
                            // On success, a null order id falls back to 0 in the navigation
                            // arguments. On error, the exception's msg is shown as a toast.
                            when(val result= mViewModel.outOrderApi()){
                                is NetResult.Success -> {
                                    showToast("出库成功！")
                                    safeNavigate(
                                        R.id.action_cgkcOutOrderCreateFragment_to_cgkcViewOutOrderDetailFragment,
                                        CgkcOutWarehouseDetailFragmentArgs(result.data.id ?: 0).toBundle()
                                    )
                                }

                                is NetResult.Error -> showToast(result.exception.msg)
                            }
                            // Runs after both result branches, so the loading dialog closes
                            // whether the request succeeds or fails.
                            showLoadingDialog(false)
                        }
                    }
                    submit(remark ?: "")
                }

                dialog.showPopupWindow()
            }else{
                showToast("出库商品不能为空")
            }

        }

        binding.cltBack.setOnClickListener {
            // Delegates to the activity's back handling instead of popping navigation directly.
            requireActivity().onBackPressed()
        }

        binding.llDelete.setOnClickListener {
            // Removes the rows marked for deletion; the list and total refresh through the
            // selectedGoods observer.
            mViewModel.delete()
        }

        binding.lltAllSelect.setOnClickListener {
            // Toggles every row's delete mark at once; the select-all icon follows the republished
            // list.
            mViewModel.updateAllSelectedDelete()
        }
    }


}
