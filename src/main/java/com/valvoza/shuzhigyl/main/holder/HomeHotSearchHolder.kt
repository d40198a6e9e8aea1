/*
 * Shows hot search keywords as a horizontal strip, one keyword text per item, and opens the goods
 * search screen with the tapped keyword. The base holder drives the list and calls these overrides
 * for orientation, item binding inflation, divider decoration and the list's background and
 * padding.
 */
package com.valvoza.shuzhigyl.main.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.HotKeyword
import com.valvoza.shuzhigyl.databinding.ItemHomeHotSearchBinding
import com.valvoza.shuzhigyl.main.activity.GoodsSearchActivity

import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.databinding.HolderBaseRecycleListBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

class HomeHotSearchHolder(fragment: BaseFragmentSl<*, *>) : BaseRecycleViewDataVBHolderSl<HotKeyword, ItemHomeHotSearchBinding>(fragment) {


    override fun getEmptyHide(): Boolean {
        return true
    }

    /**
     * Left empty, so the title views passed in are not changed here.
     */
    override fun getActivityTitle(
        rlHolderTitle: RelativeLayout,
        tvTitleBrl: TextView,
        binding: HolderBaseRecycleListBinding
    ) {
    }


    override fun setMoreTypeView(adapter: DefaultRecyclerAdapter<HotKeyword, ItemHomeHotSearchBinding>, rv: MaxHeightRecyclerView) {
        super.setMoreTypeView(adapter, rv)
        // Runs after super, so this white background and the padding of 13dp left and right and
        // 7dp top and bottom are applied last.
        rv.setBackgroundColor(UIUtilsSl.getColor(R.color.white))
        rv.setPadding(
            UIUtilsSl.dip2px(13),
            UIUtilsSl.dip2px(7),
            UIUtilsSl.dip2px(13),
            UIUtilsSl.dip2px(7)
        )
    }

    override fun setFGLine(rv: RecyclerView) {
        // Adds the spacing drawable as an item decoration between the horizontal keyword items.
        rv.addItemDecoration(DividerItemDecoration(activity , 0, R.drawable.fenge_line_10_tran))
    }

    /**
     * No extra listeners are set here; taps on items are handled in onItemClick.
     */
    override fun initListener() {
    }

    override fun setManagerOrientation(): Int {
        return LinearLayoutManager.HORIZONTAL
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemHomeHotSearchBinding {
        // attachToParent is false because RecyclerView attaches each item view itself.
        return ItemHomeHotSearchBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun setData(itemViewBinding: ItemHomeHotSearchBinding, item: HotKeyword, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
        // Shows the keyword exactly as received, with no trimming or fallback.
        itemViewBinding.tvHotSearchItem.text = item.keyword
    }

    override fun onItemClick(item: HotKeyword, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Passes the tapped keyword to the search screen.
        GoodsSearchActivity.goHere(item.keyword)
    }


}
