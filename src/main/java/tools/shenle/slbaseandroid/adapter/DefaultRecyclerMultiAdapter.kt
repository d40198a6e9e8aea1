/*
 * Shows a list of items in a RecyclerView where the caller's BaseAdapterInterface supplies both
 * the row binding and how each row is filled. onCreateDefViewHolder asks inter to inflate a
 * binding for the row's view type and wraps it in BaseAdapterViewBindingHolder. convert later
 * reads that binding back and passes it, with the item, position and view type, to inter.setData.
 * The click setter wraps a caller callback so a clicked row ignores further taps for one second.
 */
package tools.shenle.slbaseandroid.adapter

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.module.UpFetchModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 多布局的适配器
 * inter 里，需要外部传入 初始化不同布局的绑定器，和不同布局的显示内容
 */
class DefaultRecyclerMultiAdapter<T, VBI : ViewBinding>(
    data: List<T>?,
    var inter: BaseAdapterInterface<T, VBI>,
) : BaseDelegateMultiAdapter<T, BaseViewHolder>(data = data as MutableList<T>?), LoadMoreModule, UpFetchModule,
    DraggableModule {
    override fun convert(helper: BaseViewHolder, item: T) {
        // The cast relies on the holder having been built by onCreateDefViewHolder below.
        val itH = helper as BaseAdapterViewBindingHolder
        val vb = itH.vb
        inter.setData(vb, item, itH.layoutPosition, helper.itemViewType, helper)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val vb = inter.initItemViewBinding(parent, viewType)
        return BaseAdapterViewBindingHolder(vb)
    }

    /**
     * 设置点击监听，增加防抖处理
     */
    fun setOnItemClickListener(onItemClickListener: DefaultRecyclerAdapter.OnItemClick<T>?) {
        if (onItemClickListener != null) {
            // A negative position, such as -1 for a row that is no longer in the adapter, is
            // ignored before the data list is indexed.
            setOnItemClickListener(OnItemClickListener { adapter, view, position ->
                if (position < 0) {
                    return@OnItemClickListener
                }
                // Disabling the view blocks repeat taps; a non-null item re-enables it after 1000
                // ms, while a null item re-enables it at once so the row does not stay dead.
                view.isEnabled = false
                // 从适配器中获取数据
                val obj = adapter.data[position]
                if (obj != null) {
                    onItemClickListener.onItemClick(obj as T, adapter, view, position)
                    /**
                     * 延时1秒后解除禁用
                     */
                    UIUtilsSl.postDelayed({ view.isEnabled = true }, 1000)
                } else {
                    view.isEnabled = true
                }
            })
        }
    }
}
