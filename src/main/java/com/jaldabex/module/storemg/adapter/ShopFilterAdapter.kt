/*
 * Drives a row of sort filters. A checked item shows an underline and a bold title, and when
 * isShow is set it also shows an arrow icon chosen by viewType. changeFilter updates an item's
 * checked state and viewType on a tap and redraws the whole list. getCurrentFilterType then maps
 * the checked item's index and viewType to a string code. Tapping an item flagged isExclusive
 * leaves it the only checked item.
 */
package com.jaldabex.module.storemg.adapter

import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import tools.shenle.slbaseandroid.tool.loadImage

class ShopFilterAdapter : BaseQuickAdapter<EditImageChoseInfo, BaseViewHolder>(R.layout.storemg_item_filter) {
    override fun convert(holder: BaseViewHolder, item: EditImageChoseInfo) {
        val iv_filter=holder.getView<ImageView>(R.id.iv_filter)
        val tv_filter_title=holder.getView<TextView>(R.id.tv_filter_title)

        holder.setText(R.id.tv_filter_title,item.title)

        if (item.isChecked) {
            holder.setVisible(R.id.view_line,true)
            tv_filter_title.typeface= Typeface.DEFAULT_BOLD
        } else {
            holder.setGone(R.id.view_line,true)
            tv_filter_title.typeface= Typeface.DEFAULT
        }

        // With isShow, a checked item gets the neutral icon and dark text at viewType 0, and the
        // down or up icon with the app color at 1 or 2. An unchecked item always gets the neutral
        // icon and dark text.
        if (item.isShow) {
            if (item.isChecked) {
                when (item.viewType) {
                    0 -> {
                        holder.itemView.loadImage(R.drawable.ic_svg_filter_normal, iv_filter)
                        tv_filter_title.setTextColor(ContextCompat.getColor(context, R.color.c_333333))
                    }
                    //正序
                    1 -> {
                        holder.itemView.loadImage(R.drawable.ic_svg_filter_down, iv_filter)
                        tv_filter_title.setTextColor(ContextCompat.getColor(context, R.color.app_color))
                    }
                    //倒序
                    2 -> {
                        holder.itemView.loadImage(R.drawable.ic_svg_filter_up, iv_filter)
                        tv_filter_title.setTextColor(ContextCompat.getColor(context, R.color.app_color))
                    }
                }
            } else {
                holder.itemView.loadImage(R.drawable.ic_svg_filter_normal, iv_filter)
                tv_filter_title.setTextColor(ContextCompat.getColor(context, R.color.c_333333))
            }

            holder.setVisible(R.id.iv_filter,true)
        } else {
            if (item.isChecked) {
                tv_filter_title.setTextColor(ContextCompat.getColor(context, R.color.app_color))
            } else {
                tv_filter_title.setTextColor(ContextCompat.getColor(context, R.color.c_333333))
            }
            holder.setGone(R.id.iv_filter,true)
        }
    }

    //pos排序item位置，ViewType：0默认，1正序，2倒序
    fun changeFilter(pos: Int) {
        val model = data[pos]
        // model and data[pos] are the same object, so the when below reads the old viewType before
        // it is overwritten.
        if (model.isExclusive) {
            //互斥排序
            data.forEach {
                it.isChecked=false
            }
            data[pos].isChecked = true
            // The cycle goes from 0 to 1 and then alternates between 1 and 2; any other value
            // resets to 0. For example, three taps starting from 0 give 1, 2, 1.
            data[pos].viewType = when(model.viewType) {
                0->{1}
                1->{2}
                2->{1}
                else->{0}
            }
        } else {
            //非互斥排序
            data[pos].isChecked = !data[pos].isChecked
            // Other items keep their checked state here, and the direction still advances even
            // when this tap unchecks the item.
            data[pos].viewType = when(model.viewType) {
                0->{1}
                1->{2}
                2->{1}
                else->{0}
            }
        }

        notifyDataSetChanged()
    }

    //返回当前选中排序item对应的类型值
    fun getCurrentFilterType():String{
        // Stays empty when nothing is checked. Each checked item overwrites it, so the last
        // checked index wins. For example, index 2 gives "4" at viewType 1 and "3" at viewType 2.
        // Index 0 always gives "0", while indices past 3, or indices 1 to 3 at viewType 0, leave
        // the previous value.
        var strType=""
        for (i in data.indices){
            if (data[i].isChecked){
                when (i) {
                    0->{ strType="0" }
                    1->{
                        when(data[i].viewType){
                            1->{ strType="2" }
                            2->{ strType="1" }
                        }

                    }
                    2->{
                        when(data[i].viewType){
                            1->{ strType="4" }
                            2->{ strType="3" }
                        }
                    }
                    3->{
                        when(data[i].viewType){
                            1->{ strType="6" }
                            2->{ strType="5" }
                        }
                    }
                }
            }
        }
        return strType
    }

}
