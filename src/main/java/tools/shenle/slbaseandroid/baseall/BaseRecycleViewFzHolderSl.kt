/*
 * Abstract base holder that shows a list of BaseNode items in a RecyclerView from
 * HolderBaseRecycleListBinding, with each row's view binding supplied by the subclass. Unless
 * bulidFun is true, construction runs bulid(). bulid() calls the title hook, then initAdapter,
 * which installs the layout manager, divider, adapter, click listeners, empty view and load-more
 * listener, and then initListener. refreshView resets page to 1 and pushes data into the adapter.
 * Item and child clicks go through guards to the abstract typed callbacks.
 */
package tools.shenle.slbaseandroid.baseall

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBinding

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.lty.zhuyitong.view.MyScrollGirdLayoutManager
import com.lty.zhuyitong.view.MyScrollLinearLayoutManager
import com.lty.zhuyitong.view.MyScrollStaggeredGridLayoutManager

import java.lang.reflect.InvocationTargetException

import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.BaseNodeAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultFZMoreRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.databinding.HolderBaseRecycleListBinding
import tools.shenle.slbaseandroid.databinding.LayoutEmptyBinding
import tools.shenle.slbaseandroid.view.FlowLayoutManager
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

abstract class BaseRecycleViewFzHolderSl<D : BaseNode, VBI : ViewBinding> :
    BaseHolderSl<HolderBaseRecycleListBinding, List<D>>, BaseNodeAdapterInterface, OnItemClickListener, OnItemLongClickListener, OnItemChildClickListener {

    constructor(activity: BaseActivitySl<*>) : super(activity)

    constructor(fragmentSl: BaseFragmentSl<*, *>) : super(fragmentSl)

    var adapter: DefaultFZMoreRecyclerAdapter? = null

    /**
     * Inflated by reflection through the static inflate(LayoutInflater) of the binding class, and
     * only on first access, which first happens in initAdapter at the setEmptyText call.
     */
    private val emptyView: LayoutEmptyBinding by lazy {
        LayoutEmptyBinding::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, activity.layoutInflater) as LayoutEmptyBinding
    }

    /**
     * 第一页属哟那还是从1开始
     */
    var page: Int = 1

    /**
     * Reflective call to the binding's static inflate(LayoutInflater) with the activity's
     * inflater, so no parent is attached at inflation time.
     */
    override fun getViewBinding(): HolderBaseRecycleListBinding
        = HolderBaseRecycleListBinding::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, activity.layoutInflater) as HolderBaseRecycleListBinding

    /**
     * initAdapter dereferences this with !! at every use, so an override that returns null makes
     * initAdapter throw.
     */
    open val recyclerView: MaxHeightRecyclerView? get() = binding.rv

    /**
     * This block runs inside this class's constructor, so bulid() and every open hook it calls
     * execute before subclass constructors have finished.
     */
    init {
        if (!bulidFun) {
            bulid()
        }
    }

    open val enableClickExpand: Boolean = true

    open fun getActivityTitle(
        rlHolderTitle: RelativeLayout,
        tvTitleBrl: TextView,
        binding: HolderBaseRecycleListBinding
    ) {
    }

    open val bulidFun: Boolean
        /**
         * 假设为 true 则 不执行 bulid() 函数，需要重写 该函数实现自己的功能
         * 默认为 false
         */
        get() = false

    fun bulid() {
        if (isUseDefault) {
            getActivityTitle(binding.rlHolderTitle, binding.tvTitleBrl, binding)
        }
        initAdapter()
        initListener()
    }

    /**
     * Each refresh starts paging again at page 1 and replaces the adapter's list only when data is
     * non-null; a null data leaves the old list in place.
     */
    override fun refreshView() {
        if (isUseDefault) {
            getActivityTitle(binding.rlHolderTitle, binding.tvTitleBrl, binding)
        }
        page = 1
        data?.let {
            adapter?.setList(it)
        }
        // The parent is hidden only when data is null or empty and emptyHide is true; for example,
        // an empty list with the default emptyHide passes false.
        hideParentView(data.isNullOrEmpty() && emptyHide)
        if (data.isNullOrEmpty()) {
            emptyView?.let {
                adapter?.setEmptyView(it.root)
            }
        }
    }

    /**
     * 数据为空时是否隐藏父 view
     * 默认 返回 false
     */
    open val emptyHide: Boolean get() = false

    private fun initAdapter() {
        // The style is read once, here; other_style installs neither a layout manager nor a
        // divider.
        val style = getListStyle(recyclerView!!)

        // Created with no data and with this holder as the BaseNodeAdapterInterface, whose
        // initItemViewBinding supplies the row bindings.
        adapter = DefaultFZMoreRecyclerAdapter(null, this)

        if (style == RecycleListStytle.list_style) {
            val manager =
                MyScrollLinearLayoutManager(activity, this.setManagerOrientation(), false)
            recyclerView!!.setLayoutManager(manager)
            setFGLine(recyclerView!!)
        } else if (style == RecycleListStytle.grid_style) {
            val manager = MyScrollGirdLayoutManager(activity, this.spanCount)
            recyclerView!!.setLayoutManager(manager)
            setFGLine(recyclerView!!)
        } else if (style == RecycleListStytle.staggered_grid_style) {
            val manager = MyScrollStaggeredGridLayoutManager(
                this.spanCount,
                StaggeredGridLayoutManager.VERTICAL
            )
            recyclerView!!.setLayoutManager(manager)
            setFGLine(recyclerView!!)
        } else if (style == RecycleListStytle.flow_style) {
            val manager = FlowLayoutManager()
            recyclerView!!.setLayoutManager(manager)
            setFGLine(recyclerView!!)
        } else if (style == RecycleListStytle.other_style) {
        }
        // Runs after the layout manager and divider are set but before setAdapter, so a subclass
        // can still configure the adapter and view first.
        beforeBindRv(adapter!!, recyclerView!!, rootView)
        recyclerView!!.setAdapter(adapter)
        adapter?.setOnItemChildClickListener(this)
        adapter?.setOnItemClickListener(this)
        adapter?.setOnItemLongClickListener(this)

        setEmptyText(emptyView.tvEmpty)
        val temp1 = emptyView?.tvEmpty?.text
        // The empty-state image is shown only when setEmptyText left non-empty text on a visible
        // TextView; empty text or a hidden or gone TextView hides it.
        if (temp1 == null || temp1.length == 0 || emptyView?.tvEmpty?.getVisibility() != View.VISIBLE) {
            emptyView?.ivViewEmptyImg?.setVisibility(View.GONE)
        } else {
            emptyView?.ivViewEmptyImg?.setVisibility(View.VISIBLE)
        }
        if (this.isEnableLoadMore) {
            // Registered only when isEnableLoadMore is true at this point; the listener passes
            // page + 1 (page 1 gives loadMore(2)) and does not itself change page.
            adapter?.loadMoreModule?.setOnLoadMoreListener {
                val page1: Int = page + 1
                loadMore(page1)
            }
        }

        // Called last, after the adapter is bound and all listeners are attached.
        setMoreTypeView(adapter!!, recyclerView!!)
    }

    open val isEnableLoadMore: Boolean get() = false

    open fun setMoreTypeView(
        adapter: DefaultFZMoreRecyclerAdapter,
        rv: MaxHeightRecyclerView
    ) {
    }

    open fun getListStyle(rv: RecyclerView): Int {
        return RecycleListStytle.list_style
    }

    /**
     * 设置分割线
     */
    open fun setFGLine(rv: RecyclerView) {
        // Added for every style except other_style, always as a vertical divider, whatever
        // setManagerOrientation returns.
        rv.addItemDecoration(
            DividerItemDecoration(
                activity,
                RecyclerView.VERTICAL,
                R.drawable.fenge_line_2
            )
        )
    }

    /**
     * 设置 默认 布局管理器的 方向，默认 为 orientation = RecyclerView.VERTICAL
     *
     * @return
     */
    open fun setManagerOrientation(): Int {
        return RecyclerView.VERTICAL
    }

    /**
     * 初始化监听器
     */
    abstract fun initListener()

    /**
     * Used as the column count for both grid_style and staggered_grid_style.
     */
    open val spanCount: Int
        /**
         * 若 layoutManage 为 GridLayoutManager 则 返回列数
         * 默认 返回2列
         *
         * @return
         */
        get() = 2

    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): VBI {
        return getItemViewBinding(parent)
    }

    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    abstract fun getItemViewBinding(parent: ViewGroup): VBI

    /**
     * Negative positions and null items are dropped before the view is disabled, so in those cases
     * the view is never disabled.
     */
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if (position < 0) {
            return
        }
        val t = adapter.data[position] as BaseNode?
        if (t == null) {
            return
        }
        view.setEnabled(false)
        // Expansion is toggled only for nodes that have children and only when enableClickExpand
        // is true. It happens before the subclass callback runs.
        if (enableClickExpand && !t.childNode.isNullOrEmpty()) {
            (adapter as? DefaultFZMoreRecyclerAdapter)?.expandOrCollapse(
                position,
                true,
                true,
                110
            )
        }
        // Unchecked cast: the node is assumed to be a D even when it is a child node of another
        // type.
        onItemClick(t as D, adapter, view, position)
        // Re-enabling after 1000 ms makes repeated taps on the same row view within that window do
        // nothing.
        view.postDelayed({ view.setEnabled(true) }, 1000)
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if (position < 0) {
            return
        }
        val t = adapter.data[position] as BaseNode?
        if (t == null) {
            return
        }
        view.setEnabled(false)
        // Unlike onItemClick, the item is passed as a plain BaseNode, and the view is disabled for
        // 500 ms.
        onItemChildClick(t, adapter, view, position)
        view.postDelayed({ view.setEnabled(true) }, 500)
    }

    open val isUseDefault: Boolean
        /**
         * 是否使用默认的 header操作，默认为yes
         *
         * @return
         */
        get() = true

    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ): Boolean {
        // Returning false reports every long press as not handled.
        return false
    }

    open fun beforeBindRv(
        adapter: DefaultFZMoreRecyclerAdapter,
        rv: RecyclerView,
        view: View
    ) {
    }

    abstract fun onItemClick(item: D, adapter: BaseQuickAdapter<*, *>, view: View, position: Int)

    abstract fun onItemChildClick(
        item: BaseNode, adapter: BaseQuickAdapter<*, *>, view: View, position: Int
    )

    /**
     * 若 rv isEnableLoadMore方法 返回 true 则 需要子 类实现该函数
     *
     * @param page
     */
    open fun loadMore(page: Int) {
    }

    /**
     * Hook called once from initAdapter. The text it leaves decides whether the empty-state image
     * is shown.
     */
    open fun setEmptyText(tv_empty: TextView) {
    }
}
