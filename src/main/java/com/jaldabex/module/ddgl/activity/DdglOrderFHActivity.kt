/*
 * Shows the goods of one order waiting to ship, lets the user tick rows and set a quantity for
 * each, and passes the chosen rows to DdglOrderFHSubmitActivity. goHere puts orderId, psType,
 * consignee and consigneeAddr into the launch Bundle. initData builds the list adapter, and
 * initView attaches it. initListener uses psType to pick the store or express data source,
 * observes it and then requests the data. Every loaded list starts fully selected at its remaining
 * quantity. The screen closes when a "notify_order_item_refresh" event arrives.
 */
package com.jaldabex.module.ddgl.activity

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.bean.DdglOrderHXGoodsItem
import com.jaldabex.module.ddgl.databinding.DdglActivityOrderFhBinding
import com.jaldabex.module.ddgl.databinding.DdglItemOrderGoodsSelectBinding
import com.jaldabex.module.ddgl.getGiftStr
import com.jaldabex.module.ddgl.viewmodel.DdglOrderFHViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * 订单发货页面
 */
class DdglOrderFHActivity : BaseMVVMActivity<DdglOrderFHViewModel, DdglActivityOrderFhBinding>() {
    override val isMainStatus: Boolean = true

    override val binding: DdglActivityOrderFhBinding by lazy {
        DdglActivityOrderFhBinding.inflate(layoutInflater)
    }
    override val mViewModel: DdglOrderFHViewModel by viewModel()

    /**
     * Stays null until initData assigns it, and every use goes through a safe call, so touching it
     * earlier does nothing; initView relies on initData having already run.
     */
    var adapter: DefaultRecyclerAdapter<DdglOrderHXGoodsItem, DdglItemOrderGoodsSelectBinding>? =
        null

