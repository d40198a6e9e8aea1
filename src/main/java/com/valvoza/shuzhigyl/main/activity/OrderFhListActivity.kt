/*
 * Shows the shipment records of one order as a list, each row with its own inner list of goods
 * images. The order id travels from goHere through the intent extra into the view model.
 * initListener registers observers and then calls onRefresh, which asks the view model for the
 * list; results arrive through orderFhlistM and replace the adapter contents. An "order_refresh"
 * bus event reloads the list. Row buttons open goods details or logistics, or ask for confirmation
 * and then call the view model's receipt method for that shipment's stock_id.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.GoodsItem
import com.jaldabex.library.base.databinding.ActivityBaseListBinding
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.OrderFhItemBean
import com.valvoza.shuzhigyl.databinding.ItemGoodsImgBinding
import com.valvoza.shuzhigyl.databinding.ItemOrderFhListBinding
import com.valvoza.shuzhigyl.viewmodel.OrderDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * 订单 - 发货记录列表
 */
class OrderFhListActivity : BaseMVVMActivity<OrderDetailViewModel, ActivityBaseListBinding>(),
    MultiplesStatusViewInterface {
    /**
     * Stays null until initView runs; the observer in initListener uses a safe call on it.
     */
    private var adapter: DefaultRecyclerAdapter<OrderFhItemBean, ItemOrderFhListBinding>? = null

    companion object {
        /**
         * order_id defaults to null, so the activity can start with no id, and the view model then
         * receives null.
         */
        fun goHere(order_id: String? = null) {
            val bundle = Bundle()
            bundle.putString("order_id", order_id)
            UIUtilsSl.startActivity(OrderFhListActivity::class.java, bundle)
        }
    }

    /**
     * Gives the status-view interface the loading layout from the shared base list layout.
     */
    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView


    /**
     * Koin hands the intent's order_id to the view model constructor, so the extra must be set
     * before the view model is first accessed.
     */
    override val mViewModel: OrderDetailViewModel by viewModel { parametersOf(intent.getStringExtra("order_id")) }
    override val binding: ActivityBaseListBinding by lazy {
        ActivityBaseListBinding.inflate(layoutInflater)
    }


    override fun initView() {
        binding.rlTop.dealerName = "发货记录"
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain, object : BaseAdapterInterface<OrderFhItemBean, ItemOrderFhListBinding> {
                override fun setData(
                    itemViewBinding: ItemOrderFhListBinding,
                    item: OrderFhItemBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder,
                ) {
                    // A recycled row keeps its inner RecyclerView, so the inner adapter is built
                    // only the first time that view is bound and is reused afterwards. Its click
                    // handler is therefore created once and cannot capture the current item.
                    var adapter: DefaultRecyclerAdapter<GoodsItem, ItemGoodsImgBinding> =
                        itemViewBinding.rvSpqd.adapter as DefaultRecyclerAdapter<GoodsItem, ItemGoodsImgBinding>?
                            ?: DefaultRecyclerAdapter.getInstanceLinearLayout(
                                itemViewBinding.rvSpqd, object :
                                    BaseAdapterInterface<GoodsItem, ItemGoodsImgBinding> {
                                    override fun setData(
                                        itemViewBinding: ItemGoodsImgBinding,
                                        item: GoodsItem,
                                        layoutPosition: Int,
                                        itemViewType: Int,
                                        helper: BaseViewHolder,
                                    ) {
                                        loadImage(
                                            this@OrderFhListActivity,
                                            item.goods_thumbnail,
                                            itemViewBinding.ivGoods,
                                            CenterCrop()
                                        )


                                    }

                                    override fun initItemViewBinding(
                                        parent: ViewGroup,
                                        viewType: Int,
                                    ): ItemGoodsImgBinding {
                                        return ItemGoodsImgBinding
                                            .inflate(LayoutInflater.from(parent.context),
                                                parent,
                                                false)
                                    }
                                },
                                object : DefaultRecyclerAdapter.OnItemClick<GoodsItem> {
                                    override fun onItemClick(
                                        item: GoodsItem,
                                        adapter: BaseQuickAdapter<*, *>,
                                        view: View,
                                        position: Int,
                                    ) {
                                        // The stock_id comes from the adapter's `something` field,
                                        // which each bind overwrites, so a recycled row opens the
                                        // shipment it currently shows; if the field is null, the
                                        // click does nothing.
                                        val s = (adapter as DefaultRecyclerAdapter<*, *>).something as String?
                                        if (s != null) {
                                            OrderFhGoodsListActivity.goHere(mViewModel.order_id,
                                                s)
                                        }

                                    }

                                },
                                R.drawable.fenge_line_10_h4_tran,
                                0,
                            )

                    // 商品图片点击时从适配器取回所属发货单的 stock_id
                    adapter.something = item.stock_id
                    // Tapping the goods area opens the same goods screen as tapping an image,
                    // using this row's stock_id.
                    itemViewBinding.flGoodsList.setOnClickListener {
                        OrderFhGoodsListActivity.goHere(mViewModel.order_id, item.stock_id)
                    }
                    itemViewBinding.tvCkwl.setOnClickListener {
                        // The whole row bean is passed, not just an id.
                        OrderWuLiuListActivity.goHere(item)
                    }
                    itemViewBinding.tvQrsh.setOnClickListener {
                        // The previous dialog reference goes in and the returned one replaces it,
                        // so a single field serves every row. Confirming calls qrsh with this
                        // row's stock_id.
                        qrshTc = mContext.showMsgTC(
                            qrshTc, { mViewModel.qrsh(item.stock_id) }, "您确认已经收到所有产品？"
                        )
                    }

                    // The inner list is replaced on every bind, so a recycled row shows no images
                    // from its earlier item.
                    adapter.setList(item.goods_list)
                    itemViewBinding.run {
                        tvSn.text = "物流单号：${item.express_number}"
                        tvWuliuName.text = "物流公司：${item.express_name}"
                        tvFhDate.text = "发货时间：${item.delivery_time}"
                        tvGoodsZj.text = "商品品种:${item.sku_number} 商品数量:${item.number}"
                        // Only status "2" (shipped) shows the confirm-receipt button, and the
                        // status label is hidden then. For example, "3" hides the button and the
                        // label reads "已收货".
                        tvQrsh.isGone = item.out_status != "2"
                        tvYsh.isVisible = item.out_status != "2"
                        // Any code outside the listed five shows as "未知状态" followed by the raw
                        // value, e.g. "5" gives "未知状态5".
                        tvYsh.text = when (item.out_status) {
                            "0" -> "待审核"
                            "1" -> "已通过"
                            "2" -> "已发货"
                            "3" -> "已收货"
                            "-1" -> "已取消"

                            else -> "未知状态${item.out_status}"
                        }
                    }
                }

                // attachToRoot is false because the RecyclerView attaches the row view itself.
                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemOrderFhListBinding {
                    return ItemOrderFhListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }
            }, fgLineDrawable = R.drawable.fenge_line_10_tran
        )
    }

    /**
     * Declared after initView but shared by all row click handlers, which run only after creation.
     */
    private var qrshTc: BaseMessageDialog? = null
    override fun initListener() {
        super.initListener()
        // Each emission replaces the whole list, not appending to it.
        mViewModel.orderFhlistM.observe(mContext) {
            adapter?.setList(it)
        }
        // Any post on "order_refresh" reloads the list while this activity's lifecycle is active.
        LiveEventBus.get("order_refresh", String::class.java).observe(mContext) {
            onRefresh()
        }
        // The first request is sent only after both observers are registered.
        onRefresh()
    }

    override fun onRefresh() {
        // Used both for the first load and for reloads from the event bus.
        mViewModel.getFhList()
    }

}
