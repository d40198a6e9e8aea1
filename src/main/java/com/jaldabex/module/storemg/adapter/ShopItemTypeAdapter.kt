/*
 * Lists display styles with a checkbox icon per row; changeChose keeps at most one row checked and
 * redraws every row.
 */
package com.jaldabex.module.storemg.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.EditImageChoseInfo

/**
 * 营销组件商品展示样式，单选
 */
class ShopItemTypeAdapter :
    BaseQuickAdapter<EditImageChoseInfo, BaseViewHolder>(R.layout.storemg_item_cell_type) {
    override fun convert(holder: BaseViewHolder, item: EditImageChoseInfo) {
        holder.setText(R.id.tv_title, item.title)
        holder.setImageResource(
            R.id.iv_status,
            if (item.isChecked) R.drawable.ic_svg_cb_checked else R.drawable.ic_svg_cb_unchecked
        )
    }

    //选中 pos，其余取消
    fun changeChose(pos: Int) {
        // Every row is rewritten, so a pos outside the list, e.g. -1, leaves no row checked.
        data.forEachIndexed { index, info -> info.isChecked = index == pos }
        notifyDataSetChanged()
    }
}
