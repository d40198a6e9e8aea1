/*
 * Shows hot search keywords as a titled chip list in a flow layout capped at two lines, and turns
 * a tap on a keyword into a new search. The base holder calls these overrides to build and style
 * the list. setData puts each keyword's text on its chip. onItemClick writes the tapped keyword
 * into the search view model's searchKeywordM, so the holder relies on being hosted by a
 * GoodsSearchFragment.
 */
package com.valvoza.shuzhigyl.main.holder

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.HotKeyword
import com.valvoza.shuzhigyl.databinding.ItemHotBinding
import com.valvoza.shuzhigyl.main.fragment.BaseGoodsListFragment
import com.valvoza.shuzhigyl.main.fragment.GoodsSearchFragment

import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.baseall.RecycleListStytle
import tools.shenle.slbaseandroid.databinding.HolderBaseRecycleListBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.FlowLayoutManager
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

/**
 * 商品搜索 - 热搜
 */
class GoodsSearchHotHolder : BaseRecycleViewDataVBHolderSl<HotKeyword, ItemHotBinding> {

    constructor(fragment: BaseGoodsListFragment<*>) : super(fragment){
        // The cast below assumes the RecyclerView already has a FlowLayoutManager when this
        // constructor body runs. Any other manager throws ClassCastException here.
        val layoutManager = getRecyclerView()!!.layoutManager
        // 热搜最多显示两行
        (layoutManager as FlowLayoutManager).setMaxLine(2)
    }

    override fun getListStyle(rv: RecyclerView) = RecycleListStytle.flow_style

    override fun initListener() {
    }

    /**
     * The same drawable is added in both orientations so the chips get gaps both between rows and
     * between neighbours on a row.
     */
    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(DividerItemDecoration(activity, RecyclerView.VERTICAL, R.drawable.fenge_line_10_tran))
        rv.addItemDecoration(DividerItemDecoration(activity, RecyclerView.HORIZONTAL, R.drawable.fenge_line_10_tran))
    }

    override fun getActivityTitle(
        rlHolderTitle: RelativeLayout,
        tvTitleBrl: TextView,
        binding: HolderBaseRecycleListBinding
    ) {
        // The title row is made visible and given a fixed label.
        rlHolderTitle.visibility = View.VISIBLE
        tvTitleBrl.text = "热搜"
    }

    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<HotKeyword, ItemHotBinding>,
        rv: MaxHeightRecyclerView
    ) {
        // The base setup runs first, then the background and padding are applied on top of it.
        // Padding is 10dp left and right, 0 top and 7dp bottom.
        super.setMoreTypeView(adapter, rv)
        rv.setBackgroundColor(UIUtilsSl.getColor(R.color.white))
        rv.setPadding(UIUtilsSl.dip2px(10), 0,UIUtilsSl.dip2px(10), UIUtilsSl.dip2px(7))
    }

    override fun getEmptyHide(): Boolean{
        return true
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemHotBinding = vbInflate(parent)

    override fun setData(
        itemViewBinding: ItemHotBinding,
        item: HotKeyword,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvSelect.text = item.keyword
    }

    override fun onItemClick(
        item: HotKeyword,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // This cast expects the holder to have been built with a GoodsSearchFragment, even though
        // the constructor accepts any BaseGoodsListFragment. Setting the LiveData value hands the
        // keyword to whatever observes searchKeywordM.
        val searchFragment = fragmentSl as GoodsSearchFragment
        searchFragment.mViewModel.searchKeywordM.value = item.keyword
    }
}
