/*
 * Shows the goods of one order as a checklist where the user picks the items and the quantities to
 * refund, then submits the refund. initListener reads the order id from the intent and asks the
 * view model for the goods. The observed result fills the adapter built in initData, and initView
 * attaches that adapter to the list. Row controls change each DdglRefundGoodsItem in place
 * (checked, checked_count), and the confirm button later filters those same objects to build the
 * refund request. A "notify_user_refund_success" event on LiveEventBus closes the screen.
 */
package com.jaldabex.module.ddgl.activity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.bean.DdglRefundGoodsItem
import com.jaldabex.module.ddgl.bean.DdglUserRefundSendGoods
import com.jaldabex.module.ddgl.databinding.DdglActivityDkRefundSubmitBinding
import com.jaldabex.module.ddgl.databinding.DdglItemOrderGoodsSelectBinding
import com.jaldabex.module.ddgl.getGiftStr
import com.jaldabex.module.ddgl.viewmodel.DdglRefundDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class DdglDKRefundSubmitActivity : BaseMVVMActivity<DdglRefundDetailViewModel, DdglActivityDkRefundSubmitBinding>() {

    /**
     * Built in initData. Row listeners, the select-all box and the confirm button all read and
     * change the same item list held here.
     */
    var adapter: DefaultRecyclerAdapter<DdglRefundGoodsItem, DdglItemOrderGoodsSelectBinding>? =
        null
    /**
     * The confirm tap passes this dialog to showMsgTC and stores the one returned, so later taps
     * pass the stored dialog back in.
     */
    var commonDialog: BaseMessageDialog? = null

    override val isMainStatus = true

    override fun initData() {
        super.initData()
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object :
                BaseAdapterInterface<DdglRefundGoodsItem, DdglItemOrderGoodsSelectBinding> {
                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): DdglItemOrderGoodsSelectBinding {
                    return DdglItemOrderGoodsSelectBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                }

                // Declared on the adapter callback object rather than per row, so every row passes
                // the same stored dialog to showMsgTC.
                var numEditTc: BaseMessageDialog? = null
                override fun setData(
                    itemViewBinding: DdglItemOrderGoodsSelectBinding,
                    item: DdglRefundGoodsItem,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    itemViewBinding.apply {
                        this@DdglDKRefundSubmitActivity.loadImage(item.goods_thumbnail, ivGoods)
                        tvGoodsName.text = item.act_flag.getGiftStr() + item.goods_name
                        tvGoodsDesc.text = item.sku_name
                        // A null price is formatted as "0".
                        tvGoodsPrice.text = UIUtilsSl.formatPrice(item.goods_price ?: "0").toString()
                        tvGoodsCount.text = item.checked_count.toString()
                        tvGoodsCount.setOnClickListener {
                            // Each edit in the dialog's input field goes to
                            // item.inputNumberChanged, and confirming calls
                            // item.inputNumberConfirm with this activity.
                            numEditTc = (mContext as Activity).showMsgTC(numEditTc, {
                                item.inputNumberConfirm(this@DdglDKRefundSubmitActivity)
                            }, "输入数量").setShowDscEdit("输入售后数量", item.checked_count.toString(), 2) {
                                item.inputNumberChanged(it)
                            }
                        }
                        cbSingle.isChecked = item.checked
                        cbSingle.setOnClickListener {
                            item.checked = cbSingle.isChecked
                            adapter?.notifyItemChanged(layoutPosition)
                            // return@forEach only ends the current lambda call, so once a false is
                            // seen every later item is skipped. For example, states [true, false,
                            // true] give true, then false, then the third is skipped, so the
                            // result is false.
                            var isAllChecked = true
                            adapter?.data
                                ?.forEach {
                                    // 如果当前商品已经被判定为未选中，则合计必定为false
                                    if (!isAllChecked) return@forEach
                                    isAllChecked = it.checked
                                }
                            binding.cbAll.isChecked = isAllChecked
                        }
                        // The button is disabled at zero, and the listener checks again so the
                        // count never drops below 0.
                        ivCut.isEnabled = item.checked_count > 0
                        ivCut.setOnClickListener {
                            if (item.checked_count > 0) {
                                item.checked_count--
                                it.post { adapter?.notifyItemChanged(adapter!!.data.indexOf(item)) }
                            }
                        }
                        // The upper limit is goods_number. When it is null the limit is 0, so the
                        // add button stays disabled.
                        ivAdd.isEnabled = item.checked_count < (item.goods_number ?: 0)
                        ivAdd.setOnClickListener {
                            if (item.checked_count < (item.goods_number ?: 0)) {
                                item.checked_count++
                                it.post { adapter?.notifyItemChanged(adapter!!.data.indexOf(item)) }
                            }
                        }

                    }
                }

            },
            object : DefaultRecyclerAdapter.OnItemClick<DdglRefundGoodsItem> {}
        )
    }

    override fun initView() {
        super.initView()
        binding.apply {
            binding.rvMain.layoutManager = LinearLayoutManager(this@DdglDKRefundSubmitActivity)
            binding.rvMain.adapter = adapter
        }
    }

    override fun initListener() {
        super.initListener()
        // A success event shows a toast and leaves the screen.
        LiveEventBus.get("notify_user_refund_success", String::class.java).observe(this) {
            showToast("操作成功")
            onBackPressed()
        }
        // Each new result replaces the whole list, which drops any selections made so far.
        mViewModel.userRefundBeanM.observe(this) { beanM ->
            adapter?.setList(beanM.refund_goods)
        }

        // If the intent has no "orderId" extra, 0 is requested.
        val orderId = intent.getIntExtra("orderId", 0)
        mViewModel.getRefundGoodsList(orderId)

        binding.apply {
            cbAll.setOnClickListener {
                // Every item takes the select-all box's state, then all rows are redrawn.
                adapter?.data?.forEach { it.checked = binding.cbAll.isChecked }
                adapter?.notifyDataSetChanged()
            }
            tvOk.setOnClickListener {
                adapter?.data?.apply {
                    // An item counts only if it is checked and its quantity is above zero.
                    val checkList = filter { it.checked && it.checked_count > 0 }
                    if (checkList.isNotEmpty()) {
                        val amount = checkList.fold(0.0){acc: Double, s: DdglRefundGoodsItem ->
                            acc + (s.goods_price ?: "0").toString().toDouble() * s.checked_count
                        }
                        // Each selected item becomes a pair of its goods_id and the chosen
                        // quantity.
                        val refundSendGoodsList = checkList.map { DdglUserRefundSendGoods(it.goods_id, it.checked_count) }
                        commonDialog = showMsgTC(commonDialog, {
                            // The request is sent only after the user confirms in the dialog.
                            refundConfirmAction(this@DdglDKRefundSubmitActivity, refundSendGoodsList, amount)
                        }, "确认后则该商品的所付金额将原路退回给买家", "确认")
                    } else {
                        // Shown when no item is both checked and above zero.
                        showToast("请先选择商品和数量")
                    }
                }
            }
        }
    }

    override val binding: DdglActivityDkRefundSubmitBinding by lazy {
        DdglActivityDkRefundSubmitBinding.inflate(layoutInflater)
    }

    override val mViewModel by viewModel<DdglRefundDetailViewModel>()

    companion object {
        // Stores the id under "orderId", the key initListener reads back.
        fun goHere(orderId: Int) {
            val bundle = Bundle().apply {
                putInt("orderId", orderId)
            }
            UIUtilsSl.startActivity(DdglDKRefundSubmitActivity::class.java, bundle)
        }
    }
}
