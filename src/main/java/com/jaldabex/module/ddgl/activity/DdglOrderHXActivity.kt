/*
 * Implements the order verification screen for in-store pickup, where the user picks which goods
 * of one order to verify and how many of each. goHere packs the optional order ID and code into a
 * Bundle and starts the screen. initListener registers an observer on the view model's order data,
 * then asks the view model to load it with those two extras. Each load resets every row to checked
 * with its full remaining quantity. Rows, the select-all box and the confirm button all edit the
 * same DdglOrderHXGoodsItem objects in the adapter's list. Confirm passes the checked rows with a
 * nonzero count, as JSON, to DdglOrderHXSubmitActivity.
 */
package com.jaldabex.module.ddgl.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.getGiftStr
import com.jaldabex.module.ddgl.bean.DdglOrderHXGoodsItem
import com.jaldabex.module.ddgl.databinding.DdglActivityOrderHxBinding
import com.jaldabex.module.ddgl.databinding.DdglItemOrderGoodsSelectBinding
import com.jaldabex.module.ddgl.viewmodel.DdglOrderHXViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * 订单核销页面
 */
class DdglOrderHXActivity : BaseMVVMActivity<DdglOrderHXViewModel, DdglActivityOrderHxBinding>() {
    /**
     * Inflated lazily on first access, so the binding exists before any of the init methods touch
     * its views.
     */
    override val binding: DdglActivityOrderHxBinding by lazy { DdglActivityOrderHxBinding.inflate(layoutInflater) }

    override val mViewModel: DdglOrderHXViewModel by viewModel()
    override val isMainStatus = true
    /**
     * Stays null until initData runs, which is why every handler reaches it through a safe call.
     */
    private var adapter: DefaultRecyclerAdapter<DdglOrderHXGoodsItem, DdglItemOrderGoodsSelectBinding>? = null

    companion object {
        /**
         * 打开订单核销页面
         * @param orderId 订单主ID
         */
        fun goHere(orderId: Int? = null, code: Int? = null) {
            Bundle().apply {
                orderId?.let {
                    putInt("orderId", it)
                }
                code?.let {
                    putInt("code", it)
                }
                // Called inside apply, so the Bundle built above is the one handed to the new
                // activity.
                UIUtilsSl.startActivity(DdglOrderHXActivity::class.java, this)
            }
        }
    }

