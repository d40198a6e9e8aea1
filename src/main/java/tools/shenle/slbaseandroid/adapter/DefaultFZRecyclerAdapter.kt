/*
 * Sectioned list adapter that hands header rows and ordinary rows to a BaseAdapterFZInterface. It
 * passes only the row's root view, so the callback looks up its own child views.
 */
package tools.shenle.slbaseandroid.adapter

import android.view.View
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.entity.SectionEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 分组列表适配器：isHeader 的条目用 sectionHeadResId 布局，其余用 layoutResId 布局
 */
class DefaultFZRecyclerAdapter<T : SectionEntity>(
    layoutResId: Int,
    sectionHeadResId: Int,
    data: MutableList<T>?,
    var inter: BaseAdapterFZInterface<T>
) : BaseSectionQuickAdapter<T, BaseViewHolder>(sectionHeadResId, layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: T) {
        inter.setData(holder.itemView, item)
    }

    override fun convertHeader(helper: BaseViewHolder, item: T) {
        inter.setHeadData(helper.itemView, item)
    }

    /**
     * Implemented by the caller. setHeadData receives the items whose isHeader is true, and
     * setData receives all the others.
     */
    interface BaseAdapterFZInterface<T> {
        fun setData(v: View, item: T)

        fun setHeadData(v: View, item: T)
    }
}
