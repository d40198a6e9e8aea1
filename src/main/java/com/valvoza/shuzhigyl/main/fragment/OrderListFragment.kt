/*
 * Shows a list of orders filtered by a type read from the fragment arguments; that type is also
 * the Koin parameter for OrderListViewModel. Each row fills a nested list of goods thumbnails and
 * sets the status and total text. It then picks which action buttons to show from type,
 * pay_status, shipping_status and is_after_sales, and wires them to activities, view model calls
 * or dialogs. Three LiveEventBus keys call onRefresh, so the list reloads after changes posted
 * elsewhere. Dialog fields live on the fragment, so each click hands the last dialog back to the
 * helper that shows it.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.bean.GoodsItem
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.OrderListItem
import com.valvoza.shuzhigyl.databinding.ItemOrderListBinding
import com.valvoza.shuzhigyl.inteface.AddCartGoodsBean
import com.valvoza.shuzhigyl.main.activity.CreateAfterSalesActivity
import com.valvoza.shuzhigyl.main.activity.OrderDetailActivity
import com.valvoza.shuzhigyl.main.activity.OrderFhListActivity
import com.valvoza.shuzhigyl.main.activity.OrderToPayActivity
import com.valvoza.shuzhigyl.viewmodel.OrderListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.onToCallWindow
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import com.valvoza.shuzhigyl.databinding.ItemGoodsImgBinding

/**
 * The generic arguments fix the row data type, the view model and the row binding that the base
 * class uses.
 */
class OrderListFragment : BaseMVVMRecycleFragment<OrderListItem, OrderListViewModel, ItemOrderListBinding>() {


    /**
     * Koin resolves this lazily with the "type" argument; getInstance without a type leaves it
     * null, and null is passed on as is.
     */
    override val mViewModel by viewModel<OrderListViewModel> { (parametersOf(arguments?.getString("type"))) }
    /**
     * Each dialog field holds the dialog the helper last returned, and that dialog is passed back
     * to the helper on the next click.
     */
    var callTc: BaseMessageDialog? = null
    private var qrshTc: BaseMessageDialog? = null
    private var cancelOrderDialog: BaseMessageDialog? = null

