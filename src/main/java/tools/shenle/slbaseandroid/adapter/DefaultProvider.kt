/*
 * Tree-list provider for one item type that hands view creation and binding to a
 * BaseNodeAdapterInterface. onCreateViewHolder wraps the interface's ViewBinding in a
 * BaseAdapterViewBindingHolder. Both convert overloads cast the holder back to that type to reach
 * the binding, so the holders must come from this provider.
 */
package tools.shenle.slbaseandroid.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 树形列表某一类型条目的提供者，条目的创建和填充交给 inter
 */
class DefaultProvider(
    override val itemViewType: Int,
    var inter: BaseNodeAdapterInterface
) : BaseNodeProvider() {

    // 条目由绑定器创建，不使用布局 id
    override val layoutId: Int
        get() = 0

    /**
     * Null entries in the id array are dropped before the child click ids are registered.
     */
    init {
        inter.childClickViewId?.let { ids ->
            addChildClickViewIds(*ids.filterNotNull().toIntArray())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseAdapterViewBindingHolder(inter.initItemViewBinding(parent, viewType))
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val holder = helper as BaseAdapterViewBindingHolder
        inter.setData(itemViewType, holder.vb, item, holder.layoutPosition, holder.itemViewType, holder)
    }

    /**
     * 展开折叠时带 payload 的局部刷新
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        // A payload refresh only updates the expand state. A node that is not a BaseExpandNode is
        // passed as collapsed.
        val holder = helper as BaseAdapterViewBindingHolder
        inter.setExpandedAni(holder.vb, item, (item as? BaseExpandNode)?.isExpanded ?: false)
    }
}
