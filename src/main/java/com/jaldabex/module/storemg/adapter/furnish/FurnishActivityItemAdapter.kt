/*
 * Binds each TemporaryActivity block of the furnish screen to one card that holds two status
 * icons, two titles, a horizontal strip of goods and an advert banner. Every bind creates a new
 * FurnishActivityItemTypeAdapter for the strip. It is fed either DataUtils.getEmptyActivityItem or
 * at most three of the block's goods, each stamped with the block's block_type so the inner
 * adapter knows which price layout to fill. The banner is filled from advert.item_list, and the
 * ll_add layout is shown in its place when that list is null or empty.
 */
package com.jaldabex.module.storemg.adapter.furnish

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.stx.xhb.androidx.XBanner
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.Item
import com.jaldabex.module.storemg.bean.TemporaryActivity
import com.jaldabex.module.storemg.utils.DataUtils
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class FurnishActivityItemAdapter(datas: MutableList<TemporaryActivity>) :
    BaseQuickAdapter<TemporaryActivity, BaseViewHolder>(R.layout.storemg_item_furnish_cell_activity, datas) {
    override fun convert(holder: BaseViewHolder, item: TemporaryActivity) {

        val ivStatus = holder.getView<ImageView>(R.id.iv_cell_openstatus)
        val ivStatuss = holder.getView<ImageView>(R.id.iv_cell_openstatuss)


        // Any nonzero is_disable shows the closed icon, and only 0 shows open.
        if (item.is_disable != 0)
            ivStatus.setImageResource(R.drawable.ic_svg_status_close)
        else ivStatus.setImageResource(R.drawable.ic_svg_status_open)


        // The advert icon shows open only when an advert exists and its is_disable is 0, so a null
        // advert shows closed.
        if (item.advert?.is_disable == 0)
            ivStatuss.setImageResource(R.drawable.ic_svg_status_open)
        else ivStatuss.setImageResource(R.drawable.ic_svg_status_close)


        holder.setText(R.id.tv_cell_title, item.block_name)
        // A null or empty name sets "" so that a recycled holder does not keep the previous card's
        // text.
        if (!item.item_name.isNullOrEmpty())
            holder.setText(R.id.tv_cell_titles, item.item_name)
        else holder.setText(R.id.tv_cell_titles, "")
        val rv = holder.getView<RecyclerView>(R.id.rv)

        // recycled holders keep their decoration; add it only once
        if (rv.itemDecorationCount == 0) {
            // UIUtilsSl.activity must be non-null the first time a holder gets its divider, or the
            // !! throws.
            rv.addItemDecoration(
                DividerItemDecoration(
                    UIUtilsSl.activity!!,
                    LinearLayout.HORIZONTAL,
                    tools.shenle.slbaseandroid.R.drawable.fenge_line_7_tran
                )
            )
        }
        val goodsAdapter = FurnishActivityItemTypeAdapter()
        if (item.goods_list.isNullOrEmpty()) {
            goodsAdapter.setList(DataUtils.getEmptyActivityItem)
        } else {
            var goodsinfo = item.goods_list!!
            // Only the first three goods are shown; for example, five goods keep indices 0 to 2.
            goodsinfo = if (goodsinfo.size > 3) goodsinfo.subList(0, 3) else goodsinfo
            // These are the same bean objects held in item.goods_list, so block_type is also
            // written onto the source data; FurnishActivityItemTypeAdapter switches on it to
            // choose what text to fill.
            for (i in 0 until goodsinfo.size) {
                goodsinfo[i].block_type = item.block_type
            }
            goodsAdapter.setList(goodsinfo)

        }
        rv.adapter = goodsAdapter

        val rvs = holder.getView<View>(R.id.rvs) as XBanner
        val llAdd = holder.getView<LinearLayout>(R.id.ll_add)
        val rlTitle = holder.getView<View>(R.id.rl_title)

        // This covers both a null advert and an advert whose item_list is null or empty.
        if (item.advert?.item_list.isNullOrEmpty()) {
            llAdd.visibility = View.VISIBLE
            rlTitle.visibility = View.GONE
        } else {
            llAdd.visibility = View.GONE
            rlTitle.visibility = View.VISIBLE
            item.advert?.item_list?.let {
                rvs.setBannerData(it as MutableList<Item>) //添加到Banner
                rvs.setAutoPlayAble(it.size > 1)    //设置是否允许自动轮播
                // The loader callback puts each banner page's image_url into that page's
                // ImageView.
                rvs.loadImage { banner, model, view, position ->
                    holder.itemView.loadImage((model as Item).image_url.toString(), view as ImageView)
                }
            }
        }
    }
    }
