/*
 * Tree list adapter with load-more support. Its providers and its item-type choice both come from
 * the supplied BaseNodeAdapterInterface.
 */
package tools.shenle.slbaseandroid.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * 树形（可展开折叠、多种布局）列表适配器
 * 提供者和条目类型都由 inter 给出
 */
class DefaultFZMoreRecyclerAdapter(
    data: MutableList<BaseNode>?,
    var inter: BaseNodeAdapterInterface
) : BaseNodeAdapter(data), LoadMoreModule {

    /**
     * Full-span providers are added before ordinary ones, and a null list from inter is skipped.
     */
    init {
        inter.fullSpanNodeProvider?.forEach { addFullSpanNodeProvider(it) }
        inter.nodeProvider?.forEach { addNodeProvider(it) }
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return inter.getItemType(data, position)
    }
}
