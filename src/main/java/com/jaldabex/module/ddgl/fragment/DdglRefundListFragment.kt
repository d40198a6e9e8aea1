/*
 * Shows a list of refund requests for a single status, which is passed as the "type" argument and
 * handed to the Koin-built view model. Each refund row binds order and refund fields and nests its
 * refunded goods in a child RecyclerView. That child list uses a shared adapter interface and
 * click listener declared at the bottom of the class. Tapping a row or its detail button opens the
 * refund detail screen when refund_id is non-null. A "notify_refund_refresh" event from
 * LiveEventBus reloads the list, and one call dialog reference, callTc, is shared by every row.
 */
package com.jaldabex.module.ddgl.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.ddgl.getGiftStr
import com.jaldabex.module.ddgl.activity.DdglRefundDetailActivity
import com.jaldabex.module.ddgl.bean.DdglRefundGoodsItem
import com.jaldabex.module.ddgl.bean.DdglRefundListItem
import com.jaldabex.module.ddgl.databinding.DdglItemOrderGoodsBinding
import com.jaldabex.module.ddgl.databinding.DdglItemRefundListBinding
import com.jaldabex.module.ddgl.viewmodel.DdglRefundListViewModel

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.onToCallWindow
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class DdglRefundListFragment : BaseMVVMRecycleFragment<DdglRefundListItem, DdglRefundListViewModel, DdglItemRefundListBinding>() {


    /**
     * Status codes that the fragment stores under "type" and passes to the view model.
     */
    companion object {
        /**
         * 待商家处理
         */
        const val TYPE_DSJCL = 0

        /**
         * 待买家处理
         */
        const val TYPE_DMJCL = 1

        /**
         * 待商家收货
         */
        const val TYPE_DSJSH = 2

        /**
         * 已完成
         */
        const val TYPE_COMPLETED = 4

        /**
         * 已取消
         */
        const val TYPE_CLOSED = -1

        /**
         * A null type falls back to TYPE_DSJCL, so the bundle always holds an int under "type".
         */
        fun getInstance(type: Int? = TYPE_DSJCL): DdglRefundListFragment {
            val mFragment = DdglRefundListFragment()
            val mArg = Bundle()
            mArg.putInt("type", type ?: TYPE_DSJCL)
            mFragment.arguments = mArg
            return mFragment
        }
    }


    /**
     * Reads the same "type" key that getInstance writes; with no arguments at all, parametersOf
     * receives null.
     */
    override val mViewModel: DdglRefundListViewModel by viewModel {
        parametersOf(arguments?.getInt("type", TYPE_DSJCL))
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): DdglItemRefundListBinding {
        // Calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) by reflection,
        // with attachToParent false because the RecyclerView attaches the row itself.
        return DdglItemRefundListBinding::class.java.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null, LayoutInflater.from(parent.context), parent, false) as DdglItemRefundListBinding
    }

    override fun initData() {}

    override fun initListener() {
        super.initListener()
        // Any string posted on this key triggers onRefresh, and the subscription is bound to this
        // fragment's lifecycle.
        LiveEventBus
            .get("notify_refund_refresh", String::class.java)
            .observe(this, {
                onRefresh()
            })
    }

    override fun setData(itemViewBinding: DdglItemRefundListBinding, item: DdglRefundListItem, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
        itemViewBinding.apply {
            tvRefundState.text = item.refund_status_str
            tvConsignee.text = item.order_info?.consignee
            tvSn.text = "订单编号：${item.order_info?.order_sn}"
            // A null is_distributor counts as 0, so only the value 1 gives the warehouse label.
            tvFhTitle.text = if (item.is_distributor ?: 0 == 1) "仓库发货" else "门店现货"
            // Row views are recycled, so the nested adapter is built only the first time a given
            // rvGoods is bound, and later binds just replace its list.
            var mOrderGoodsAdapter = rvGoods.adapter as DefaultRecyclerAdapter<DdglRefundGoodsItem, DdglItemOrderGoodsBinding>?
            if (mOrderGoodsAdapter == null) {
                mOrderGoodsAdapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
                    rvGoods,
                    mOrderGoodsAdapterInterface,
                    mDdglOrderGoodsItemClickListener
                )
            }
            mOrderGoodsAdapter.setList(item.refund_goods_list)
            tvPsfs.text = "配送方式：${item.refund_delivery_type_str}"
            // A null refund_goods_money is formatted as "0".
            tvOrderPrice.text = "已支付：${UIUtilsSl.formatPrice(item.refund_goods_money ?: "0")}"
            tvLxmj.setOnClickListener {
                // Passes the current callTc in and stores whatever comes back, so one dialog
                // reference is kept across all rows; a null tel is passed as an empty string.
                callTc = onToCallWindow(mContext!! as Activity, item.order_info?.tel ?: "", callTc)
            }
            // Only refund_status 0 gets an action label, chosen by is_distributor like the
            // shipping label; any other status, including null, shows the details label.
            tvDetail.text = if (item.refund_status == 0) {
                if (item.is_distributor ?: 0 == 1) "催处理" else "去处理"
            } else {
                "查看详情"
            }
            // Does the same as tapping the row, and does nothing when refund_id is null.
            tvDetail.setOnClickListener {
                item.refund_id?.let {
                    DdglRefundDetailActivity.goHere(item.refund_id)
                }
            }
        }
    }

    override fun onItemClick(item: DdglRefundListItem, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        item.refund_id?.let { DdglRefundDetailActivity.goHere(item.refund_id) }
    }

    /**
     * A single instance serves the nested goods list of every refund row.
     */
    private val mOrderGoodsAdapterInterface = object : BaseAdapterInterface<DdglRefundGoodsItem, DdglItemOrderGoodsBinding> {
        override fun initItemViewBinding(parent: ViewGroup, viewType: Int): DdglItemOrderGoodsBinding {
            return DdglItemOrderGoodsBinding::class.java.getMethod(
                "inflate", LayoutInflater::class.java, ViewGroup::class.java,
                Boolean::class.java
            ).invoke(null, LayoutInflater.from(parent.context), parent, false) as DdglItemOrderGoodsBinding
        }

        override fun setData(
            itemViewBinding: DdglItemOrderGoodsBinding,
            item: DdglRefundGoodsItem,
            layoutPosition: Int,
            itemViewType: Int,
            helper: BaseViewHolder
        ) {
            itemViewBinding.apply {
                this@DdglRefundListFragment.loadImage(item.goods_thumbnail, ivGoods)
                // The name gets the prefix that getGiftStr returns for act_flag.
                tvGoodsName.text = getGiftStr(item.act_flag) + item.goods_name
                tvGoodsDesc.text = item.sku_name
                // A missing goods_price counts as 0.
                tvGoodsPrice.text = "${UIUtilsSl.formatPrice(item.goods_price ?: "0")}"
                // Shows refund_number, the quantity being refunded.
                tvGoodsCount.text = "x${item.refund_number}"
            }
        }
    }
    private val mDdglOrderGoodsItemClickListener = object : DdglOrderGoodsItemClickListener() {}
    /**
     * Set and replaced only through onToCallWindow in the row's contact click handler.
     */
    private var callTc: BaseMessageDialog? = null
}
