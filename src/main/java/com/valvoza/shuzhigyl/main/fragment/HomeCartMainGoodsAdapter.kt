/*
 * Binds one cart goods entry into a row with its thumbnail, its name and spec fitted to a width,
 * its sku number, unit name and quantity. The fragment passed in is handed to image loading along
 * with the URL. The selection checkbox takes its state from is_choose but stays invisible, so it
 * cannot be tapped in this row.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.freddy.silhouette.ext.getDp
import com.jaldabex.library.base.setTextNameAndSpec
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.CartGoodsBean
import com.valvoza.shuzhigyl.databinding.ItemCartGoodsBinding
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class HomeCartMainGoodsAdapter(private val fragment: HomeCartFragment) :
    BaseAdapterInterface<CartGoodsBean, ItemCartGoodsBinding> {

    override fun setData(
        itemViewBinding: ItemCartGoodsBinding, item: CartGoodsBean,
        layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder
    ) {
        itemViewBinding.cbSingle.visibility = View.INVISIBLE
        // A null is_choose counts as 0, so only an explicit 1 checks the box.
        itemViewBinding.cbSingle.isChecked = (item.is_choose ?: 0) == 1
        loadImage(fragment,item.goods_thumbnail,itemViewBinding.ivGoodsItem,transformation = CenterCrop())
        // This is the width left for name and spec. For example, on a 1080 px screen where
        // getDp(169) returns 507, it is 573.
        val maxWidth = UIUtilsSl.screenWidth - getDp(169)
        // Both goods_name and sku_name are asserted non-null, so a missing one throws during
        // binding.
        setTextNameAndSpec(
            maxWidth, itemViewBinding.tvGoodsItem,
            item.goods_name!!, item.sku_name!!
        )
        // Name of the first unit matching the item's unit id, or empty
        var unitName = ""
        item.unit?.firstOrNull { it.unit_id == item.unit_id }?.let {
            // unit_name is asserted too. A matching unit with a null name throws instead of
            // falling back to empty.
            unitName = it.unit_name!!
        }
        itemViewBinding.cbZp.visibility = View.VISIBLE
        itemViewBinding.tvGoodsSn.text = item.sku_sn
        itemViewBinding.tvGoodsDesc.text = unitName
        itemViewBinding.tvGoodsDesc.setTextColor(
            UIUtilsSl.getColor(
                R.color.text_color_3
            )
        )
        // The quantity gets an x prefix, so a count of 3 shows as "x 3".
        itemViewBinding.tvGoodsNum.text = "x ${item.goods_number}"
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemCartGoodsBinding {
        return ItemCartGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }
}
