/*
 * Drives the draggable list used to edit navigation entries, with layout type 1 for an existing
 * entry and type 2 for an entry being added. Both show the image from path, the title and
 * linkType, and show the tv_add_nav prompt only while linkType is null or empty. DraggableModule
 * enables BaseQuickAdapter's drag support for reordering the items.
 */
package com.jaldabex.module.storemg.adapter.furnish

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.freddy.silhouette.widget.button.SleTextButton
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.chad.library.adapter.base.module.DraggableModule
import tools.shenle.slbaseandroid.tool.loadImage

class FurnishNavEditAdapter : BaseMultiItemQuickAdapter<EditImageChoseInfo, BaseViewHolder>(null),
    DraggableModule {
    init {
        addItemType(1, R.layout.storemg_item_nav_edit)
        addItemType(2, R.layout.storemg_item_nav_add)
    }

    override fun convert(holder: BaseViewHolder, item: EditImageChoseInfo) {
        when (item.viewType) {

            1 -> {

                val iv = holder.getView<ImageView>(R.id.iv)
                val tvAddNav =  holder.getView<TextView>(R.id.tv_add_nav)
                holder.itemView.loadImage(item.path, iv)
                holder.setText(R.id.tv_title, item.title)

                // INVISIBLE keeps the prompt's space, so the row does not shift when a link type
                // is set.
                tvAddNav.visibility = if ( !item.linkType.isNullOrEmpty() ) View.INVISIBLE else View.VISIBLE
                holder.setText(R.id.tv_add_nav,  item.linkType )
            }

            2 -> {
                val iv = holder.getView<ImageView>(R.id.iv)
                val tvAddImg =  holder.getView<SleTextButton>(R.id.tv_count)
                val tvAddNav =  holder.getView<TextView>(R.id.tv_add_nav)
                // Without an image path, the image is hidden and the tv_count button is shown in
                // its place.
                if (!item.path.isNullOrEmpty()) {
                    iv.visibility = View.VISIBLE
                    tvAddImg.visibility = View.INVISIBLE
                    holder.itemView.loadImage(item.path, iv)

                } else {
                    iv.visibility = View.INVISIBLE
                    tvAddImg.visibility = View.VISIBLE
                }
                // Without a link type, the title and link text are cleared and the prompt reads
                // 导航地址, so a recycled holder shows no earlier values.
                if ( !item.linkType.isNullOrEmpty() ){
                    holder.setText(R.id.tv_title, item.title)
                    holder.setText(R.id.tv_add_nav,  item.linkType )
                    tvAddNav.visibility = View.INVISIBLE
             }
                else {
                    holder.setText(R.id.tv_title, "")
                    holder.setText(R.id.tv_add_nav,  "" )
                    tvAddNav.visibility = View.VISIBLE
                    tvAddNav.text="导航地址"
                }

            }
        }

    }
}
