/*
 * Shows the delivery trace of one shipment package as a list under a header of shipment details.
 * goHere packs the order id, package id and courier name into a Bundle and starts the activity.
 * initView builds the list adapter and attaches the header. initListener reads those extras,
 * starts observing the view model's expressBeanM, and then calls getOrderExpressInfo. When data
 * arrives, the header gets the tracking number and ship time, and the list shows the trace entries
 * in reverse order, with the first entry styled as the current one.
 */
package com.jaldabex.module.ddgl.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.R
import com.jaldabex.module.ddgl.bean.DdglExpressTraceItem
import com.jaldabex.module.ddgl.databinding.DdglActivityBaseListBinding
import com.jaldabex.module.ddgl.databinding.DdglHeaderWuliuBinding
import com.jaldabex.module.ddgl.databinding.DdglItemWuliuBinding
import com.jaldabex.module.ddgl.viewmodel.DdglOrderDeliveryViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class DdglWuLiuListActivity : BaseMVVMActivity<DdglOrderDeliveryViewModel, DdglActivityBaseListBinding>(),
    MultiplesStatusViewInterface {

    override val mViewModel by viewModel<DdglOrderDeliveryViewModel>()

    override val binding by lazy { DdglActivityBaseListBinding.inflate(layoutInflater) }

    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    override fun onRefresh() {

    }

    override val isMainStatus: Boolean get() {
        return true
    }

    /**
     * Stays null until initView runs; setData reads its headerLayoutCount to find the first trace
     * row.
     */
    private var adapter: DefaultRecyclerAdapter<DdglExpressTraceItem,DdglItemWuliuBinding>? = null

    private var headBinding:DdglHeaderWuliuBinding? = null

    override fun initView() {
        binding.apply {
            tvTitleTop.text = "查看物流"
            adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(rvMain, object :
                BaseAdapterInterface<DdglExpressTraceItem, DdglItemWuliuBinding> {

                override fun setData(
                    itemViewBinding: DdglItemWuliuBinding,
                    item: DdglExpressTraceItem,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    itemViewBinding.apply {
                        // The first trace row sits at adapter position headerLayoutCount, because
                        // headers come before data. With the one header added in initView,
                        // headerLayoutCount is 1, so position 1 shows ivSubmit1 and hides
                        // ivSubmit0.
                        ivSubmit0.visibility = if (layoutPosition == adapter?.headerLayoutCount) View.INVISIBLE else View.VISIBLE
                        ivSubmit1.visibility = if (layoutPosition == adapter?.headerLayoutCount) View.VISIBLE else View.INVISIBLE
                        // Hiding the top connector on the first row means the timeline line starts
                        // at the newest entry.
                        vLineTop.visibility = if (layoutPosition == adapter?.headerLayoutCount) View.INVISIBLE else View.VISIBLE
                        vLineBottom.visibility = if (layoutPosition == adapter?.data?.size?:0 + adapter?.headerLayoutCount!! - 1) View.INVISIBLE else View.VISIBLE
                        tvStr.text = "【${item?.location}】 ${item?.acceptStation}"
                        tvDate.text = item?.acceptTime.toString()
                        // Only the first trace row uses text_color_1. Every later row uses
                        // text_color_4, so the latest status stands out.
                        if (layoutPosition == adapter?.headerLayoutCount) {
                            tvStr.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                            tvDate.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                        } else {
                            tvStr.setTextColor(UIUtilsSl.getColor(R.color.text_color_4))
                            tvDate.setTextColor(UIUtilsSl.getColor(R.color.text_color_4))
                        }
                    }
                }

                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): DdglItemWuliuBinding {
                    return DdglItemWuliuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }

            })

            // The header is added after the adapter exists, which raises headerLayoutCount from 0
            // to 1. Row positions in setData depend on that count.
            headBinding = DdglHeaderWuliuBinding.inflate(layoutInflater)

            adapter?.addHeaderView(headBinding!!.root)
        }
    }

    override fun initListener() {
        super.initListener()

        mViewModel.expressBeanM.observe(mContext as LifecycleOwner){
            // Setting Success here marks the status view as loaded each time data is delivered.
            mViewModel.loadState.value = LoadState.Success()
            headBinding?.tvSn?.text = "物流单号:${it.pack_info?.express_sn}"
            headBinding?.tvFhDate?.text = "发货时间:${it.pack_info?.create_time}"

            // newest trace first
            adapter?.setList(it.express_info?.traces?.reversed())
        }

        // The courier name comes straight from the launching extras rather than from the fetched
        // data. It is shown only when the extra is present.
        intent.getStringExtra("express_name")?.let {
            headBinding?.tvWuliuName?.text = "物流公司:$it"
        }
        // A missing extra becomes 0 for both ids, and that 0 is still passed to the request.
        val orderId = intent.getIntExtra("order_id",0)
        val packId = intent.getIntExtra("pack_id",0)

        mViewModel.getOrderExpressInfo(orderId,packId)

    }

    override fun onDestroy() {
        super.onDestroy()
        // The header binding is dropped on destroy. Every header write in the observer uses safe
        // calls, so a late delivery does nothing.
        headBinding = null
    }

    companion object {

        /**
         * The three keys written here must match the ones initListener reads, or the fetch gets
         * the default id 0.
         */
        fun goHere(
            orderId: Int,
            packId:Int,
            expressName:String
        ) {
            val bundle = Bundle()
            bundle.putInt("order_id",orderId)
            bundle.putInt("pack_id",packId)
            bundle.putString("express_name",expressName)
            UIUtilsSl.startActivity(DdglWuLiuListActivity::class.java,bundle)
        }
    }

}
