/*
 * Lists OrderJlItemBean entries supplied by OrderShDetailViewModel. goHere puts order_id and
 * after_sale_id into the launch bundle. after_sale_id goes to the view model through its Koin
 * parameters. order_id is passed to getShZcrzList on every refresh. initListener first subscribes
 * to orderJllistM so results reach the adapter. It then subscribes to the "order_refresh" bus
 * event and makes the first fetch.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ActivityBaseListBinding
import com.valvoza.shuzhigyl.bean.OrderJlItemBean
import com.valvoza.shuzhigyl.databinding.ItemOrderJlBinding
import com.valvoza.shuzhigyl.viewmodel.OrderShDetailViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class OrderShJlListActivity : BaseMVVMActivity<OrderShDetailViewModel, ActivityBaseListBinding>(), MultiplesStatusViewInterface {
    /**
     * The adapter is nullable and is reached with ?., so a list emitted while it is still null is
     * skipped.
     */
    private var adapter: DefaultRecyclerAdapter<OrderJlItemBean, ItemOrderJlBinding>? = null
    override val binding: ActivityBaseListBinding by viewBinding()


    /**
     * Koin hands after_sale_id to the view model definition. It is null when goHere was called
     * without it.
     */
    override val mViewModel: OrderShDetailViewModel by viewModel {
        parametersOf(
            intent.getStringExtra("after_sale_id")
        )
    }

    /**
     * Exposes binding.multipleStatusView as the status view that MultiplesStatusViewInterface asks
     * for.
     */
    override fun getMultiplesStatusView(): LoadingLayout? = binding.multipleStatusView


    override fun initView() {
        binding.rlTop.dealerName = "操作日志"
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object : BaseAdapterInterface<OrderJlItemBean, ItemOrderJlBinding> {
                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemOrderJlBinding {
                    return ItemOrderJlBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }

                override fun setData(
                    itemViewBinding: ItemOrderJlBinding,
                    item: OrderJlItemBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    itemViewBinding.tvStr.text=item.action_note
                    itemViewBinding.tvDate.text=item.create_time
                }
            }
        )


    }

    override fun initListener() {
        super.initListener()
        // mContext is cast to LifecycleOwner, so the observers follow that owner's lifecycle. A
        // context that is not one makes the cast throw.
        mViewModel.orderJllistM.observe(mContext as LifecycleOwner) {
            adapter?.setList(it)
        }

        // Any String posted to "order_refresh" triggers a reload. The payload itself is ignored.
        LiveEventBus.get("order_refresh", String::class.java).observe(mContext as LifecycleOwner) {
            onRefresh()
        }
        onRefresh()
    }

    /**
     * order_id is "" when the extra was never set, and that empty id is still sent to
     * getShZcrzList.
     */
    override fun onRefresh() {
        mViewModel.getShZcrzList(order_id)
    }

    companion object {
        /**
         * Both ids default to null. putString then stores null, so getExtra falls back to "" for
         * order_id.
         */
        fun goHere(order_id:String?=null, after_sale_id: String?=null) {
            val bundle = Bundle()
            bundle.putString("order_id", order_id)
            bundle.putString("after_sale_id", after_sale_id)
            UIUtilsSl.startActivity(OrderShJlListActivity::class.java, bundle)
        }
    }

    val order_id: String by getExtra("order_id", "")
}
