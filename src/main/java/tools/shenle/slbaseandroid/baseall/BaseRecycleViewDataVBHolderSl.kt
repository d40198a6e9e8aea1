/*
 * Shows a List<D> in a RecyclerView whose item views are bound through VBI bindings that
 * subclasses supply. At construction, unless getBulidFun returns true, bulid sets up the optional
 * title, the adapter, the layout manager, dividers, the empty view and the click and load-more
 * listeners. refreshView replaces the whole list from data and resets paging. addData appends one
 * page, or ends load-more and shows the empty view when a page is empty. Subclasses change the
 * layout and empty state through the open hooks.
 */
package tools.shenle.slbaseandroid.baseall

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBinding

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.lty.zhuyitong.view.MyScrollGirdLayoutManager
import com.lty.zhuyitong.view.MyScrollLinearLayoutManager
import com.lty.zhuyitong.view.MyScrollStaggeredGridLayoutManager

import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.databinding.HolderBaseRecycleListBinding
import tools.shenle.slbaseandroid.databinding.LayoutEmptyBinding
import tools.shenle.slbaseandroid.view.FlowLayoutManager
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

abstract class BaseRecycleViewDataVBHolderSl<D, VBI : ViewBinding> : BaseHolderSl<HolderBaseRecycleListBinding, List<D>>, BaseAdapterInterface<D, VBI>, OnItemClickListener, OnItemLongClickListener {


