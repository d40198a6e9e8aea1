/*
 * Binds goods tags to rows, one text per row, from the list passed in.
 */
package com.jaldabex.module.storemg.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.EditImageChoseInfo

/**
 * 商品标签
 */
class ShopGoodsTagAdapter(data: MutableList<EditImageChoseInfo>) :
    BaseQuickAdapter<EditImageChoseInfo, BaseViewHolder>(R.layout.storemg_item_goods_tag, data) {
    override fun convert(holder: BaseViewHolder, item: EditImageChoseInfo) {
        // The banner-chosen title is shown first; tag_name is used only when that title is null.
        holder.setText(R.id.tv_tag, item.shopBannerChooseGoodsTagTitle ?: item.tag_name)
    }
}
