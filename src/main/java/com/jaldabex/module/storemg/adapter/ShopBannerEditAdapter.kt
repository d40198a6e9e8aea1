/*
 * Binds an image-editing grid with two row layouts, registered under types 1 and 2 in init. Only
 * items whose viewType is 1 get an image loaded from their path; the type 2 layout is left as
 * inflated.
 */
package com.jaldabex.module.storemg.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import tools.shenle.slbaseandroid.tool.loadImage

/**
 * 模版编辑图片adapter
 */
class ShopBannerEditAdapter :
    BaseMultiItemQuickAdapter<EditImageChoseInfo, BaseViewHolder>(null) {

    init {
        addItemType(1, R.layout.storemg_item_banner_edit)
        addItemType(2, R.layout.storemg_item_banner_add)
    }

    override fun convert(holder: BaseViewHolder, item: EditImageChoseInfo) {
        if (item.viewType == 1) {
            holder.itemView.loadImage(
                item.path,
                holder.getView(R.id.iv)
            )
        }
    }

}