    // The empty view is inflated lazily, on first use
    private val emptyViewLazy =
        lazy {
            // Calls the generated binding's static inflate(LayoutInflater) by reflection, so the
            // empty root is inflated without a parent.
            LayoutEmptyBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, activity.layoutInflater) as LayoutEmptyBinding
        }


    private fun getEmptyView() = emptyViewLazy.value

    constructor(activity: BaseActivitySl<*>) : super(activity as BaseViewModelVBActivitySl<*, *>)
    constructor(fragmentSl: BaseFragmentSl<*, *>) : super(fragmentSl)

    /**
     * Stays null until initAdapter runs; the adapter gets this holder so it can create item
     * bindings through initItemViewBinding.
     */
    var adapter: DefaultRecyclerAdapter<D, VBI>? = null

    /**
     * Paging counter: refreshView resets it to 1, each non-empty addData adds one, and load-more
     * asks for page + 1. After a refresh, loadMore(2) is requested; when that page arrives page
     * becomes 2 and the next request is loadMore(3).
     */
    var page = 1

    var maxPageSize = 20



    /**
     * Returning true skips the automatic bulid in init, and the subclass must then call bulid
     * itself.
     */
    open fun getBulidFun(): Boolean {
        return false
    }

    override fun getViewBinding(): HolderBaseRecycleListBinding {
        return HolderBaseRecycleListBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, activity.layoutInflater) as HolderBaseRecycleListBinding
    }

    /**
     * This runs inside the base constructor, so overridden hooks called from bulid see subclass
     * properties before their initializers have run.
     */
    init {
        if (!getBulidFun()) {
            bulid()
        }
    }

    /**
     * A null or empty list counts as the last page: the empty view is set and load-more ends
     * rather than completing.
     */
    fun addData(list: List<D>?) {
        if (list != null && list.isNotEmpty()) {
            adapter?.addData(list)
            page++
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            if (getEmptyView() != null)
                adapter?.setEmptyView(getEmptyView().root)
            adapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    open fun getRecyclerView(): MaxHeightRecyclerView? {
        return binding.rv
    }

    fun bulid() {
        if (isUseDefault()) {
            getActivityTitle(binding.rlHolderTitle, binding.tvTitleBrl, binding)
        }
        initAdapter()
        initListener()
    }

    /**
     * Unlike addData, this replaces the adapter list and restarts paging; a null data leaves the
     * current adapter list as it is.
     */
    override fun refreshView() {
        if (isUseDefault()) {
            getActivityTitle(binding.rlHolderTitle, binding.tvTitleBrl, binding)
        }
        page = 1
        if (data != null)
            adapter?.setList(data)
        // The parent is hidden only when there is no data and getEmptyHide returns true.
        hideParentView(
            if (data == null || data!!.isEmpty()) {
                getEmptyHide()
            } else
                false
        )

        if (data == null || data!!.isEmpty())
            if (getEmptyView() != null)
                adapter?.setEmptyView(getEmptyView().root)
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): VBI {
        return getItemViewBinding(parent)
    }

    private fun initAdapter() {
        var rv = getRecyclerView()!!
        var listStyle = getListStyle(rv)
        // The adapter is created with no items; rows arrive later through refreshView or addData.
        adapter = DefaultRecyclerAdapter(null, this)
        if (listStyle == RecycleListStytle.list_style) {
            var linearLayoutManager = MyScrollLinearLayoutManager(
                activity,
                setManagerOrientation(),
                false
            )
            getRecyclerView()!!.layoutManager = linearLayoutManager
            setFGLine(getRecyclerView()!!)
        } else if (listStyle == RecycleListStytle.grid_style) {
            var linearLayoutManager = MyScrollGirdLayoutManager(
                activity,
                getSpanCount()
            )
            getRecyclerView()!!.layoutManager = linearLayoutManager
            setFGLine(getRecyclerView()!!)
        } else if (listStyle == RecycleListStytle.staggered_grid_style) {
            var linearLayoutManager = MyScrollStaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL)
            getRecyclerView()!!.layoutManager = linearLayoutManager
            setFGLine(getRecyclerView()!!)
        } else if (listStyle == RecycleListStytle.flow_style) {
            var linearLayoutManager = FlowLayoutManager()
            getRecyclerView()!!.layoutManager = linearLayoutManager
            setFGLine(getRecyclerView()!!)
        } else if (listStyle == RecycleListStytle.other_style) {
        }
        // Runs before the adapter is attached to the RecyclerView, so adapter setup such as
        // headers can happen here.
        beforeBindRv(adapter!!, getRecyclerView()!!, rootView)
        getRecyclerView()!!.adapter = adapter
        adapter?.setOnItemClickListener(this)
        adapter?.setOnItemLongClickListener(this)
        // The empty text is set first because the image visibility below depends on it.
        setEmptyText(getEmptyView().tvEmpty)

        // The empty image is shown only next to a visible, non-empty empty text
        if (!getEmptyView()?.tvEmpty?.text.isNullOrEmpty() && getEmptyView()?.tvEmpty?.visibility == View.VISIBLE)
            getEmptyView()?.ivViewEmptyImg?.visibility = View.VISIBLE
        else
            getEmptyView()?.ivViewEmptyImg?.visibility = View.GONE

        if (isEnableLoadMore()) {
            // The listener is registered only when load-more is enabled; otherwise loadMore is
            // never called from here.
            adapter?.loadMoreModule?.setOnLoadMoreListener {
                loadMore(page + 1)
            }
        }
        // Called last, after the adapter, layout manager and listeners are in place.
        setMoreTypeView(adapter!!, getRecyclerView()!!)
    }

    open fun setMoreTypeView(adapter: DefaultRecyclerAdapter<D, VBI>, rv: MaxHeightRecyclerView){

    }

    open fun getSpanCount() = 2

    open fun getListStyle(rv: RecyclerView): Int {
        return RecycleListStytle.list_style
    }

    open fun setManagerOrientation(): Int {
        return LinearLayoutManager.VERTICAL
    }

    open fun beforeBindRv(adapter: DefaultRecyclerAdapter<D, VBI>, rv: RecyclerView, view: View) {

    }

    open fun loadMore(page: Int) {}

    open fun isEnableLoadMore() = false

    abstract fun getItemViewBinding(parent: ViewGroup): VBI


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Negative positions, such as a row that is no longer bound, are ignored; a null item is
        // skipped too.
        if (position < 0) return
        (adapter.data[position] as D?)?.run {
            // The clicked view stays disabled for 1000 ms, so repeated taps in that time do not
            // reach the subclass handler.
            view.isEnabled = false
            this@BaseRecycleViewDataVBHolderSl.onItemClick(this, adapter, view, position)
            view.postDelayed({ view.isEnabled = true }, 1000)
        }
    }

    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ): Boolean {
        // Returns false, so long clicks are not consumed unless a subclass overrides this.
        return false
    }

    abstract fun onItemClick(item: D, adapter: BaseQuickAdapter<*, *>, view: View, position: Int)

    abstract fun initListener()

    open fun getEmptyHide() = false

    open fun isUseDefault() = true

    open fun setEmptyText(tv_empty: TextView) {

    }

    /**
     * Adds one divider decoration per call; initAdapter calls this once for each built-in style.
     */
    open fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                activity,
                1,
                R.drawable.fenge_line_2
            )
        )
    }

    open fun getActivityTitle(
        rlHolderTitle: RelativeLayout,
        tvTitleBrl: TextView,
        binding: HolderBaseRecycleListBinding
    ) {

    }

}
