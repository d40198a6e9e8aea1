/*
 * One editable row used by decoration lists and sort filters; viewType drives the multi-item type,
 * defaulting to 1, while the DataUtils filters use 0.
 */
package com.jaldabex.module.storemg.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 装修编辑时一行的数据：图片、标题、链接、商品、勾选状态
 */
class EditImageChoseInfo(
    var id: String? = null,
    var isChecked: Boolean = false,
    var path: String? = null,
    var title: String? = null,
    var viewType: Int = 1,
    var linkType: String? = null,
    var linkId: Int? = null,
    var shopBannerChooseGoodsBean: ShopBannerChooseGoodsBean? = null,
    var shopBannerChooseGoodsTagTitle: String? = null,
    var tag_name: String? = null,
    var isShow: Boolean = false,
    var isExclusive: Boolean = true,
) : MultiItemEntity {
    /**
     * Read by multi-item adapters to pick the row layout.
     */
    override val itemType: Int
        get() = viewType
}
