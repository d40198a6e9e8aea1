/*
 * Shows an order's goods as a horizontal row of thumbnails under a summary line with variety and
 * quantity counts. It uses its own HolderOrderGoodsListBinding layout instead of the base default.
 * getRootView and getRecyclerView both create that binding on first use. setAllData needs the
 * binding to exist already, because it uses !!. A tap on a thumbnail is forwarded to the holder
 * root's parent view.
 */
package com.valvoza.shuzhigyl.main.holder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.inteface.GoodsImgInterface
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.HolderOrderGoodsListBinding
import com.valvoza.shuzhigyl.databinding.ItemGoodsImgBinding

import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

class OrderGoodsListHolder(activity: BaseActivitySl<*>) : BaseRecycleViewDataVBHolderSl<GoodsImgInterface, ItemGoodsImgBinding>(activity) {
    var bindingNew: HolderOrderGoodsListBinding? = null

    fun setAllData(sku_number: String?, goods_number: String?, list: List<GoodsImgInterface>?) {
        bindingNew!!.tvGoodsNum.text = "品种: $sku_number　数量: $goods_number"
        setData(list)
    }

    /**
     * Returns false; the root view and list come from the getRootView and getRecyclerView
     * overrides below.
     */
    override fun isUseDefault(): Boolean {
        return false
    }


    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(DividerItemDecoration(activity , 0, R.drawable.fenge_line_10_h4_tran))
    }

    override fun initListener() {
    }

    override fun getRootView(): View {
        // The same lazy check appears in getRecyclerView, so either one may be called first and
        // only one binding is inflated.
        if (bindingNew == null) {
            bindingNew = HolderOrderGoodsListBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.root
    }

    override fun getRecyclerView(): MaxHeightRecyclerView {
        if (bindingNew == null) {
            bindingNew = HolderOrderGoodsListBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.rvSpqd
    }

    override fun setManagerOrientation(): Int {
        return LinearLayoutManager.HORIZONTAL
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemGoodsImgBinding {
        return ItemGoodsImgBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    /**
     * Loads only the thumbnail, center-cropped, through the activity.
     */
    override fun setData(itemViewBinding: ItemGoodsImgBinding, item: GoodsImgInterface, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
        (activity as Activity).loadImage(item.goods_thumbnail, itemViewBinding.ivGoods, CenterCrop())
    }

    /**
     * Makes a thumbnail tap act as a click on the enclosing view; nothing happens if the root has
     * no parent.
     */
    override fun onItemClick(item: GoodsImgInterface, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (rootView.parent as View?)?.performClick()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, setAllData throws until getRootView or getRecyclerView inflates the binding
        // again.
        bindingNew = null
    }
}
