/*
 * Binds selectable goods rows. Each row shows a check icon from one of two drawable sets chosen by
 * cbType, along with the goods' thumbnail, name, prices, sales and tag list. The cl_vip_price_bg
 * block is shown only when isPromotion is on and a benefits price exists. upDateUi flips an item's
 * checked flag on a tap, keeps a caller-owned select list in step by matching entries on goods_id,
 * and then redraws every row.
 */
package com.jaldabex.module.storemg.adapter

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.weight.FlowLayoutManager
import tools.shenle.slbaseandroid.tool.loadImage

/**
 * 商品样式图片adapter
 *
 * isExclusive:true.单选；false.多选
 * isPromotion:true.有优惠价；false.没有优惠价;
 * isShow:是否显示选择图标
 * cbType 0.ic_svg_cb_*；1.ic_svg_cb_*3
 */
class ShopGoodsAdapter(
    layoutResId: Int, var isExclusive: Boolean = false,
    var isPromotion: Boolean = false, var isShow: Boolean = true,var cbType:Int=0
) : BaseQuickAdapter<EditImageChoseInfo, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: EditImageChoseInfo) {
        // cbType 0 uses the plain drawables and cbType 1 the ones suffixed 3; any other value
        // loads no check icon.
        if (item.isChecked) {
            when(cbType){
                0->{ holder.itemView.loadImage(R.drawable.ic_svg_cb_checked, holder.getView(R.id.iv_status)) }
                1->{ holder.itemView.loadImage(R.drawable.ic_svg_cb_checked3, holder.getView(R.id.iv_status)) }
            }
        } else {
            when(cbType){
                0->{ holder.itemView.loadImage(R.drawable.ic_svg_cb_unchecked, holder.getView(R.id.iv_status)) }
                1->{ holder.itemView.loadImage(R.drawable.ic_svg_cb_unchecked3, holder.getView(R.id.iv_status)) }
            }

        }

        holder.itemView.loadImage(
            item.shopBannerChooseGoodsBean?.goods_thumbnail,
            holder.getView(R.id.riv)
        )
        holder.setText(R.id.tv_goods_title, item.shopBannerChooseGoodsBean?.goods_name)
        holder.setText(R.id.tv_price, "￥" + item.shopBannerChooseGoodsBean?.sku_info?.sale_price)
        holder.setText(R.id.tv_vip_price, "￥" + item.shopBannerChooseGoodsBean?.sku_info?.benefits_info?.benefits_price)
        holder.setText(R.id.tv_xl_hp, "已售" + item.shopBannerChooseGoodsBean?.sale_num.toString() + " \t " + item.shopBannerChooseGoodsBean?.applause_rate.toString() + "%好评")


        val mList:MutableList<EditImageChoseInfo> = arrayListOf()
        val tagInfo = item.shopBannerChooseGoodsBean?.tag_info
        // The tag list is rebound on every bind (empty when the goods carry none), so a recycled row
        // shows no tags of the goods it showed before.
        if (tagInfo != null){
            val tagInfo_xxx = tagInfo.size
            for (ii in 0 until tagInfo_xxx) {
                val info = EditImageChoseInfo()
                info.shopBannerChooseGoodsTagTitle = tagInfo[ii]
                mList.add(info)
            }
        }
        val rv_tag = holder.getView<RecyclerView>(R.id.rv_tag)
        val layoutManager = FlowLayoutManager()
        rv_tag.layoutManager = layoutManager
        val adapter = ShopGoodsTagAdapter(mList)
        rv_tag.adapter = adapter

        // The block stays hidden when benefits_price is null or empty, even with isPromotion on.
        if (isPromotion) {
            if (TextUtils.isEmpty(item.shopBannerChooseGoodsBean?.sku_info?.benefits_info?.benefits_price)) {
                holder.setGone(R.id.cl_vip_price_bg, true)
            } else {
                holder.setVisible(R.id.cl_vip_price_bg, true)
            }
        } else {
            holder.setGone(R.id.cl_vip_price_bg, true)
        }
        if (isShow) {
            holder.setVisible(R.id.iv_status, true)
        } else {
            holder.setGone(R.id.iv_status, true)
        }
    }

    /**
     * 切换选中状态，并同步到选中列表
     */
    fun upDateUi(pos: Int, selectList: ArrayList<EditImageChoseInfo>? = null) {
        val model = data[pos]
        // Exclusive mode toggles the tapped item and clears all the others, so a second tap on the
        // same item leaves nothing checked.
        if (isExclusive) {
            for (i in data.indices) {
                if (i == pos) data[i].isChecked = !model.isChecked
                else data[i].isChecked = false
            }
        } else {
            data[pos].isChecked = !model.isChecked
        }
        if (selectList!=null){
            // In exclusive mode only the tapped goods may stay in the select list.
            if (isExclusive) {
                // For example, with the list [A] and a tap on B, A is dropped, B is not found
                // below and is added, giving [B]. Tapping B again keeps it at this step, and the
                // loop below then removes it.
                selectList.removeAll { it.shopBannerChooseGoodsBean?.goods_id != model.shopBannerChooseGoodsBean?.goods_id }
            }
            var isShh=false
            for (info in selectList) {
                if (info.shopBannerChooseGoodsBean?.goods_id==model.shopBannerChooseGoodsBean?.goods_id){
                    isShh=true
                    // The break right after remove is needed: continuing to iterate an ArrayList
                    // after removing from it would throw ConcurrentModificationException.
                    selectList.remove(info)
                    break
                }
            }
            // Not finding the goods means the tap selected them, so the tapped item itself is
            // added; the list then holds the same object as data.
            if (!isShh){
                selectList.add(model)
            }
        }
        // The whole list is redrawn because exclusive mode can change rows other than pos.
        notifyDataSetChanged()
    }

}