    override fun initData() {
        super.initData()
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rvMain, object :
            BaseAdapterInterface<DdglOrderHXGoodsItem, DdglItemOrderGoodsSelectBinding> {
            // One field shared by every row: it keeps the dialog returned by showMsgTC and hands
            // it back on the next quantity tap.
            var numEditTc: BaseMessageDialog? = null

            override fun setData(
                itemViewBinding: DdglItemOrderGoodsSelectBinding,
                item: DdglOrderHXGoodsItem,
                layoutPosition: Int,
                itemViewType: Int,
                helper: BaseViewHolder
            ) {
                loadImage(this@DdglOrderFHActivity, item.goods_thumbnail, itemViewBinding.ivGoods)
                itemViewBinding.tvGoodsName.text = "${getGiftStr(item.act_flag)}${item.goods_name}"
                itemViewBinding.tvGoodsDesc.text = item.sku_name
                // A null price is formatted as "0".
                itemViewBinding.tvGoodsPrice.text = "${UIUtilsSl.formatPrice(item.goods_price ?: "0")}"
                itemViewBinding.tvGoodsCount.text = "${item.checked_count}"
                // Typed text that is empty or not a number becomes 0, and the value is capped at
                // last_number, where null counts as 0. For example, with last_number 5, typing 8
                // stores 5.
                itemViewBinding.tvGoodsCount.setOnClickListener {
                    //输入数量
                    numEditTc = showMsgTC(
                        mContext as Activity,
                        numEditTc,
                        {
                            // Refreshes the row through the item's current index in adapter.data
                            // rather than the layoutPosition captured when the row was bound.
                            adapter?.let { adapter -> adapter.notifyItemChanged(adapter.data.indexOf(item)) }
                        },
                        "输入数量"
                    ).setShowDscEdit(
                        "输入发货数量",
                        "${item.checked_count}",
                        InputType.TYPE_CLASS_NUMBER,
                        bjNumEdit = { text ->
                            item.checked_count = (text.toString().toIntOrNull() ?: 0)
                                .coerceAtMost(item.last_number ?: 0)
                        }
                    )
                }
                itemViewBinding.cbSingle.setChecked(item.checked)
                itemViewBinding.cbSingle.setOnClickListener {
                    item.checked = itemViewBinding.cbSingle.isChecked
                    adapter?.notifyItemChanged(layoutPosition)
                    // The header checkbox ends up ticked only when every row is checked; an empty
                    // list, or no adapter, also yields true.
                    binding.cbAll.isChecked = adapter?.data?.all { it.checked } ?: true
                }
                // The minus button is disabled at 0, and the click handler repeats the check, so
                // the count never goes below 0.
                itemViewBinding.ivCut.isEnabled = item.checked_count > 0
                itemViewBinding.ivCut.setOnClickListener {
                    if (item.checked_count > 0) {
                        item.checked_count = item.checked_count.minus(1)
                        // The refresh is posted to the view's queue, so the row rebinds after this
                        // click returns and the enabled state of both buttons is evaluated again.
                        it.post {
                            adapter?.let { it.notifyItemChanged(it.data.indexOf(item)) }
                        }
                    }
                }
                // The plus button stays enabled only while the count is below last_number. With
                // last_number 3 and count 3 it is disabled, and a null last_number disables it
                // outright.
                itemViewBinding.ivAdd.isEnabled = item.checked_count < (item.last_number ?: 0)
                itemViewBinding.ivAdd.setOnClickListener {
                    if (item.checked_count < (item.last_number ?: 0)) {
                        item.checked_count = item.checked_count.plus(1)
                        it.post {
                            adapter?.let { it.notifyItemChanged(it.data.indexOf(item)) }
                        }
                    }
                }
            }

            override fun initItemViewBinding(
                parent: ViewGroup,
                viewType: Int
            ): DdglItemOrderGoodsSelectBinding {
                // The row is inflated with attachToParent false, because the RecyclerView adds the
                // view itself.
                return DdglItemOrderGoodsSelectBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            }

        }, DdglOrderFHItemClick())
    }

    override fun initView() {
        super.initView()
        binding.tvTitleTop.text = "订单发货"
        binding.rvMain.layoutManager = LinearLayoutManager(this)
        binding.rvMain.adapter = adapter
    }

    override fun initListener() {
        super.initListener()
        //监听关闭
        LiveEventBus.get("notify_order_item_refresh", String::class.java).observe(this) {
            onBackPressed()
        }
        // psType 1 means store delivery; any other value, including a missing extra (read as 0),
        // takes the express branch. The two branches render identically and differ only in which
        // LiveData they observe and which request they make.
        if (intent.getIntExtra("psType", 0) == 1) {//门店
            mViewModel.orderMDPSBeanM.observe(this) {
                binding.tvWaitHx.text =
                    "待发货:${it?.orderinfo?.wait_send_skus}种商品共${it?.orderinfo?.wait_send_goods}件"
                binding.tvHx.text =
                    "已发货:${it?.orderinfo?.send_skus}种商品共${it?.orderinfo?.send_goods}件"
                // Every row starts checked with its full remaining quantity, so the header
                // checkbox is set to match. A null goods list leaves the current rows and the
                // header checkbox unchanged.
                it?.ordergoods?.let {
                    it.forEach {
                        it.checked = true
                        it.checked_count = it.last_number ?: 0
                    }
                    adapter?.setList(it)
                    binding.cbAll.isChecked = true
                }
                // Only delivery types 1, 2 and 3 get a named method; null or any other value shows
                // the bare label.
                binding.tvPsfs.text = when (it?.orderinfo?.delivery_type) {
                    1 -> "配送方式：门店配送"
                    2 -> "配送方式：快递配送"
                    3 -> "配送方式：到店自提"
                    else -> "配送方式"
                }
                //已支付¥6789.00
                binding.tvPrice.text = "已支付${UIUtilsSl.formatPrice(it?.orderinfo?.order_amount ?: "0")}"
            }
            // The request is sent after the observer is registered, and a missing orderId is sent
            // as 0.
            mViewModel.getOrderMdpsInfo(intent.getIntExtra("orderId", 0))
        } else {//快递
            // Same rendering as the store branch, fed from the express LiveData.
            mViewModel.orderKDPSBeanM.observe(this) {
                binding.tvWaitHx.text =
                    "待发货:${it?.orderinfo?.wait_send_skus}种商品共${it?.orderinfo?.wait_send_goods}件"
                binding.tvHx.text =
                    "已发货:${it?.orderinfo?.send_skus}种商品共${it?.orderinfo?.send_goods}件"
                it?.ordergoods?.let {
                    it.forEach {
                        it.checked = true
                        it.checked_count = it.last_number ?: 0
                    }
                    adapter?.setList(it)
                    binding.cbAll.isChecked = true
                }
                binding.tvPsfs.text = when (it?.orderinfo?.delivery_type) {
                    1 -> "配送方式：门店配送"
                    2 -> "配送方式：快递配送"
                    3 -> "配送方式：到店自提"
                    else -> "配送方式"
                }
                //已支付¥6789.00
                binding.tvPrice.text = "已支付${UIUtilsSl.formatPrice(it?.orderinfo?.order_amount ?: "0")}"
            }
            mViewModel.getOrderKdpsInfo(
                intent.getIntExtra("orderId", 0)
            )
        }
        //全选
        binding.cbAll.setOnClickListener {
            // Copies the header checkbox state to every row, then rebinds all rows so their
            // checkboxes follow; quantities are left unchanged.
            adapter?.data?.forEach {
                it.checked = binding.cbAll.isChecked
            }
            adapter?.notifyDataSetChanged()
        }
        //确定
        binding.tvOk.setOnClickListener {
            adapter?.data?.let {
                // Keeps only rows that are both checked and have a positive count. A checked row
                // at 0, or an unchecked row with count 2, is dropped.
                var list = it.filter {
                    it.checked && (it.checked_count) > 0
                }
                if (list.isNotEmpty()) {
                    // The selection travels as a JSON string together with the original extras;
                    // consignee and consigneeAddr may be null if they were never passed.
                    DdglOrderFHSubmitActivity.goHere(
                        intent.getIntExtra("orderId", 0),
                        intent.getIntExtra("psType", 0),
                        GsonUtils.toJson(list),
                        intent.getStringExtra("consignee"),
                        intent.getStringExtra("consigneeAddr")
                    )
                } else {
                    // Shown when no row is both checked and above 0, including when the list is
                    // empty.
                    showToast("请先选择发货商品和数量")
                }
            }
        }
    }

    companion object {
        /**
         * Null arguments are simply not put into the Bundle, so the screen later reads 0 for
         * orderId and psType and null for the two strings.
         */
        fun goHere(orderId: Int? = null, psType: Int? = null, consignee: String? = null, consigneeAddr: String? = null) {
            val bundle = Bundle()
            orderId?.let { bundle.putInt("orderId", it) }
            psType?.let { bundle.putInt("psType", it) }
            consignee?.let { bundle.putString("consignee", it) }
            consigneeAddr?.let { bundle.putString("consigneeAddr", it) }
            UIUtilsSl.startActivity(DdglOrderFHActivity::class.java, bundle)
        }
    }
}
