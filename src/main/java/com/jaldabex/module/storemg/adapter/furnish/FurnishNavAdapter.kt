/*
 * Binds navigation items to cells sized so that five fit across the screen. Each cell shows the
 * item's image and name, falling back to the add icon when image_url is null and to the label 自定义
 * when item_name is null.
 */
package com.jaldabex.module.storemg.adapter.furnish

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.Item
import com.tencent.liteav.demo.play.utils.DensityUtil
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.floatingview.utils.SystemUtils

class FurnishNavAdapter(datas: MutableList<Item>) :
    BaseQuickAdapter<Item, BaseViewHolder>(R.layout.storemg_item_furnish_cell_nav_inner, datas) {
    override fun convert(holder: BaseViewHolder, item: Item) {
        val screenWidth = SystemUtils.getScreenWidth(context)
        val llItemCateParent = holder.getView<LinearLayout>(R.id.ll_item_cate_parent)
        // The width is the screen less two 10 dp margins, split five ways; for example, 1080 px
        // where 10 dp is 30 px gives (1080 - 60) / 5 = 204 px.
        llItemCateParent.layoutParams.width = (screenWidth - DensityUtil.dip2px(context, 10F) * 2)/5
        val ivPic = holder.getView<ImageView>(R.id.iv_item_cate)
        if (item.image_url!=null)
            holder.itemView.loadImage(item.image_url.toString(),ivPic)
        else 
            holder.itemView.loadImage(R.drawable.ic_svg_add_nav,ivPic)
            
        holder.setText(R.id.tv_item_cate_title, item.item_name?:"自定义")
    }
}
