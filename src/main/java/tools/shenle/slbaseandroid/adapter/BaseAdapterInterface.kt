/*
 * Defines the interface between list adapters and item code. initItemViewBinding builds each
 * item's ViewBinding, and the typed setData fills it in. The untyped overload casts the binding
 * and the holder, then forwards to the typed setData, so implementers only write the typed
 * version.
 */
package tools.shenle.slbaseandroid.adapter

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 列表适配器的数据填充接口
 * initItemViewBinding 创建条目的绑定器，setData 填充条目内容
 */
interface BaseAdapterInterface<T, VBI : ViewBinding> {
    fun setData(
        itemViewBinding: VBI,
        item: T,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    )

    fun initItemViewBinding(parent: ViewGroup, viewType: Int): VBI

    /**
     * 适配器从 holder 中取出的绑定器，由 initItemViewBinding 创建，所以就是 VBI
     */
    @Suppress("UNCHECKED_CAST")
    fun setData(
        itemViewBinding: ViewBinding,
        item: T,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseAdapterViewBindingHolder
    ) = setData(itemViewBinding as VBI, item, layoutPosition, itemViewType, helper as BaseViewHolder)
}