    companion object {
        //5待收货 6已完成
        const val TYPE_NEED_GET = "5"
        const val TYPE_NEED_OVER = "6"
        //1待审核
        const val TYPE_NEED_REVIEWED = "1"
        //3待发货
        const val TYPE_NEED_SEND = "3"
        /**
         * The type is stored in the arguments bundle, so it survives fragment re-creation, and the
         * view model parameter above reads it back from there.
         */
        fun getInstance(type: String? = null) = OrderListFragment().apply {
            arguments = Bundle().apply {
                putString("type", type)
            }
        }
    }

    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                activity,
                1,
                R.drawable.fenge_line_10_tran
            )
        )
    }

    override fun initListener() {
        super.initListener()
        // The fragment is the lifecycle owner for these observers. The posted string is ignored:
        // any post on these three keys just reloads the list.
        LiveEventBus.get("order_refresh", String::class.java).observe(this) {
            onRefresh()
        }
        LiveEventBus.get("pay_success", String::class.java).observe(this) {
            onRefresh()
        }
        LiveEventBus.get("order_sh_refresh", String::class.java).observe(this) {
            onRefresh()
        }
    }

    override fun initData() {
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemOrderListBinding {
        return ItemOrderListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    @SuppressLint("SetTextI18n")
    override fun setData(
        itemViewBinding: ItemOrderListBinding,
        item: OrderListItem,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // Row views are recycled, so the nested goods adapter is built only the first time a row
        // view is bound. After that it is reused from rvSpqd.adapter.
        val adapter = itemViewBinding.rvSpqd.adapter
        val mAdapter = adapter as DefaultRecyclerAdapter<GoodsItem, ItemGoodsImgBinding>?
            ?: DefaultRecyclerAdapter.getInstanceLinearLayout(itemViewBinding.rvSpqd,
                object : BaseAdapterInterface<GoodsItem, ItemGoodsImgBinding> {
                    override fun initItemViewBinding(
                        parent: ViewGroup,
                        viewType: Int
                    ): ItemGoodsImgBinding {
                        return ItemGoodsImgBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    }

                    override fun setData(
                        itemViewBinding: ItemGoodsImgBinding,
                        item: GoodsItem,
                        layoutPosition: Int,
                        itemViewType: Int,
                        helper: BaseViewHolder
                    ) {
                        // Each goods entry shows only its thumbnail, center-cropped into ivGoods.
                        this@OrderListFragment.loadImage(
                            item.goods_thumbnail,
                            itemViewBinding.ivGoods,
                            CenterCrop()
                        )
                    }
                }, object : DefaultRecyclerAdapter.OnItemClick<GoodsItem> {
                    // This listener is created once per nested adapter, while that adapter is
                    // later rebound to other orders. So it reads the order id stored on the
                    // adapter instead of capturing an item.
                    override fun onItemClick(
                        item: GoodsItem,
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        // the adapter carries the order id of the row it belongs to
                        ((adapter as DefaultRecyclerAdapter<*, *>).something as String?)?.let { id ->
                            OrderDetailActivity.goHere(id)
                        }
                    }
                }, R.drawable.fenge_line_10_h4_tran, 0
            ) as DefaultRecyclerAdapter<GoodsItem, ItemGoodsImgBinding>

        // This must run on every bind, including binds that reuse an adapter, so that goods clicks
        // open the order now shown in the row.
        mAdapter.something = item.order_id

        itemViewBinding.tvPay.setOnClickListener {
            OrderToPayActivity.goHere(item.order_id!!)
        }

        itemViewBinding.tvZlyd.setOnClickListener {
            // Lines with a non-zero is_gift are skipped; a null is_gift counts as 0, so that line
            // is added. An empty goods_list still calls addCart, with an empty list.
            item.goods_list?.let { goodsList ->
                val addGoodsList = ArrayList<AddCartGoodsBean>()
                goodsList.forEach {
                    if ((it.is_gift ?: 0) == 0) {
                        addGoodsList.add(
                            AddCartGoodsBean(
                                it.goods_id,
                                it.goods_number,
                                it.goods_sku_id,
                                it.unit_id
                            )
                        )
                    }
                }
                this@OrderListFragment.mViewModel.addCart(addGoodsList)
            }
        }

        itemViewBinding.tvSqth.setOnClickListener {
            CreateAfterSalesActivity.goHere(item.order_id!!)
        }

        itemViewBinding.tvFkjl.setOnClickListener {
            OrderFhListActivity.goHere(item.order_id)
        }

        itemViewBinding.tvLxkf.setOnClickListener {
            // Nothing happens when the order has no mobile.
            item.mobile?.let {
                callTc = onToCallWindow(activity, it, callTc)
            }
        }

        itemViewBinding.tvZfdd.setOnClickListener {
            // The dialog includes an input of two to three lines capped at 60 characters. The
            // callback's argument is passed with order_id to cancelOrder.
            cancelOrderDialog = showMsgTC(
                activity,
                cancelOrderDialog, {
                    mViewModel.cancelOrder(item.order_id, it)
                },
                "是否确定取消此订单？\n如确定取消，请填写取消原因："
            ).setShowDscEdit("最多输入60个字", minLines = 2, maxLength = 60, maxLines = 3)
                .setTitleGravity(Gravity.CENTER)
        }

        // At most six thumbnails are shown. A list of 8 is cut to its first 6, a list of 5 or
        // fewer is shown whole, and a null goods_list is passed through as null.
        mAdapter.setList(if ((item.goods_list?.size ?: 0) > 5) item.goods_list?.subList(0, 6) else item.goods_list)
        itemViewBinding.tvSn.text = item.order_sn
        // Type values not listed here, including null, show the fallback text with the raw value
        // appended.
        itemViewBinding.tvState.text = when (item.type) {
            //待审核
            1 -> "待审核"
            //待发货
            3 -> "待发货"
            //待收货
            5 -> "待收货"
            6 -> "完成"
            //已取消
            -1 -> "已取消"
            else -> {
                "未知状态${item.type}"
            }
        }
        // A null order_amount is formatted as "0". The payment label follows in parentheses and
        // uses the same raw-value fallback.
        itemViewBinding.tvGoodsZj.text = "品种:${item.sku_number} 数量:${item.goods_number} 总计:${
            UIUtilsSl.formatPrice(item.order_amount ?: "0")
        }(${
            when (item.pay_status) {
                "0" -> "未付款"
                "1" -> "已付款"
                "2" -> "部分付款"
                else -> "未知状态${item.pay_status}"
            }
        })"


        // A type of -1 hides this button and the next two. A null type counts as 0, so it never
        // hides them by itself. Example: pay_status "2" with type 3 shows the button.
        itemViewBinding.tvPay.visibility =
            if (
                (item.pay_status == "0" || item.pay_status == "2")
                && (item.type ?: 0) != -1
            )
                View.VISIBLE
            else
                View.GONE

        itemViewBinding.tvFkjl.visibility =
            if (item.shipping_status == "1" && (item.type ?: 0) != -1)
                View.VISIBLE
            else
                View.GONE


        itemViewBinding.tvSqth.visibility =
            if (item.is_after_sales == 1 && (item.type ?: 0) != -1)
                View.VISIBLE
            else
                View.GONE

        // Only type 3 shows this button, whatever the payment or shipping state.
        itemViewBinding.tvLxkf.visibility =
            if (3 == (item.type ?: 0))
                View.VISIBLE
            else
                View.GONE

        // Shown for type values below 3 except -1: type 1 or a null type shows it, while type 3, 5
        // or 6 hides it.
        itemViewBinding.tvZfdd.visibility =
            if ((item.type
                    ?: 0) < 3 && (item.type ?: 0) != -1
            )
                View.VISIBLE
            else
                View.GONE

        //若可见按钮大于等于4个不显示 再来一单
        val size = itemViewBinding.llB.children
            .filter { it != itemViewBinding.tvZlyd }
            .filter { it.visibility == View.VISIBLE }
            .count()

        // The count must run after every visibility above has been set. It includes all other
        // visible children of llB. Example: type 3 with pay_status "0", shipping_status "1" and
        // is_after_sales 1 gives four visible buttons, so this one is hidden.
        itemViewBinding.tvZlyd.visibility = if (size >= 4) View.GONE else View.VISIBLE
    }

    /**
     * Clicking the whole row opens the order detail. A row without an order_id does nothing.
     */
    override fun onItemClick(
        item: OrderListItem,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        item.order_id?.let {
            OrderDetailActivity.goHere(it)
        }
    }

}
