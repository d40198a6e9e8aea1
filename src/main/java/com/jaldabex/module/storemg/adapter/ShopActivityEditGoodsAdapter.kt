/*
 * Binds the rows of a drag-enabled goods list. Each row shows the goods' thumbnail, name, sale
 * price, sold count and positive-rating percent, plus a nested tag list laid out by
 * FlowLayoutManager. On each bind, the tags are wrapped into fresh EditImageChoseInfo items and
 * handed to a new ShopGoodsTagAdapter.
 */
package com.jaldabex.module.storemg.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.weight.FlowLayoutManager
import tools.shenle.slbaseandroid.tool.loadImage

/**
 * 商品样式图片adapter
 */
class ShopActivityEditGoodsAdapter : BaseQuickAdapter<EditImageChoseInfo, BaseViewHolder>(R.layout.storemg_item_goods_edit), DraggableModule {

    override fun convert(holder: BaseViewHolder, item: EditImageChoseInfo) {
        holder.itemView.loadImage(
            item.shopBannerChooseGoodsBean?.goods_thumbnail,
            holder.getView(R.id.riv)
        )

        holder.setText(R.id.tv_goods_title, item.shopBannerChooseGoodsBean?.goods_name)
        holder.setText(R.id.tv_price, item.shopBannerChooseGoodsBean?.sku_info?.sale_price)
        holder.setText(R.id.tv_xl_hp, "已售" + item.shopBannerChooseGoodsBean?.sale_num.toString() + " \t " + item.shopBannerChooseGoodsBean?.applause_rate.toString() + "%好评")

        val mList = ArrayList<EditImageChoseInfo>()
        val tagInfo = item.shopBannerChooseGoodsBean?.tag_info
        // When tag_info is null the count is zero, so the loop never runs and the !! below is
        // never reached.
        val tagInfo_xxx = tagInfo?.size ?: 0
        for (ii in 0 until tagInfo_xxx) {
            val info = EditImageChoseInfo()
            info.shopBannerChooseGoodsTagTitle = tagInfo!![ii]
            mList.add(info)
        }
        val rv_tag = holder.getView<RecyclerView>(R.id.rv_tag)
        // A new layout manager and adapter are set on every bind, so a recycled row never keeps
        // the tags of the goods it showed before.
        val layoutManager = FlowLayoutManager()
        rv_tag.layoutManager = layoutManager
        val adapter = ShopGoodsTagAdapter(mList)
        rv_tag.adapter = adapter

        //置顶
        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.iv_top, true)
        } else {
            holder.setVisible(R.id.iv_top, true)
        }
    }


}
