/*
 * Shows a list of after-sale items, optionally filtered by an order number, with each row showing
 * a serial number, a status label, a totals line and a nested list of goods thumbnails.
 * initListener copies the list state and the order number from the arguments into the view model,
 * and reloads the list whenever a string is posted on "order_sh_refresh". Each row reuses one
 * nested adapter and stores the row's after_sale_id on it. This lets a tap on either the row or
 * one of its thumbnails open the detail screen for that id.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.ShGoodItem
import com.valvoza.shuzhigyl.bean.ShThItem
import com.valvoza.shuzhigyl.databinding.ItemGoodsImgBinding
import com.valvoza.shuzhigyl.databinding.ItemOrderShThListBinding
import com.valvoza.shuzhigyl.main.activity.OrderShDetailActivity
import com.valvoza.shuzhigyl.viewmodel.OrderShListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class OrderShThListFragment :
    BaseMVVMRecycleFragment<ShThItem, OrderShListViewModel, ItemOrderShThListBinding>() {
    companion object {
        /**
         * The order number is stored under "order_sn", and initListener reads it back under the
         * same key. A null argument is stored as null, so the view model then gets a null
         * order_sn.
         */
        fun getInstance(order_sn: String? = null): OrderShThListFragment {
            val f = OrderShThListFragment()
            val b = Bundle()
            b.apply {
                putString("order_sn", order_sn)
            }
            f.arguments = b
            return f
        }
    }

    /**
     * Adds a divider drawable between rows of the outer list. The nested thumbnail list gets its
     * own drawable, passed to its adapter.
     */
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
        mViewModel.listState = 2
        // This is null when no order number was passed or the fragment has no arguments.
        mViewModel.order_sn = arguments?.getString("order_sn")
        // observe(this) ties the subscription to the fragment's lifecycle. Any string posted on
        // this key triggers onRefresh, and its value is ignored.
        LiveEventBus
            .get("order_sh_refresh", String::class.java)
            .observe(this) {
                onRefresh()
            }
    }

    override fun initData() {
    }

    override fun onItemClick(
        item: ShThItem,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // A row whose after_sale_id is null does nothing when tapped.
        item.after_sale_id?.let { OrderShDetailActivity.goHere(it) }
    }

    override val mViewModel: OrderShListViewModel by viewModel { parametersOf() }
    override fun setData(
        itemViewBinding: ItemOrderShThListBinding,
        item: ShThItem,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // Rows are recycled, so the nested adapter is created only on a row's first bind and
        // reused afterwards. The unchecked cast relies on this method being the only place that
        // sets the nested adapter.
        val spqdAdapter: DefaultRecyclerAdapter<ShGoodItem, ItemGoodsImgBinding> =
            if (itemViewBinding.rvSpqd.adapter == null) {
                DefaultRecyclerAdapter.getInstanceLinearLayout(itemViewBinding.rvSpqd,
                    object :
                        BaseAdapterInterface<ShGoodItem, ItemGoodsImgBinding> {
                        override fun setData(
                            itemViewBinding: ItemGoodsImgBinding,
                            item: ShGoodItem,
                            layoutPosition: Int,
                            itemViewType: Int,
                            helper: BaseViewHolder
                        ) {
                            this@OrderShThListFragment.loadImage(
                                item.goods_thumbnail,
                                itemViewBinding.ivGoods,
                                CenterCrop(),
                            )
                        }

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
                    }, object : DefaultRecyclerAdapter.OnItemClick<ShGoodItem> {
                        // The adapter instance outlives individual binds, so the id read here is
                        // the one set on the most recent bind. That is the current row's id.
                        override fun onItemClick(
                            item: ShGoodItem,
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            // The adapter carries the after-sale id of the row it belongs to
                            ((adapter as DefaultRecyclerAdapter<*, *>).something as String?)?.let {
                                OrderShDetailActivity.goHere(it)
                            }
                        }
                    }, R.drawable.fenge_line_10_h4_tran, 0
                )
            } else {
                (itemViewBinding.rvSpqd.adapter as DefaultRecyclerAdapter<ShGoodItem, ItemGoodsImgBinding>)
            }
        // This must run on every bind, including reuse, or a recycled row's thumbnails would open
        // the previous row's detail screen.
        spqdAdapter.something = item.after_sale_id
        // With 8 goods, subList(0, 6) shows the first six. With 5 or fewer, the whole list is
        // shown, and null goods passes null.
        spqdAdapter.setList(if ((item.goods?.size ?: 0) > 5) item.goods?.subList(0, 6) else item.goods)

        itemViewBinding.tvSn.text = item.after_sale_sn
        // Any code not listed, including null, shows the unknown label followed by the raw value.
        // A null status gives the unknown label followed by "null".
        itemViewBinding.tvState.text = when (item.after_sales_status) {
            "1" -> "待审核"
            "3" -> "待入库"
            "5" -> "入库"
            "6" -> "完成"
            "-1" -> "已取消"
            else -> "未知状态" + item.after_sales_status
        }

        // A null consult_amount is formatted as "0". The refund status in parentheses follows the
        // same pattern: "0" and "1" are mapped, and anything else shows the unknown label plus the
        // raw value.
        itemViewBinding.tvGoodsZj.text =
            "品种:${item.sku_number} 数量:${item.goods_number} 总计:${
                UIUtilsSl.formatPrice(
                    item.consult_amount ?: "0"
                )
            }(" +
                    when (item.pay_status) {
                        "0" -> "未退款"
                        "1" -> "已退款"
                        else -> "未知状态" + item.pay_status
                    } + ")"
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemOrderShThListBinding {
        // attachToParent is false because the RecyclerView attaches item views itself.
        return ItemOrderShThListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }
}
