/*
 * Shows the shipping goods list of one order. Each outer row is one ordered product, and inside it
 * a nested list shows that product followed by its gift goods. order_id reaches
 * OrderDetailViewModel as a Koin parameter when the view model is created, and stock_id is read
 * from the extras. initListener observes orderFhGoodslistM and then calls onRefresh, which asks
 * the view model to fetch the goods list for stock_id. Results come back through that observer
 * into the outer adapter. The loading states use the multipleStatusView returned by
 * getMultiplesStatusView.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ActivityBaseListBinding
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.OrderGoods
import com.valvoza.shuzhigyl.databinding.ItemOrderFhGoodsBinding
import com.valvoza.shuzhigyl.databinding.ItemOrderFhGoodsItemBinding
import com.valvoza.shuzhigyl.viewmodel.OrderDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * 订单详情 发货清单
 */
class OrderFhGoodsListActivity :
    BaseMVVMActivity<OrderDetailViewModel, ActivityBaseListBinding>(), MultiplesStatusViewInterface {
    companion object {
        /**
         * Both ids go in as plain extras and may be null. stock_id must be non-null, because
         * onRefresh unwraps it with !!.
         */
        fun goHere(order_id: String?, stock_id: String?) {
            val bundle = Bundle()
            bundle.putString("order_id", order_id)
            bundle.putString("stock_id", stock_id)
            UIUtilsSl.startActivity(OrderFhGoodsListActivity::class.java, bundle)
        }
    }

    override val binding by viewBinding<ActivityBaseListBinding>()
    /**
     * The order_id extra is read once, when the view model is first created. It is passed to the
     * view model's constructor through parametersOf.
     */
    override val mViewModel: OrderDetailViewModel by viewModel { parametersOf(intent.getStringExtra("order_id")) }
    val stock_id by getExtra<String>("stock_id")

    override fun initView() {
        binding.rlTop.dealerName = "发货清单"
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object : BaseAdapterInterface<OrderGoods, ItemOrderFhGoodsBinding> {
                override fun setData(
                    itemViewBinding: ItemOrderFhGoodsBinding,
                    item: OrderGoods,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // A fresh inner adapter is built on every bind, so a recycled outer row never
                    // keeps the previous product's inner list.
                    val rvAdapter = initItemGoodsAdapter(itemViewBinding.rvBaseRecycleview)
                    // The inner list holds the product itself first, then its gift_goods in their
                    // given order. For example, a product with 2 gifts gives 3 rows. When
                    // gift_goods is null, the list has only the product.
                    val list = ArrayList<OrderGoods>()
                    list.add(item)
                    item.gift_goods?.let {
                        list.addAll(it)
                    }
                    rvAdapter.setList(list)
                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): ItemOrderFhGoodsBinding = ItemOrderFhGoodsBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            }, null, R.drawable.fenge_line_10_tran
        )
    }

    private var adapter: DefaultRecyclerAdapter<OrderGoods, ItemOrderFhGoodsBinding>? = null

    /**
     * 创建商品的adapter
     */
    private fun initItemGoodsAdapter(rv: RecyclerView) =
        DefaultRecyclerAdapter.getInstanceLinearLayout(
            rv,
            object : BaseAdapterInterface<OrderGoods, ItemOrderFhGoodsItemBinding> {
                override fun setData(
                    itemViewBinding: ItemOrderFhGoodsItemBinding,
                    item: OrderGoods,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    this@OrderFhGoodsListActivity.loadImage(
                        item.goods_thumbnail,
                        itemViewBinding.ivGoodsItem,
                        CenterCrop()
                    )
                    // A positive is_gift adds the gift prefix. For example, is_gift 1 with
                    // goods_name "X" shows "【赠品】X", and is_gift 0 shows just "X".
                    itemViewBinding.tvGoodsItem.text =
                        "${if (item.is_gift > 0) "【赠品】" else ""}${item.goods_name}"
                    itemViewBinding.tvGoodsSn.text = item.sku_sn
                    itemViewBinding.tvGoodsUnit.text = "单位:${item.unit_name}"
                    itemViewBinding.tvGoodsNum.text = "订购数:${item.goods_number}"
                    // The quantity and mini_unit_name are joined with no separator. For example,
                    // number 12 and unit "瓶" show "12瓶".
                    itemViewBinding.tvGoodsCk.text = "${item.number}${item.mini_unit_name}"
                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): ItemOrderFhGoodsItemBinding = ItemOrderFhGoodsItemBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            }
        )

    override fun initListener() {
        super.initListener()
        // The observer is bound to mContext cast to LifecycleOwner. Each emitted list replaces the
        // outer adapter's data.
        mViewModel.orderFhGoodslistM.observe(mContext as LifecycleOwner) {
            adapter?.setList(it)
        }
        // The first load is started here, after the observer is registered.
        onRefresh()
    }

    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView
    override fun onRefresh() {
        // This throws if the stock_id extra is missing. Each call fetches the list again for the
        // same stock_id.
        mViewModel.getFhGoodsList(stock_id!!)
    }

}
