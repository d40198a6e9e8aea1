/*
 * Binds list items through a caller-supplied BaseAdapterInterface instead of a layout id.
 * onCreateDefViewHolder asks inter for a ViewBinding per view type and wraps it in
 * BaseAdapterViewBindingHolder, and convert casts the holder back and passes binding, item,
 * position and view type to inter.setData. The companion factories create the adapter with no
 * data, attach it and a linear, grid, flow or staggered layout manager to a given RecyclerView,
 * optionally add dividers, and install a click listener that blocks repeat taps. When
 * leftSideDelEnable is set and a row view is a LeftSlideView, convert also wires its menu, content
 * click and open-state callbacks, keeping the open state on items that implement LeftSideDelBean.
 */
package tools.shenle.slbaseandroid.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.module.UpFetchModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.FlowLayoutManager
import tools.shenle.slbaseandroid.view.leftslideedit.LeftSlideView

/**
 * layoutResId is 0 because onCreateDefViewHolder below is overridden and builds rows from
 * bindings, so the base adapter never inflates by id. Implementing LoadMoreModule, UpFetchModule
 * and DraggableModule lets the BaseQuickAdapter library attach its load-more, up-fetch and drag
 * modules to this adapter.
 */
class DefaultRecyclerAdapter<T, VBI : ViewBinding>(
    data: List<T>?,
    var inter: BaseAdapterInterface<T, VBI>
) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId = 0, data as MutableList<T>?),
    LoadMoreModule, UpFetchModule, DraggableModule {
    var something: Any? = null
    /**
     * When true, every row whose view is a LeftSlideView must hold an item implementing
     * LeftSideDelBean, or convert throws.
     */
    var leftSideDelEnable = false
    /**
     * Called when a slide menu is clicked, with the row view, its item, layout position and view
     * type; while null, menu clicks do nothing.
     */
    var leftSideDelListener: ((View, T, overlayPosition: Int, overlayItemType: Int) -> Unit)? = null

    /**
     * Listeners are set again on every bind, so after a row is recycled its callbacks capture the
     * item now shown rather than the previous one.
     */
    override fun convert(helper: BaseViewHolder, item: T) {
        if (leftSideDelEnable && helper.itemView is LeftSlideView) {
            (helper.itemView as LeftSlideView).menuView?.setOnClickListener {
                // helper.layoutPosition is read when the click happens, not when the row was
                // bound, so it reflects any moves since binding.
                leftSideDelListener?.invoke(
                    helper.itemView,
                    item,
                    helper.layoutPosition,
                    helper.itemViewType
                )
            }
            (helper.itemView as LeftSlideView).contentView?.setOnClickListener { view ->
                if ((helper.itemView as LeftSlideView).isShowEdit) {
                    (helper.itemView as LeftSlideView).hideMenu()
                } else {
                    // adapterPosition is -1 while the row is removed or awaiting a layout update;
                    // the click is then dropped instead of reaching a bad index.
                    if (helper.adapterPosition == -1) {
                        return@setOnClickListener
                    }
                    // The content view's own listener takes over from the base item click, so it
                    // is routed back through setOnItemClick with header rows subtracted: adapter
                    // position 3 with one header becomes data index 2.
                    setOnItemClick(view, helper.adapterPosition - headerLayoutCount)
                }
            }

            (helper.itemView as LeftSlideView).setStatusChangeLister { isShow ->
                if (item is LeftSideDelBean) {
                    // Stores the open state on the item so a later rebind of the same item
                    // restores it through showMenu below.
                    item.isShowDel = isShow
                }
            }
            // The check comes after the listeners are set, so a non-LeftSideDelBean item still
            // gets listeners before convert throws.
            if (item is LeftSideDelBean) {
                (helper.itemView as LeftSlideView).showMenu(item.isShowDel)
            } else {
                throw (Exception("item must implements LeftSideDelBean!!"))
            }
        }
        // The cast holds only for holders made by onCreateDefViewHolder below; inter.let just
        // calls setData on the non-null interface.
        val holder = helper as BaseAdapterViewBindingHolder
        inter.let { inter.setData(holder.vb, item, helper.layoutPosition, helper.itemViewType, helper) }
    }

    /**
     * Adapts OnItemClick to the base adapter's lambda listener; passing null leaves any listener
     * already set untouched.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClick<T>?) {
        onItemClickListener?.let {
            setOnItemClickListener { adapter, view, position ->
                if (position < 0) {
                    return@setOnItemClickListener
                }
                // The clicked view is disabled and re-enabled 1000 ms later through
                // UIUtilsSl.postDelayed, so a double tap fires the callback once. If the item at
                // that index is null, the view is enabled again at once and the callback is
                // skipped.
                view.isEnabled = false
                // The position supplied by the base listener indexes adapter.data directly.
                val item = (adapter.data as MutableList<T>)[position]
                if (item != null) {
                    onItemClickListener.onItemClick(item, adapter, view, position)
                    UIUtilsSl.postDelayed({
                        view.isEnabled = true
                    }, 1000)
                } else {
                    view.isEnabled = true
                }
            }
        }
    }

    /**
     * Both methods have defaults and the four-argument one forwards to the two-argument one, so an
     * implementer overrides whichever it needs; overriding neither makes clicks do nothing.
     */
    interface OnItemClick<T> {
        fun onItemClick(item: T, adapter: BaseQuickAdapter<*,*>, view: View, position: Int) {
            onItemClick(item, position)
        }

        /**
         * 只需要条目和位置时实现这个
         */
        fun onItemClick(item: T, position: Int) {}
    }

    //定义提供外部也可大胆使用的方法
    companion object {
        /**
         * Plain Int values 0 to 3 naming the layout kinds the factories below build.
         */
        val list_style = 0;
        val grid_style = 1;
        val staggered_grid_style = 2;
        val other_style = 3;

        /**
         * 竖向列表的简写：条目绑定器由 VBI 的 inflate(LayoutInflater, ViewGroup, Boolean) 创建，setData 填充每一项
         */
        inline fun <T, reified VBI : ViewBinding> RecyclerView.getInstanceLinearLayout(
            crossinline bind: (itemViewBinding: VBI, item: T, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) -> Unit
        ): DefaultRecyclerAdapter<T, VBI> =
            getInstanceLinearLayout(this, object : BaseAdapterInterface<T, VBI> {
                // Forwards every bind to the caller's lambda unchanged.
                override fun setData(itemViewBinding: VBI, item: T, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) =
                    bind(itemViewBinding, item, layoutPosition, itemViewType, helper)

                // Because VBI is reified, its class is known at runtime and its static
                // inflate(LayoutInflater, ViewGroup, boolean) is called by reflection with
                // attachToParent false, since RecyclerView attaches the row itself. A VBI without
                // that method throws NoSuchMethodException when the first row is created.
                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): VBI =
                    VBI::class.java.getMethod(
                        "inflate", android.view.LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
                    ).invoke(null, android.view.LayoutInflater.from(parent.context), parent, false) as VBI
            }, context = context)

        /**
         * Uses the RecyclerView's own context instead of the UIUtilsSl.getActivity default.
         */
        fun <T, VBI : ViewBinding> RecyclerView.getInstanceLinearLayout(inter: BaseAdapterInterface<T, VBI>): DefaultRecyclerAdapter<T, VBI> =
            getInstanceLinearLayout(this, inter, context = context)

        /**
         * fgLineDrawable is a drawable resource id; 0 or less adds no divider. When one is
         * requested a null context throws at context!!. A vertical list gets a divider built with
         * 1 and a horizontal one with 0, both with fgLinePadding.
         */
        fun <T, VBI : ViewBinding> getInstanceLinearLayout(
            rv: RecyclerView,
            inter: BaseAdapterInterface<T, VBI>, //数据填充数据 相关
            onItemClickListener: OnItemClick<T>? = null, //click事件管理
            fgLineDrawable: Int = 0, //分隔线设置
            linearManagerOrientation: Int = LinearLayoutManager.VERTICAL, //布局方向
            context: Context? = UIUtilsSl.getActivity(), //上下文
            fgLinePadding: Int = 0,//分割线padding
        ): DefaultRecyclerAdapter<T, VBI> {
            // Starts with null data; callers add items to the returned adapter later.
            val adapter = DefaultRecyclerAdapter<T, VBI>(null, inter)
            rv.adapter = adapter
            rv.layoutManager =
                LinearLayoutManager(context, linearManagerOrientation, false)
            if (fgLineDrawable > 0) {
                if (linearManagerOrientation == LinearLayoutManager.VERTICAL) {
                    rv.addItemDecoration(
                        DividerItemDecoration(
                            context!!,
                            1,
                            fgLineDrawable,
                            fgLinePadding,
                        )
                    )
                } else {
                    rv.addItemDecoration(
                        DividerItemDecoration(
                            context!!,
                            0,
                            fgLineDrawable,
                            fgLinePadding,
                        )
                    )
                }
            }
            // The click listener is installed last, on the adapter already attached to rv.
            adapter.setOnItemClickListener(onItemClickListener)
            return adapter
        }

        /**
         * Same setup as getInstanceLinearLayout but without divider padding, returning a
         * DefaultRecyclerMultiAdapter.
         */
        fun <T, VBI : ViewBinding> getInstanceMultiLinearLayout(
            rv: RecyclerView,
            inter: BaseAdapterInterface<T, VBI>, //数据填充数据 相关
            onItemClickListener: OnItemClick<T>? = null, //click事件管理
            fgLineDrawable: Int = 0, //分隔线设置
            linearManagerOrientation: Int = LinearLayoutManager.VERTICAL, //布局方向
            context: Context? = UIUtilsSl.getActivity(), //上下文
            doMulitType: (DefaultRecyclerMultiAdapter<T, VBI>) -> Unit, //多种样式设置 尽量都在创建时处理
        ): DefaultRecyclerMultiAdapter<T, VBI> {
            val adapter = DefaultRecyclerMultiAdapter<T, VBI>(null, inter)
            rv.adapter = adapter
            rv.layoutManager = LinearLayoutManager(context, linearManagerOrientation, false)
            if (fgLineDrawable > 0) {
                //横向布局正常isVertical false使用的是 水平方向的分割线
                if (linearManagerOrientation == LinearLayoutManager.VERTICAL) {
                    rv.addItemDecoration(
                        DividerItemDecoration(
                            context!!,
                            1,
                            fgLineDrawable
                        )
                    )
                } else {
                    rv.addItemDecoration(
                        DividerItemDecoration(
                            context!!,
                            0,
                            fgLineDrawable
                        )
                    )
                }
            }
            adapter.setOnItemClickListener(onItemClickListener)
            // doMulitType runs on the fully configured adapter before it is returned, so item
            // types are registered before the caller adds data.
            doMulitType(adapter);//初始化多种展现回调
            return adapter
        }

        /**
         * spancount sets the column count of the GridLayoutManager.
         */
        fun <T, VBI : ViewBinding> getInstanceGridLayout(
            rv: RecyclerView,
            inter: BaseAdapterInterface<T, VBI>, //数据填充数据 相关
            onItemClickListener: OnItemClick<T>? = null, //click事件管理
            spancount: Int,
            fgLineDrawable: Int = 0, //分隔线patrameter
            context: Context? = UIUtilsSl.getActivity(), //上下文
        ): DefaultRecyclerAdapter<T, VBI> {
            val adapter = DefaultRecyclerAdapter<T, VBI>(null, inter)
            rv.adapter = adapter
            // A grid has rows and columns, so when a divider is requested both kinds (1 and 0) are
            // added regardless of direction.
            rv.layoutManager = GridLayoutManager(context, spancount)
            //横向还是纵向分隔线 (horizontal分割线与垂直方向正交 1HORIZONTAL水平分割线 0VERTICAL垂直分割线)
            if (fgLineDrawable > 0) {
                rv.addItemDecoration(
                    DividerItemDecoration(
                        context!!,
                        1,
                        fgLineDrawable
                    )
                )
                // No !! is needed here: context!! above smart-casts the parameter to non-null for
                // the rest of the block.
                rv.addItemDecoration(
                    DividerItemDecoration(
                        context,
                        0,
                        fgLineDrawable
                    )
                )
            }
            adapter.setOnItemClickListener(onItemClickListener)
            return adapter
        }

        /**
         * Grid setup as in getInstanceGridLayout, then doMulitType runs before the adapter is
         * returned.
         */
        fun <T, VBI : ViewBinding> getInstanceMultiGridLayout(
            rv: RecyclerView,
            inter: BaseAdapterInterface<T, VBI>, //数据填充数据 相关
            onItemClickListener: OnItemClick<T>? = null, //click事件管理
            spancount: Int,
            fgLineDrawable: Int = 0, //分隔线patrameter
            context: Context? = UIUtilsSl.getActivity(), //上下文
            doMulitType: (DefaultRecyclerMultiAdapter<T, VBI>) -> Unit //多种样式设置 尽量都在创建时处理
        ): DefaultRecyclerMultiAdapter<T, VBI> {
            val adapter = DefaultRecyclerMultiAdapter<T, VBI>(null, inter)
            rv.adapter = adapter
            rv.layoutManager = GridLayoutManager(context, spancount)
            if (fgLineDrawable > 0) {//horizontal分割线与垂直方向正交 1            水平分割线
                rv.addItemDecoration(
                    DividerItemDecoration(
                        context!!,
                        1,
                        fgLineDrawable
                    )
                )
                rv.addItemDecoration(
                    DividerItemDecoration(
                        context,
                        0,
                        fgLineDrawable
                    )
                )
            }
            adapter.setOnItemClickListener(onItemClickListener)
            doMulitType(adapter);
            return adapter
        }

        //流式布局 就是根据内容宽度排列，但是一行摆不满的时候因为wrap 内容的缘故 并不能让其填充占满整个父布局 和gridlayout有区别
        fun <T, VBI : ViewBinding> getInstanceFlowLayout(
            rv: RecyclerView,
            inter: BaseAdapterInterface<T, VBI>, //数据填充数据 相关
            onItemClickListener: OnItemClick<T>? = null, //click事件管理
            fgLineDrawable: Int = 0, //分隔线patrameter
            context: Context? = UIUtilsSl.getActivity(),
        ): DefaultRecyclerAdapter<T, VBI> {
            // FlowLayoutManager takes no context, so context is read only when dividers are
            // requested.
            val adapter = DefaultRecyclerAdapter<T, VBI>(null, inter)
            rv.adapter = adapter
            rv.layoutManager = FlowLayoutManager()
            if (fgLineDrawable > 0) {//horizontal分割线与垂直方向正交 1            水平分割线
                rv.addItemDecoration(
                    DividerItemDecoration(
                        context!!,
                        1,
                        fgLineDrawable
                    )
                )
                rv.addItemDecoration(
                    DividerItemDecoration(
                        context,
                        0,
                        fgLineDrawable
                    )
                )
            }
            adapter.setOnItemClickListener(onItemClickListener)
            return adapter
        }

        /**
         * Flow setup as in getInstanceFlowLayout, with doMulitType run last.
         */
        fun <T, VBI : ViewBinding> getInstanceMultiFlowLayout(
            rv: RecyclerView,
            inter: BaseAdapterInterface<T, VBI>, //数据填充数据 相关
            onItemClickListener: OnItemClick<T>? = null, //click事件管理
            fgLineDrawable: Int = 0, //分隔线patrameter
            context: Context? = UIUtilsSl.getActivity(),
            doMulitType: (DefaultRecyclerMultiAdapter<T, VBI>) -> Unit //多种样式设置 尽量都在创建时处理
        ): DefaultRecyclerMultiAdapter<T, VBI> {
            val adapter = DefaultRecyclerMultiAdapter<T, VBI>(null, inter)
            rv.adapter = adapter
            rv.layoutManager = FlowLayoutManager()
            if (fgLineDrawable > 0) {//horizontal分割线与垂直方向正交 1            水平分割线
                rv.addItemDecoration(
                    DividerItemDecoration(
                        context!!,
                        1,
                        fgLineDrawable
                    )
                )
                rv.addItemDecoration(
                    DividerItemDecoration(
                        context,
                        0,
                        fgLineDrawable
                    )
                )
            }
            adapter.setOnItemClickListener(onItemClickListener)
            doMulitType(adapter);
            return adapter
        }

        /**
         * The default LinearLayoutManager.VERTICAL has the same value as
         * StaggeredGridLayoutManager.VERTICAL, so it is passed through unchanged.
         */
        fun <T, VBI : ViewBinding> getInstanceStaggeredGridLayout(
            rv: RecyclerView,
            inter: BaseAdapterInterface<T, VBI>, //数据填充数据 相关
            onItemClickListener: OnItemClick<T>? = null, //click事件管理
            spancount: Int,
            linearManagerOrientation: Int = LinearLayoutManager.VERTICAL, //布局方向
            fgLineDrawable: Int = 0, //分隔线patrameter
            context: Context? = UIUtilsSl.getActivity() //上下文
        ): DefaultRecyclerAdapter<T, VBI> {
            val adapter = DefaultRecyclerAdapter<T, VBI>(null, inter)
            rv.adapter = adapter
            rv.layoutManager =
                StaggeredGridLayoutManager(spancount, linearManagerOrientation)
            // As with grids, both divider kinds are added whichever orientation is chosen; context
            // is used only here.
            if (fgLineDrawable > 0) {//horizontal分割线与垂直方向正交 1            水平分割线
                rv.addItemDecoration(
                    DividerItemDecoration(
                        context!!,
                        1,
                        fgLineDrawable
                    )
                )
                rv.addItemDecoration(
                    DividerItemDecoration(
                        context,
                        0,
                        fgLineDrawable
                    )
                )
            }
            adapter.setOnItemClickListener(onItemClickListener)
            return adapter
        }


    }

    /**
     * Builds each row from inter's binding for its view type; this is what lets layoutResId be 0
     * and the cast in convert succeed.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseAdapterViewBindingHolder(inter.initItemViewBinding(parent, viewType))
    }

}
