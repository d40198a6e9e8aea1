/*
 * Shows goods passed in as JSON for a pickup write-off and submits their counts. goHere packs the
 * order id, code and JSON into a Bundle and starts the screen. initListener decodes the JSON into
 * the adapter that initData builds, and the confirm button sends each row's order goods id and
 * checked count to the view model's hxOrder. Any event on the "notify_order_item_refresh" channel
 * then shows a toast and leaves the screen.
 */
package com.jaldabex.module.ddgl.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.bean.DdglOrderHXGoodsItem
import com.jaldabex.module.ddgl.bean.DdglOrderHXSendGoods
import com.jaldabex.module.ddgl.databinding.DdglActivityOrderHxSubmitBinding
import com.jaldabex.module.ddgl.databinding.DdglItemOrderGoodsBinding
import com.jaldabex.module.ddgl.getGiftStr
import com.jaldabex.module.ddgl.viewmodel.DdglOrderHXViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class DdglOrderHXSubmitActivity : BaseMVVMActivity<DdglOrderHXViewModel,DdglActivityOrderHxSubmitBinding>() {

    override val binding by lazy { DdglActivityOrderHxSubmitBinding.inflate(layoutInflater) }
    override val mViewModel: DdglOrderHXViewModel by viewModel()
    override val isMainStatus = true

    override fun initData() {
        super.initData()
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object : BaseAdapterInterface<DdglOrderHXGoodsItem, DdglItemOrderGoodsBinding> {
                override fun setData(
                    itemViewBinding: DdglItemOrderGoodsBinding,
                    item: DdglOrderHXGoodsItem,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // The thumbnail loads through the activity as the image context, not the
                    // holder view.
                    this@DdglOrderHXSubmitActivity.loadImage(item.goods_thumbnail, itemViewBinding.ivGoods)
                    // The gift label from act_flag is put in front of the goods name.
                    itemViewBinding.tvGoodsName.text = getGiftStr(item.act_flag)+item.goods_name
                    itemViewBinding.tvGoodsDesc.text = item.sku_name
                    // A null price is formatted as "0", so the field is never left blank.
                    itemViewBinding.tvGoodsPrice.text = UIUtilsSl.formatPrice(item.goods_price?:"0").toString()
                    // A checked_count of 3 shows as "x3".
                    itemViewBinding.tvGoodsCount.text = "x"+item.checked_count
                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): DdglItemOrderGoodsBinding {
                    return DdglItemOrderGoodsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                }

            },
            object : DefaultRecyclerAdapter.OnItemClick<DdglOrderHXGoodsItem> {
                // Tapping a row does nothing.
                override fun onItemClick(item: DdglOrderHXGoodsItem, position: Int) {
                }
            },
        )
    }

    override fun initView() {
        super.initView()
        binding.tvTitleTop.text = "自提核销"
    }

    override fun initListener() {
        super.initListener()
        // The observer is bound to this activity's lifecycle, and any string posted triggers it.
        // It does not check the payload.
        LiveEventBus.get("notify_order_item_refresh",String::class.java).observe(this){
            showToast("核销成功")
            onBackPressed()
        }
        // If the extra is missing or fromJsonArray returns null, the list stays empty.
        val listJson= intent.getStringExtra("listJson")
        if (listJson != null) {
            val listData=GsonUtils.fromJsonArray(listJson,DdglOrderHXGoodsItem::class.java)
            listData?.let {
                adapter?.setList(it)
            }
        }
        binding.tvOk.setOnClickListener {
            // There is one send entry per adapter row, in row order. With an empty list, hxOrder
            // still gets called with no goods.
            val list= arrayListOf<DdglOrderHXSendGoods>()
            adapter?.data?.forEach {
                list.add(DdglOrderHXSendGoods(it.order_goods_id,it.checked_count))
            }
            // Extras that goHere did not set are read as 0 here.
            mViewModel.hxOrder(
                intent.getIntExtra("orderId",0),
                intent.getIntExtra("code",0),
                list
            )
        }
    }

    /**
     * This is null until initData assigns it, and the safe calls on it do nothing while it is
     * null.
     */
    private var adapter: DefaultRecyclerAdapter<DdglOrderHXGoodsItem, DdglItemOrderGoodsBinding>? =
        null

    companion object {
        /**
         * Only non-null arguments go into the Bundle.
         */
        fun goHere(orderId: Int?=null,code: Int?=null,listJson: String?=null) {
            val b = Bundle()
            orderId?.let { b.putInt("orderId", it) }
            code?.let { b.putInt("code", it) }
            listJson?.let { b.putString("listJson", it) }
            UIUtilsSl.startActivity(DdglOrderHXSubmitActivity::class.java,b)
        }
    }
}
