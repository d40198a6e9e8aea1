/*
 * Builds the screen for an after-sales request on one order. It is started with an order id, which
 * is handed to the view model, and it shows that order's returnable goods in a list. Each row
 * edits unit, quantity and remarks directly on its item object, and asks the view model to
 * recompute through changeUnit. The goods-total field is refreshed whenever shSelectGoodsM or
 * shSelectGoodsItemM emits. On submit, the form fields are copied into the view model, each row
 * becomes a ShSubmitGoods, and the list goes to addSh.
 */
package com.valvoza.shuzhigyl.main.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.ShSelectGoodItem
import com.valvoza.shuzhigyl.bean.ShSubmitGoods
import com.valvoza.shuzhigyl.databinding.ActivityCreateAfterSalesBinding
import com.valvoza.shuzhigyl.databinding.ItemShGoodsBinding
import com.valvoza.shuzhigyl.main.holder.CartUnitSelectPopHolder
import com.valvoza.shuzhigyl.viewmodel.CreateAfterSalesViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.is0Start
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.LoadingLayout

@SuppressLint("SetTextI18n")
class CreateAfterSalesActivity :
    BaseMVVMActivity<CreateAfterSalesViewModel, ActivityCreateAfterSalesBinding>(),
    MultiplesStatusViewInterface {
    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView
    companion object {
        /**
         * Stores the id under "order_id", the same key that the view model parameter reads back
         * when the activity is created.
         */
        fun goHere(order_id: String) {
            UIUtilsSl.startActivity(
                CreateAfterSalesActivity::class.java,
                Bundle().apply { putString("order_id", order_id) }
            )
        }
    }
    override val binding: ActivityCreateAfterSalesBinding by lazy {
        ActivityCreateAfterSalesBinding.inflate(layoutInflater)
    }
    /**
     * Passes the order id to the view model through Koin; getStringExtra yields null if the extra
     * was never put.
     */
    override val mViewModel: CreateAfterSalesViewModel by viewModel() {
        parametersOf(intent.getStringExtra("order_id"))
    }
    /**
     * Assigned in initView; its data list is the same list handed to changeUnit, so row edits and
     * recalculation see the same item objects.
     */
    var adapter: DefaultRecyclerAdapter<ShSelectGoodItem, ItemShGoodsBinding>? = null
    override fun initView() {
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvGoods,
            object : BaseAdapterInterface<ShSelectGoodItem, ItemShGoodsBinding> {
                @SuppressLint("SetTextI18n")
                override fun setData(
                    itemViewBinding: ItemShGoodsBinding,
                    item: ShSelectGoodItem,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // A null is_gift counts as 0, so only a positive value adds the gift prefix;
                    // the unit click below uses the same test.
                    itemViewBinding.tvGoodsItem.text = "${if ((item.is_gift ?: 0) > 0) "【赠品】" else ""}${item.goods_name}"
                    itemViewBinding.tvSn.text = item.sku_sn
                    itemViewBinding.tvDj.text = "单价:${UIUtilsSl.formatPrice(item.goods_price!!)}"
                    itemViewBinding.tvUnit.text = item.unit_name
                    itemViewBinding.tvKtNum.text = "可退数量:${item.refundable_goods_number}"
                    loadImage(this@CreateAfterSalesActivity, item.goods_thumbnail, itemViewBinding.ivGoodsItem)
                    itemViewBinding.llUnit.setOnClickListenerOnce {
                        // gift items keep their unit
                        if ((item.is_gift ?: 0) > 0) return@setOnClickListenerOnce
                        // The chosen unit goes to changeUnit together with the whole list and this
                        // item; the final true differs from the quantity path below, which passes
                        // false.
                        val holder = CartUnitSelectPopHolder(this@CreateAfterSalesActivity.mContext) {
                            mViewModel.changeUnit(adapter?.data, item, it, null, true)
                        }
                        holder.setData(item.unit)
                        holder.show(itemViewBinding.llUnit, item.unit_id)
                    }
                    itemViewBinding.etBz.setText(item.remarks) {
                        item.remarks = it
                    }
                    // Detaches the listener before filling a recycled row, so writing the stored
                    // quantity does not run the checks or clamp the previous item's value.
                    itemViewBinding.etItemNum.setTextAfterChange(null)
                    itemViewBinding.etItemNum.setText(item.goods_number)
                    itemViewBinding.etItemNum.setTextAfterChange {
                        when {
                            // drop a leading zero
                            it.is0Start() -> {
                                // "05" becomes "5"; setText fires this listener again with the
                                // trimmed text, which then goes through the other branches.
                                itemViewBinding.etItemNum.setText(it.toString().substring(1))
                            }
                            it.isNullOrEmpty().not() -> {
                                // Example: with 3 returnable, typing 5 shows the toast and resets
                                // both the item and the field to "3".
                                if (it.toString().toLong() > item.refundable_goods_number) {
                                    showToast("退货数量不能大于可退数量${item.refundable_goods_number}")
                                    item.goods_number = item.refundable_goods_number.toString()
                                    itemViewBinding.etItemNum.setText(item.goods_number)
                                } else {
                                    item.goods_number = it.toString()
                                    // Passes no item or unit, only the updated list, so the view
                                    // model recalculates from the current quantities.
                                    mViewModel.changeUnit(adapter?.data, null, null, null, false)
                                    // Moves the cursor to the end because the field may have been
                                    // rewritten while typing.
                                    itemViewBinding.etItemNum.setSelection(itemViewBinding.etItemNum.text.toString().length)
                                }
                            }
                            else -> {
                                // Clearing the field leaves goods_number null, which the submit
                                // loop then rejects.
                                item.goods_number = null
                            }
                        }
                    }
                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ) =
                    ItemShGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            },
            fgLineDrawable = R.drawable.fenge_line_10_tran
        )
        // Caps the refund amount at the goods total, for example a total of 100 and an input of
        // 120 resets the field to 100. There is no check until the goods have loaded.
        binding.dstTkje.setChangeListener {
            mViewModel.shSelectGoodsM.value?.goods_amount?.let { goodsAmount ->
                if (it.isNullOrBlank()) return@setChangeListener
                if (it.toDouble() > goodsAmount.toDouble()) {
                    showToast("申请退款金额不能大于商品总额$goodsAmount")
                    binding.dstTkje.dealerText = goodsAmount
                }
            }
        }
        binding.dstFile.setLoadViewModel(mViewModel, mContext as LifecycleOwner)
    }

    override fun initListener() {
        super.initListener()

        // A full load replaces the rows and sets the order number and total.
        mViewModel.shSelectGoodsM.observe(this) {
            adapter?.setList(it.goods)
            binding.tvOrderSn.text = "关联订单　${it.order_sn}"
            binding.dstSpze.dealerText = UIUtilsSl.formatPrice(it.goods_amount!!)
        }

        // A recalculation only refreshes the total; the rows keep their own edited objects.
        mViewModel.shSelectGoodsItemM.observe(this) {
            binding.dstSpze.dealerText = UIUtilsSl.formatPrice(it.goods_amount!!)
        }
        binding.llBottom.setOnClickListener {
            // Validates the refund amount and copies the form fields into the view model before
            // the rows are collected.
            if (!enableSave()) return@setOnClickListener
            val listItems = mutableListOf<ShSubmitGoods>()
            adapter?.data?.forEach {
                if (it.goods_number.isNullOrBlank()) {
                    showToast("退货数量不能为空")
                    // Returns from the whole click handler, so one empty quantity cancels the
                    // submission.
                    return@setOnClickListener
                }
                listItems.add(
                    ShSubmitGoods(
                        it.goods_id,
                        it.goods_sku_id,
                        it.unit_id,
                        it.goods_number,
                        it.remarks,
                        it.is_gift,
                        it.rec_id,
                        it.unit_id
                    )
                )
            }
            mViewModel.addSh(listItems)
        }
        binding.llBottom.setOtherOnClickListener {
            onBackPressed()
        }
        // Starts the load only after the observers above are registered, so the first result is
        // delivered to them.
        onRefresh()
    }

    private fun enableSave(): Boolean {
        if (binding.dstTkje.dealerText.isNullOrBlank()) {
            showToast("申请退款金额不能为空")
            return false
        }
        // Runs only after the blank check passed, so the view model never receives an empty refund
        // amount from here.
        mViewModel.consult_amount = binding.dstTkje.dealerText
        mViewModel.attachment = binding.dstFile.dealerText
        mViewModel.remarks = binding.dstBz.dealerText
        return true
    }

    /**
     * Reloads the returnable goods list, which arrives through shSelectGoodsM.
     */
    override fun onRefresh() {
        mViewModel.getKtGoodsList()
    }

    override fun getBaseBackString(): String {
        return "您确定要退出吗？"
    }
}