    override fun initData() {
        super.initData()
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object : BaseAdapterInterface<DdglOrderHXGoodsItem, DdglItemOrderGoodsSelectBinding> {
                // Shared by every row because one interface object serves the whole list; the
                // dialog returned by showMsgTC is kept and passed back on the next quantity tap.
                var numEditTc: BaseMessageDialog? = null

                // Binds one row; each listener changes the bound item in place and then asks the
                // adapter to redraw, so the item objects are the only state.
                override fun setData(
                    itemViewBinding: DdglItemOrderGoodsSelectBinding,
                    item: DdglOrderHXGoodsItem,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    this@DdglOrderHXActivity.loadImage(item.goods_thumbnail, itemViewBinding.ivGoods)
                    itemViewBinding.tvGoodsName.text = "${getGiftStr(item.act_flag)}${item.goods_name}"
                    itemViewBinding.tvGoodsDesc.text = item.sku_name
                    itemViewBinding.tvGoodsPrice.text = UIUtilsSl.formatPrice(item.goods_price ?: "0").toString()
                    itemViewBinding.tvGoodsCount.text = "${item.checked_count}"
                    itemViewBinding.tvGoodsCount.setOnClickListener {
                        // Dots are stripped, the value is capped at last_number, and it is
                        // accepted only if the result prints back exactly as typed. Example with
                        // last_number 3: "2" is stored as 2, "5" becomes 3 and fails the
                        // comparison, so a toast is shown and the count stays unchanged.
                        numEditTc = mContext.showMsgTC(numEditTc, { content ->
                            var count: Int = UIUtilsSl.toInt(content.replace(".", ""))
                            if (count > item.last_number ?: 0) {
                                count = item.last_number ?: 0
                            }
                            if (count.toString() != content) {
                                showToast("数量输入错误")
                            } else {
                                item.checked_count = count
                                adapter?.notifyDataSetChanged()
                            }
                            // Returns true after every input, including rejected ones.
                            return@showMsgTC true
                        }, "输入数量").setShowDscEdit("输入核销数量", item.checked_count.toString(), 2) { content ->
                            var count: Int = UIUtilsSl.toInt(content)
                            if (count > item.last_number ?: 0) {
                                count = item.last_number ?: 0
                            }
                            if (count.toString() != content) {
                                showToast("数量输入错误")
                            } else {
                                item.checked_count = count
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                    itemViewBinding.cbSingle.isChecked = item.checked
                    // The checkbox has already toggled when the click arrives, so its new state is
                    // copied into the item.
                    itemViewBinding.cbSingle.setOnClickListener {
                        item.checked = itemViewBinding.cbSingle.isChecked
                        adapter?.notifyItemChanged(layoutPosition)
                        // 全部选中时勾选全选
                        var isCheckedAll = true
                        // Stops at the first unchecked item and clears the select-all box; an
                        // empty or null list leaves it checked.
                        adapter?.data?.let {
                            for (o in it) {
                                if (isCheckedAll && o.checked) continue
                                isCheckedAll = false
                                break
                            }
                        }
                        binding.cbAll.isChecked = isCheckedAll
                    }
                    // The minus button is disabled at zero, and the click handler checks again so
                    // the count never goes negative.
                    itemViewBinding.ivCut.isEnabled = item.checked_count > 0
                    itemViewBinding.ivCut.setOnClickListener {
                        if (item.checked_count > 0) {
                            item.checked_count--
                            it.post {
                                adapter?.let {
                                    it.notifyItemChanged(it.data.indexOf(item))
                                }
                            }
                        }
                    }
                    // A null last_number counts as 0, which keeps the plus button disabled.
                    itemViewBinding.ivAdd.isEnabled = item.checked_count < item.last_number ?: 0
                    itemViewBinding.ivAdd.setOnClickListener {
                        if (item.checked_count < item.last_number ?: 0) {
                            item.checked_count++
                            it.post {
                                adapter?.let {
                                    it.notifyItemChanged(it.data.indexOf(item))
                                }
                            }
                        }
                    }
                }

                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): DdglItemOrderGoodsSelectBinding {
                    return DdglItemOrderGoodsSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }
            },
            object : DefaultRecyclerAdapter.OnItemClick<DdglOrderHXGoodsItem> {
                // Row taps do nothing; all interaction goes through the row's own controls.
                override fun onItemClick(item: DdglOrderHXGoodsItem, position: Int) {
                }
            }
        )
    }

    override fun initView() {
        super.initView()
        binding.tvTitleTop.text = "自提核销"
    }

    override fun initListener() {
        super.initListener()
        // 核销
        val observable = LiveEventBus.get("notify_order_item_refresh", String::class.java)
        observable.observe(this@DdglOrderHXActivity) {
            onBackPressed()
        }
        mViewModel.orderHXBeanM.observe(this) {

            binding.tvWaitHx.text = "待核销:${it?.orderinfo?.wait_send_skus}种商品共${it?.orderinfo?.wait_send_goods}件"
            binding.tvHx.text = "已核销:${it?.orderinfo?.send_skus}种商品共${it?.orderinfo?.send_goods}件"
            // Every load marks all goods checked with their full remaining quantity and replaces
            // the adapter list. If ordergoods is null, the rows and the select-all box keep their
            // previous state.
            it?.ordergoods?.let {
                for (x in it) {
                    x.checked = true
                    // 默认选中全部剩余可核销数量
                    x.checked_count = x.last_number ?: 0
                }
                adapter?.setList(it)
                binding.cbAll.isChecked = true
            }
            // Maps delivery_type 1, 2 and 3 to store delivery, courier delivery and in-store
            // pickup; any other value, including null, shows only the bare label.
            binding.tvPsfs.text = when (it?.orderinfo?.delivery_type) {
                1 -> "配送方式：门店配送"
                2 -> "配送方式：快递配送"
                3 -> "配送方式：到店自提"
                else -> {
                    "配送方式"
                }
            }
            binding.tvPrice.text = "已支付${UIUtilsSl.formatPrice(it?.orderinfo?.order_amount ?: "0")}"
        }
        // 获取订单详情
        mViewModel.getOrderHXInfo(intent.getIntExtra("orderId", 0), intent.getIntExtra("code", 0))

        // Select-all changes only the checked flags and leaves each chosen quantity as it is.
        binding.cbAll.setOnClickListener {
            adapter?.data?.let {
                for (x in it) {
                    x.checked = binding.cbAll.isChecked
                }
            }
            adapter?.notifyDataSetChanged()
        }

        // For example, rows checked with counts 2 and 0 plus an unchecked row with count 1 send
        // only the first row. If no row qualifies, a toast asks the user to pick goods and
        // quantities.
        binding.tvOk.setOnClickListener {
            adapter?.data?.let {
                val list = it.filter {
                    (it.checked && it.checked_count > 0)
                }
                if (list.isNotEmpty()) {
                    DdglOrderHXSubmitActivity.goHere(intent.getIntExtra("orderId", 0), intent.getIntExtra("code", 0), GsonUtils.toJson(list))
                } else {
                    showToast("请先选择核销商品和数量")
                }
            }
        }
    }

}
