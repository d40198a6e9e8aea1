/*
 * Renders one goods cell inside an activity card's horizontal strip, with layouts registered for
 * item types 1, 2 and 3. convert first sizes the image to a third of the usable screen width. It
 * then switches on block_type, set by FurnishActivityItemAdapter, to show a goods name, a sale
 * price with a struck-through market price and a discount, or a market price.
 */
package com.jaldabex.module.storemg.adapter.furnish

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.ShopBannerChooseGoodsBean
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import java.math.BigDecimal

class FurnishActivityItemTypeAdapter :
    BaseMultiItemQuickAdapter<ShopBannerChooseGoodsBean, BaseViewHolder>(null) {

    init {
        addItemType(1, R.layout.storemg_tiem_activity_type1)
        addItemType(2, R.layout.storemg_tiem_activity_type2)
        addItemType(3, R.layout.storemg_tiem_activity_type3)

    }

    override fun convert(holder: BaseViewHolder, item: ShopBannerChooseGoodsBean) {
        val iv = holder.getView<View>(R.id.iv) as ImageView
        // Three cells share the screen width less 40 dp; for example, a 1080 px screen where 40 dp
        // is 120 px gives (1080 - 120) / 3 = 320 px.
        val height = (UIUtilsSl.getScreenWidth() - UIUtilsSl.dip2px(40)) / 3
        iv.layoutParams.height = height
        // A missing thumbnail shows the add icon instead.
        if (item.goods_thumbnail != null)
            holder.itemView.loadImage(item.goods_thumbnail, iv)
        else
            holder.itemView.loadImage(R.drawable.ic_svg_add_nav, iv)



        // A block_type outside 1 to 3 leaves the text views untouched on that bind.
        when (item.block_type) {
            1 -> {  //选择商品
                holder.setText(R.id.tv_title, item.goods_name)
            }
            2 -> {  //优惠活动
                val tvPrice = holder.getView<TextView>(R.id.tv_price)
                // The market price is drawn struck through so it reads as the old price next to
                // the sale price.
                tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                holder.setText(R.id.tv_title, UIUtilsSl.formatMidPrice(item.sku_info?.sale_price ?: "0",12))
                tvPrice.text = UIUtilsSl.formatPrice(item.sku_info?.market_price ?: "0",)
                // Discount label: sale / market to one decimal place, times ten. For example, 80 /
                // 100 gives 0.8, shown as 8.0折. A missing price counts as 0.
                holder.setText(R.id.tv_price2, "${div(item.sku_info?.sale_price ?: "0",item.sku_info?.market_price ?: "0", 1)*10}折")

            }
            3 -> { //商品陈列
                holder.setText(R.id.tv_title, item.goods_name)
                // The display layout shows the market price, not the sale price.
                holder.setText(R.id.tv_price, UIUtilsSl.formatMidPrice(item.sku_info?.market_price ?: "0", 12))

            }
        }
    }

    /**
     * Divides v1 by v2, rounding half up to scale decimals; for example, 2 / 3 at scale 1 gives
     * 0.7. A zero divisor returns 0.0 instead of throwing, and a string that BigDecimal cannot
     * parse throws NumberFormatException.
     */
    fun div(v1: String, v2: String, scale: Int): Double {
        var b1 = BigDecimal(v1)
        var b2 = BigDecimal(v2)
        return if (b2.toDouble() == 0.0) 0.0 else b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

}
