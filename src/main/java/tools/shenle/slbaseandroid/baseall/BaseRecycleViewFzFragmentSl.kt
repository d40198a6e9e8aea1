/*
 * Abstract fragment base that shows a node list in a RecyclerView, inside a layout that also holds
 * a refresh layout, a status view and left, top and bottom frames. initView switches off
 * pull-to-refresh, builds the adapter and layout manager, and then hands each frame to an
 * overridable hook. Subclasses pick the list style, the span count, the divider and the item
 * types, and they receive clicks through abstract callbacks that are typed by node. Each click
 * disables the tapped view for 500 ms. An empty state is moved into the adapter so headers stay
 * visible.
 */
package tools.shenle.slbaseandroid.baseall

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lty.zhuyitong.view.MyScrollGirdLayoutManager
import com.lty.zhuyitong.view.MyScrollLinearLayoutManager
import com.lty.zhuyitong.view.MyScrollStaggeredGridLayoutManager

import tools.shenle.slbaseandroid.adapter.BaseNodeAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultFZMoreRecyclerAdapter
import tools.shenle.slbaseandroid.databinding.BaseRecycleviewNotitleBinding
import tools.shenle.slbaseandroid.view.LoadingLayout

abstract class BaseRecycleViewFzFragmentSl<VM : BaseViewModelSl> :
    BaseFragmentSl<VM, BaseRecycleviewNotitleBinding>(), MultiplesStatusViewInterface,
    BaseNodeAdapterInterface, OnItemChildClickListener, OnItemClickListener {
    /**
     * Stays null until initAdapter runs inside initView, so it must not be used before the view is
     * initialised.
     */
    var adapter: DefaultFZMoreRecyclerAdapter? = null

    /**
     * The adapter is built before the frame hooks run, so overrides of initflLeft, initflTop and
     * initflBottom can already reach it.
     */
    override fun initView() {
        super.initView()
        initRefreshLayout()
        initAdapter()
        initflLeft(binding.flBaseRecycleviewLeft)
        initflTop(binding.flBaseRecycleviewTop)
        initflBottom(binding.flBaseRecycleviewBottom)
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): BaseRecycleviewNotitleBinding {
        return BaseRecycleviewNotitleBinding.inflate(inflater, container, false)
    }

    private fun initAdapter() {
        // The style is read once here. For other_style, this method assigns no layout manager at
        // all.
        val list_style = getListStyle(binding.rvBaseRecycleview)
        // 1- 初始化适配器
        adapter = DefaultFZMoreRecyclerAdapter(null, this)
        // 2- 初始化布局管理器
        if (list_style == RecycleListStytle.list_style) { //列表样式
            val manager = MyScrollLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            binding.rvBaseRecycleview.layoutManager = manager
        } else if (list_style == RecycleListStytle.grid_style) {//网格样式
            // Grid and staggered styles take their column count from getSpanCount, which is 2
            // unless overridden.
            val manager = MyScrollGirdLayoutManager(activity, getSpanCount())
            binding.rvBaseRecycleview.layoutManager = manager
        } else if (list_style == RecycleListStytle.staggered_grid_style) {
            val manager =
                MyScrollStaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL)
            binding.rvBaseRecycleview.layoutManager = manager
        } else if (list_style == RecycleListStytle.other_style) {

        }
        //分割线
        setFGLine(binding.rvBaseRecycleview)
        // 3 - 适配器加载
        binding.rvBaseRecycleview.adapter = adapter
        //空布局时也显示头部
        adapter?.headerWithEmptyEnable = true
        // 4 - 子条目点击监听
        adapter?.setOnItemChildClickListener(this)
        // Both listeners are this fragment. It unwraps the tapped item as a BaseNode and then
        // calls the abstract overloads.
        adapter?.setOnItemClickListener(this)
        // 5- 多种布局监听
        setMoreTypeView(adapter!!, binding.rvBaseRecycleview)
    }

    /**
     * 设置网格布局，线性布局，瀑布流布局
     */
    open fun getListStyle(rv: RecyclerView): Int {
        return RecycleListStytle.list_style
    }

    /**
     * 多种布局设置
     */
    open fun setMoreTypeView(adapter: DefaultFZMoreRecyclerAdapter, rv: RecyclerView) {}

    /**
     * 设置分割线
     */
    open fun setFGLine(rv: RecyclerView) {}

    /**
     * Loading begins with a refresh, so the first data request goes through onRefresh.
     */
    override fun loadingData() {
        super.loadingData()
        onRefresh()
    }

    protected fun initRefreshLayout() {
        // Pull-to-refresh is off by default. A subclass that wants it must enable it again after
        // this call.
        binding.srlBaseRecycleview.setEnableRefresh(false)
    }

    /**
     * The status layout is switched back to content so the list stays on screen. The empty view is
     * then detached from the status layout, because a view can have only one parent, and it
     * becomes the adapter's empty view, where headers still show.
     */
    override fun showEmpty(msg: CharSequence) {
        super.showEmpty(msg)
        showContent()
        val emptyVi = multiplesStatusView.emptyView
        multiplesStatusView.removeView(emptyVi)
        emptyVi.visibility = View.VISIBLE
        adapter?.setEmptyView(emptyVi)
    }

    override fun getMultiplesStatusView(): LoadingLayout
        = binding.multipleStatusViewBaseRecycleview


    /**
     * A negative position, such as a click during a layout change, is ignored. Every item must be
     * a BaseNode, or the cast throws.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (position < 0) return
        val node = adapter.data[position] as BaseNode?
        if (node != null) {
            // Disabling the view blocks repeated taps until the delayed runnable enables it again
            // 500 ms later.
            view.isEnabled = false
            //判断展开折叠
            if (node.childNode != null && node.childNode!!.isNotEmpty()) {
                (adapter as? DefaultFZMoreRecyclerAdapter)?.expandOrCollapse(
                    position,
                    true,
                    true,
                    110
                )
            }

            // The subclass callback runs after the expand or collapse request, and only for a
            // non-null node.
            onItemClick(node, adapter, view, position)
            view.postDelayed(object : Runnable {
                override fun run() {
                    view.isEnabled = true
                }
            }, 500)
        }
    }

    /**
     * Works like onItemClick, but never toggles expansion.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (position < 0) return
        val node = adapter.data[position] as BaseNode?
        if (node != null) {
            view.isEnabled = false

            onItemChildClick(node, adapter, view, position)
            view.postDelayed(object : Runnable {
                override fun run() {
                    view.isEnabled = true
                }
            }, 500)
        }
    }

    /**
     * Called with the node that is already unwrapped and non-null. The view is disabled while this
     * runs.
     */
    abstract fun onItemClick(item: BaseNode, adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    abstract fun onItemChildClick(item: BaseNode, adapter: BaseQuickAdapter<*, *>, view: View, position: Int)

    /*
    *   对截面控件操作初始化
    * */
    open fun initflLeft(fl: FrameLayout) {}
    /**
     * Each frame hook does nothing by default. Overrides are called once from initView, after the
     * adapter exists.
     */
    open fun initflTop(fl: FrameLayout) {}
    open fun initflBottom(fl: FrameLayout) {}
    /**
     * Only the grid and staggered styles use this value.
     */
    open fun getSpanCount():Int {
        return 2
    }
}
