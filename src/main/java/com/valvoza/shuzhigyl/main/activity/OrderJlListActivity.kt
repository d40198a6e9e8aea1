/*
 * Shows the operation log of one work order as a list. goHere stores the order id in a Bundle
 * under "order_id", and the view model factory reads it back from the intent to build
 * OrderDetailViewModel. initView sets the title and creates the adapter. initListener then
 * observes orderJllistM, passing each published list to adapter.setList, and starts the first load
 * through onRefresh.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ActivityBaseListBinding
import com.valvoza.shuzhigyl.bean.OrderJlItemBean
import com.valvoza.shuzhigyl.databinding.ItemOrderJlBinding
import com.valvoza.shuzhigyl.viewmodel.OrderDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class OrderJlListActivity : BaseMVVMActivity<OrderDetailViewModel, ActivityBaseListBinding>(),
    MultiplesStatusViewInterface {
    override val binding by lazy { ActivityBaseListBinding.inflate(layoutInflater) }

    /**
     * The key must match the one goHere writes; if the activity starts without it, the view model
     * receives null.
     */
    override val mViewModel: OrderDetailViewModel by viewModel { parametersOf(intent.getStringExtra("order_id")) }

    companion object {
        fun goHere(
            order_id: String? = null, //  工单号
        ) {
            val bundle = Bundle()
            // A null order_id is still stored, so getStringExtra later returns null.
            bundle.putString("order_id", order_id)
            UIUtilsSl.startActivity(OrderJlListActivity::class.java, bundle)
        }
    }

    /**
     * Stays null until initView assigns it, and the observer uses adapter?., so a list that
     * arrives earlier is dropped.
     */
    private var adapter: DefaultRecyclerAdapter<OrderJlItemBean, ItemOrderJlBinding>? = null

    override fun initView() {
        binding.rlTop.dealerName = "操作日志"
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object : BaseAdapterInterface<OrderJlItemBean, ItemOrderJlBinding> {
                override fun setData(
                    itemViewBinding: ItemOrderJlBinding,
                    item: OrderJlItemBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // Both fields are shown exactly as the bean holds them, with no formatting.
                    itemViewBinding.tvStr.text = item.action_note
                    itemViewBinding.tvDate.text = item.create_time

                }

                // Item binding is inflated through its generated static inflate method
                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemOrderJlBinding {
                    // The receiver is null because inflate is static, and attachToParent is false
                    // so the RecyclerView attaches the row itself.
                    return ItemOrderJlBinding::class.java.getMethod(
                        "inflate",
                        LayoutInflater::class.java,
                        ViewGroup::class.java,
                        Boolean::class.java
                    ).invoke(null, LayoutInflater.from(parent.context), parent, false) as ItemOrderJlBinding
                }

            },
        )

    }

    override fun initListener() {
        super.initListener()
        // The cast assumes mContext is a LifecycleOwner, and the observer follows that lifecycle.
        mViewModel.orderJllistM.observe(mContext as LifecycleOwner) { adapter?.setList(it) }
        // The first load is requested only after the observer is registered.
        onRefresh()
    }

    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    override fun onRefresh() {
        mViewModel.getJlList()
    }

}
