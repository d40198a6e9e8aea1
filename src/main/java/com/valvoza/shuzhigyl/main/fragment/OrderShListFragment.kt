/*
 * Shows a refreshable list of after-sales records, one row each, filtered by the after-sales and
 * pay status strings passed in at creation. Those strings go from the fragment arguments to the
 * Koin-built view model, which supplies the rows. Each row holds its own horizontal list of goods
 * thumbnails, shows the record number, a status label and totals, and opens the detail screen on
 * tap. A "order_sh_refresh" event from elsewhere reloads the list.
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
import com.valvoza.shuzhigyl.databinding.ItemOrderShListBinding
import com.valvoza.shuzhigyl.main.activity.OrderShDetailActivity
import com.valvoza.shuzhigyl.viewmodel.OrderShListViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class OrderShListFragment :
    BaseMVVMRecycleFragment<ShThItem, OrderShListViewModel,
        ItemOrderShListBinding>() {

    companion object{
        /**
         * Either filter may be null; it is stored in the arguments as null, and the view model
         * then receives null for it.
         */
        fun getInstance(after_sales_status: String? = null, pay_status: String? = null) =
            OrderShListFragment().apply {
                this.arguments = Bundle().apply {
                    putString("after_sales_status",after_sales_status)
                    putString("pay_status",pay_status)
                }
            }

        /**1:待审核 3:待入库 5:入库,6:完成,-1:已取消 */
        const val TYPE_NEED_REVIEWED="1"
        const val TYPE_NEED_DRK="3" //待入库
        const val TYPE_NEED_RK="5"
        const val TYPE_OVER="6"
    }
    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(activity,1,
                R.drawable.fenge_line_10_tran))
    }

    override fun initListener() {
        super.initListener()
        // Any string posted under this key refreshes the list, whatever its value; the observer is
        // bound to this fragment's lifecycle.
        LiveEventBus.get("order_sh_refresh",String::class.java).observe(this){
            onRefresh()
        }
    }

    /**
     * The view model is built on first access, so by then the arguments set in getInstance can be
     * read and passed as its two parameters.
     */
    private val viewModelDelegate = lazy(LazyThreadSafetyMode.SYNCHRONIZED){
        getViewModel<OrderShListViewModel>{
            parametersOf(arguments?.getString("after_sales_status"),arguments?.getString("pay_status"))
        }
    }
    override val mViewModel: OrderShListViewModel get() = viewModelDelegate.value

    override fun onItemClick(
        item: ShThItem,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // A record with no id opens nothing.
        item.after_sale_id?.let {
            OrderShDetailActivity.goHere(it)
        }
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int) =
        ItemOrderShListBinding.inflate(LayoutInflater.from(parent.context),parent,false)

    override fun setData(
        itemViewBinding: ItemOrderShListBinding,
        item: ShThItem,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // A recycled row view keeps its goods adapter, so the adapter and its listeners are
        // created only once per row view and are then rebound with new data.
        var adapter= itemViewBinding.rvSpqd.adapter as DefaultRecyclerAdapter<ShGoodItem, ItemGoodsImgBinding>?
        if (null==adapter){
            adapter= DefaultRecyclerAdapter.getInstanceLinearLayout(itemViewBinding.rvSpqd,
                object : BaseAdapterInterface<ShGoodItem, ItemGoodsImgBinding> {
                    override fun setData(
                        itemViewBinding: ItemGoodsImgBinding,
                        item: ShGoodItem,
                        layoutPosition: Int,
                        itemViewType: Int,
                        helper: BaseViewHolder
                    ) {
                        loadImage(item.goods_thumbnail,itemViewBinding.ivGoods,CenterCrop())
                    }

                    override fun initItemViewBinding(
                        parent: ViewGroup,
                        viewType: Int
                    ): ItemGoodsImgBinding {
                        return ItemGoodsImgBinding.inflate(LayoutInflater.from(parent.context),parent,false)

                    }
                }
                ,object :DefaultRecyclerAdapter.OnItemClick<ShGoodItem>{
                    // This listener lives as long as the row view, so it reads the record id from
                    // the adapter's "something" field rather than capturing an item. That field
                    // always holds the id of the row currently bound.
                    override fun onItemClick(
                        item: ShGoodItem,
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        ((adapter as DefaultRecyclerAdapter<*,*>).something as String?)?.let {
                            OrderShDetailActivity.goHere(it)
                        }
                    }
                },R.drawable.fenge_line_10_h4_tran,0)
        }
        // The id is updated on every bind, so tapping a thumbnail opens the row's current record
        // and not the one the view first showed.
        adapter.something = item.after_sale_id //借助something 进入详情
        // With more than five goods, the first six are shown. For example, 8 goods show items 0 to
        // 5, while 5 goods show all 5. A null goods list is passed through as it is.
        adapter.setList(if ((item.goods?.size?:0) >5) item.goods?.subList(0,6) else item.goods)
        itemViewBinding.tvSn.text=item.after_sale_sn
        // Codes outside the listed ones show an unknown-status label followed by the raw value,
        // which may be "null".
        itemViewBinding.tvState.text=when(item.after_sales_status){
            TYPE_NEED_REVIEWED->"待审核"
            TYPE_NEED_DRK->"待入库"
            TYPE_NEED_RK->"入库"
            TYPE_OVER->"完成"
            "-1"->"已取消"
            else->"未知状态${item.after_sales_status}"
        }
        // A missing amount is formatted as "0". Pay status "0" and "1" get labels; any other value
        // shows the unknown text plus the raw value.
        itemViewBinding.tvGoodsZj.text="品种:${item.sku_number} 数量:${item.goods_number} 总计:${UIUtilsSl.formatPrice(item.consult_amount?:"0")}(${ when(item.pay_status){
            "0"->"未退款"
            "1"->"已退款"
            else->"未知状态${item.pay_status}"
        }})"
    }

    override fun initData() {
    }
}
