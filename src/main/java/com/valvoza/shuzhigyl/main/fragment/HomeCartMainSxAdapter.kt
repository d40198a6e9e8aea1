/*
 * Binds one invalid cart goods entry into a row with its name and spec, thumbnail, sku number,
 * unit name, invalid reason and quantity. A collect action appears only when the invalid reason
 * equals one fixed label, and a click on it goes through the fragment's view model. The success
 * callback changes the bound item and rewrites the label directly, so a later rebind of that same
 * item object also shows the collected label.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.freddy.silhouette.ext.getDp
import com.jaldabex.library.base.setTextNameAndSpec
import com.valvoza.shuzhigyl.bean.CartGoodsBean
import com.valvoza.shuzhigyl.databinding.ItemSxCartBinding
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class HomeCartMainSxAdapter(private val fragment: HomeCartFragment) :
    BaseAdapterInterface<CartGoodsBean, ItemSxCartBinding> {


    override fun setData(
        itemViewBinding: ItemSxCartBinding, item: CartGoodsBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        val maxWidth = UIUtilsSl.screenWidth - getDp(169)
        // This uses the same 169 dp reserve as the main goods row. A null name or sku name throws
        // here.
        setTextNameAndSpec(maxWidth, itemViewBinding.tvGoodsItem,item.goods_name!!, item.sku_name!!)
        loadImage(fragment,item.goods_thumbnail, itemViewBinding.ivGoodsItem, CenterCrop())
        itemViewBinding.tvGoodsSn.text = item.sku_sn
        // Name of the first unit matching the item's unit id, or empty
        var unitName = ""
        item.unit?.firstOrNull { it.unit_id == item.unit_id }?.let {
            unitName = it.unit_name!!
        }
        itemViewBinding.tvGoodsDesc.text = unitName
        // invalid_name drives both the state text and whether the collect action is shown.
        itemViewBinding.tvGoodsState.text = item.invalid_name
        itemViewBinding.tvGoodsNum.text = "x ${item.goods_number}"
        // This is an exact string match. Any other reason hides the action with GONE, so it takes
        // no space.
        itemViewBinding.tvGoodsCollect.visibility =
            if ("已售罄" == item.invalid_name) View.VISIBLE else View.GONE
        // Only 0 counts as not collected, and any other value picks the collected label.
        itemViewBinding.tvGoodsCollect.text =
            if (0 == item.is_collection) "加入收藏夹" else "已加入收藏夹"
        // Each bind replaces the previous listener, so a click acts on the item bound most
        // recently to this row.
        itemViewBinding.tvGoodsCollect.setOnClickListener {
            fragment.apply {
                // Clicking an item that is already collected does nothing. On success the
                // label changes and item.is_collection is set to 1.
                if (0 == item.is_collection) {
                    // Only goods_id is sent. Local state changes only inside the success block.
                    mViewModel.collectGoods(item.goods_id) {
                        item.is_collection = 1
                        itemViewBinding.tvGoodsCollect.text = "已加入收藏夹"
                    }
                }
            }

        }
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemSxCartBinding {
        return ItemSxCartBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }


}
