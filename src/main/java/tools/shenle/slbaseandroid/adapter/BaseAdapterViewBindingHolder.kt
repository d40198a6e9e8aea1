package tools.shenle.slbaseandroid.adapter

import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 持有条目绑定器的 ViewHolder
 */
open class BaseAdapterViewBindingHolder(val vb: ViewBinding) : BaseViewHolder(vb.root)
