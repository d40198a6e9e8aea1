/*
 * Shows one status-filtered page of inbound orders as a recycler list whose rows are bound by
 * hand. The status integer goes from getInstance into the arguments bundle and then into the list
 * view model's constructor parameters. Search criteria come from a view model owned by the parent
 * fragment. Each criteria emission is copied into the list view model before a refresh, so the
 * reload uses the new filter. Tapping a row opens the order detail screen with that row's order
 * id.
 */
package com.jaldabex.module.cgkc.stock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.jaldabex.library.base.databinding.SleRImgBinding
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.CgkcInOrderListItemBean
import com.jaldabex.module.cgkc.bean.getInOrderStatus
import com.jaldabex.module.cgkc.databinding.CgkcItemCheckListBinding
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.safeNavigate
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class CgkcInOrderListFragment:BaseMVVMRecycleFragment<CgkcInOrderListItemBean,CgkcInOrderListViewModel,CgkcItemCheckListBinding>() {
    override val mViewModel: CgkcInOrderListViewModel by viewModel {
        // When arguments are absent, getInt is never called and the view model receives null
        // instead of a status.
        parametersOf(arguments?.getInt("status"))
    }
    // Shared with the parent fragment, which publishes the search criteria
    private val viewModel: CgkcInOrderOrderViewModel by viewModels({requireParentFragment()})
    override fun initView() {
        super.initView()
        // Observation is bound to this fragment's lifecycle rather than to its view's lifecycle.
        viewModel.searchCriteria.observe(this){
            mViewModel.searchCriteria=it
            onRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        ImmersionBar.with(requireActivity()).apply {
            fitsSystemWindows(true)
            statusBarColor(R.color.main)
            statusBarDarkFont(true, 0.2f)
            init()
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun setData(
        itemViewBinding: CgkcItemCheckListBinding,
        item: CgkcInOrderListItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.root.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        itemViewBinding.tvWarehouseOrderSn.text="订单编号【${item.order_sn}】"
        itemViewBinding.tvOrderStatus.text=item.in_status.getInOrderStatus()
        itemViewBinding.tvDes.text="共${item.goods_number}件 总计：${item.order_amount}"
        val lltGoods=itemViewBinding.lltGoods
        // Rows are reused, so thumbnails left from a previously bound item are cleared before this
        // item's are added; null goods leaves the strip empty.
        lltGoods.removeAllViews()
        item.goods?.forEach {
            val binding=SleRImgBinding.inflate(requireActivity().layoutInflater)
            lltGoods.addView(binding.root.apply {
                // Each thumbnail is a fixed 60dp square with a 4dp end gap, so five goods take 5 ×
                // 64 = 320dp of width.
                layoutParams= LinearLayout.LayoutParams(UIUtilsSl.dip2px(60f),UIUtilsSl.dip2px(60f)).apply {
                    marginEnd=UIUtilsSl.dip2px(4f)
                }
                loadImage(it.goods_thumbnail, this)
            })
        }
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): CgkcItemCheckListBinding {
        return CgkcItemCheckListBinding.inflate(LayoutInflater.from(parent.context),parent,false)
    }

    override fun onItemClick(
        item: CgkcInOrderListItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // A null order id is sent as 0, so navigation still happens.
        safeNavigate(R.id.action_cgkcInOrderRootFragment_to_cgkcInOrderDetailFragment, CgkcInOrderDetailFragmentArgs(item.order_id?:0).toBundle())
    }

    /**
     * The getter always returns false and the setter discards any assignment.
     */
    override var userRefreshLayoutLoadMore: Boolean
        get() = false
        set(value) {  }


    companion object{
        fun getInstance(status:Int):CgkcInOrderListFragment{
            return CgkcInOrderListFragment().apply {
                val bundle=Bundle()
                // This key must match the one read when the list view model is created.
                bundle.putInt("status",status)
                arguments=bundle
            }
        }
    }
}
