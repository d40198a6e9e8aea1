/*
 * Binds a goods bean to a goods row that shows its thumbnail, name, market and sale prices, a
 * sales line and a tag list laid out by FlowLayoutManager. Each tag string is wrapped in an
 * EditImageChoseInfo so that ShopGoodsTagAdapter can show it, and every bind sets a new layout
 * manager and adapter on the tag list.
 */
package com.jaldabex.module.storemg.adapter.furnish

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.adapter.ShopGoodsTagAdapter
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.bean.ShopBannerChooseGoodsBean
import com.jaldabex.module.storemg.weight.FlowLayoutManager
import tools.shenle.slbaseandroid.tool.loadImage

class FurnishGoodsAdapter(datas: MutableList<ShopBannerChooseGoodsBean>) :
    BaseQuickAdapter<ShopBannerChooseGoodsBean, BaseViewHolder>(R.layout.storemg_item_furnish_cell_goods_inner, datas) {
    override fun convert(holder: BaseViewHolder, item: ShopBannerChooseGoodsBean) {
        holder.itemView.loadImage(item.goods_thumbnail,holder.getView<ImageView>(R.id.riv))
        holder.setText(R.id.tv_goods_title,item.goods_name)
        holder.setText(R.id.tv_price,item.sku_info?.market_price)
        holder.setText(R.id.tv_vip_price,item.sku_info?.sale_price)
        // For example, 12 sold and a rate of 98 show 已售12, a tab, then 98%好评.
        holder.setText(R.id.tv_sell_info,"已售${item.sale_num} \t ${item.applause_rate}%好评")

        // tag_info must be non-null here, or the !! throws; an empty list shows no tags.
        val list= item.tag_info!!
        val list2= mutableListOf<EditImageChoseInfo>()
        for (i in  list.indices){
            list2.add(EditImageChoseInfo(tag_name = list[i]))
        }
        val rv = holder.getView<RecyclerView>(R.id.rv_tag)
        rv.layoutManager = FlowLayoutManager()
        rv.adapter = ShopGoodsTagAdapter(list2)

    }
}
