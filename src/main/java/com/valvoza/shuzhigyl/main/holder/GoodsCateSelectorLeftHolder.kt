/*
 * Shows the category list of a GoodsCateAllFragment as a single-select column. The rows come from
 * the fragment's view model, and each row gets its selected and bold state from
 * currentSelectPosition. A click on a different row moves that position, redraws the old and new
 * rows, and reports the item, the new position and the old position through back.
 */
package com.valvoza.shuzhigyl.main.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvoza.shuzhigyl.bean.GoodsCateBean
import com.valvoza.shuzhigyl.databinding.ItemCateLeftBinding
import com.valvoza.shuzhigyl.main.fragment.GoodsCateAllFragment
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl

class GoodsCateSelectorLeftHolder(fragment: GoodsCateAllFragment,
    val back:(GoodsCateBean,Int,Int)->Unit
                                  ): BaseRecycleViewDataVBHolderSl<GoodsCateBean,ItemCateLeftBinding>(fragment ) {
    /**
     * Index of the highlighted row. It starts at the first row and is moved by onItemClick.
     */
    var currentSelectPosition = 0
    override fun initListener() {
        val fm = fragmentSl as GoodsCateAllFragment
        // Each value from cateListM replaces the whole list. Using the fragment as lifecycle owner
        // ties these updates to the fragment's lifecycle.
        fm.mViewModel.cateListM.observe(fragmentSl as GoodsCateAllFragment){
            setData(it)
        }
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemCateLeftBinding {
        // Calls the binding class's static inflate(LayoutInflater, ViewGroup, boolean) by
        // reflection. Passing false lets the RecyclerView attach the row itself.
        return ItemCateLeftBinding::class.java.getMethod ("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null,LayoutInflater.from(parent.context), parent, false) as ItemCateLeftBinding
    }

    override fun setData(itemViewBinding: ItemCateLeftBinding, item: GoodsCateBean, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
        itemViewBinding.tvLeftSelect.text = item.category
        itemViewBinding.tvLeftSelect.isSelected = (currentSelectPosition == layoutPosition)
        itemViewBinding.tvLeftSelect.paint.isFakeBoldText = (currentSelectPosition == layoutPosition)
    }

    override fun onItemClick(item: GoodsCateBean, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Clicking the row that is already selected does nothing, so back fires only on a real
        // change.
        if(currentSelectPosition != position){
            val old = currentSelectPosition
            currentSelectPosition = position
            // Both rows are rebound so setData clears one highlight and draws the other. For
            // example, moving from 0 to 3 refreshes rows 0 and 3.
            adapter?.notifyItemChanged(old)
            adapter?.notifyItemChanged(position)
            back(item,position,old)
        }
    }



}
