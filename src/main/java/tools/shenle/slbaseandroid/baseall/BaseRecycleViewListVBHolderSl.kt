/*
 * Base holder for a paged list screen. It inflates a layout containing a RecyclerView, builds a
 * DefaultRecyclerAdapter whose rows come from the subclass's item binding, and picks a layout
 * manager by list style. Each constructor takes an activity or fragment plus a view model, then
 * runs initAdapter and initListener in that order. refreshView requests page 1, and later pages
 * ask for nowPage + 1 through either the refresh layout or the adapter's load-more module,
 * depending on userRefreshLayoutLoadMore. Results from the view model's baseSingleLiveData arrive
 * in getDataSuccess, which replaces or appends rows, updates nowPage, ends the refresh or
 * load-more state and shows the empty view when nothing came back.
 */
package tools.shenle.slbaseandroid.baseall

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBinding

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.lty.zhuyitong.view.MyScrollGirdLayoutManager
import com.lty.zhuyitong.view.MyScrollLinearLayoutManager
import com.lty.zhuyitong.view.MyScrollStaggeredGridLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.databinding.HolderBaseRecycleListBinding
import tools.shenle.slbaseandroid.databinding.LayoutEmptyBinding
import tools.shenle.slbaseandroid.view.FlowLayoutManager
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

/**
 * VB + 泛型
 * 重写生命周期方法时需调用父类方法，否则 部分操作 无效
 */
abstract class BaseRecycleViewListVBHolderSl<D, P : BaseRefreshViewModelSl<D>, VBI : ViewBinding> :
    BaseHolderSl<HolderBaseRecycleListBinding, SmartRefreshLayout>,
    BaseAdapterInterface<D, VBI>,
    OnItemClickListener,
    OnItemLongClickListener {

    /**
     * When this returns true, the constructors call getActivityTitle with the holder's own
     * binding; when false they only call getRecyclerView, for subclasses that supply another list
     * view.
     */
    open fun isUseDefault(): Boolean {
        return true
    }

    fun getActivityTitle(binding: HolderBaseRecycleListBinding) {
    }

    /**
     * Created in initAdapter during construction; this holder is registered on it as both click
     * and long-click listener.
     */
    var adapter: DefaultRecyclerAdapter<D, VBI>? = null
    /**
     * Assigned before initAdapter and initListener run and cleared in onDestroy, so every later
     * read goes through ?. or !!.
     */
    var mViewModel: P? = null

    //是否是由刷新控件处理加载更多
    open var userRefreshLayoutLoadMore = false
    /**
     * Reached through initItemViewBinding, which ignores viewType, so every row uses the same
     * binding type.
     */
    abstract fun getItemViewBinding(parent: ViewGroup): VBI

    /**
     * Column count for the grid and staggered styles; with the default of 2, each row holds two
     * items.
     */
    open fun getSpanCount(): Int {
        return 2
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): VBI {
        return getItemViewBinding(parent)
    }

    /**
     * Lazy, so the empty layout is inflated on first use by initAdapter or showEmpty and the same
     * binding is reused afterwards.
     */
    private val emptyViewDelegate: Lazy<LayoutEmptyBinding> = lazy {
        LayoutEmptyBinding
            .inflate((getActivity() as Activity).layoutInflater)
    }

    private fun getEmptyView() = emptyViewDelegate.value

    /**
     * The cast requires getActivity() to be an Activity; the layout is inflated with no parent.
     */
    override fun getViewBinding(): HolderBaseRecycleListBinding {
        return HolderBaseRecycleListBinding
            .inflate((getActivity() as Activity).layoutInflater)
    }

    /**
     * Defaults to rv in the holder's layout; every list setup step in initAdapter goes through
     * this method.
     */
    open fun getRecyclerView(): MaxHeightRecyclerView {
        return getBinding().rv
    }

    var maxPageSize = 20

    /**
     * 客户端使用此类
     */
    constructor(activity: BaseViewModelVBActivitySl<P, *>) : super(activity) {
        // Set before initAdapter and initListener because the load-more listener calls getDataList
        // on it and initListener observes its live data.
        mViewModel = activity.mViewModel
        if (isUseDefault()) {
            getActivityTitle(getBinding())
        } else {
            getRecyclerView()
        }
        initAdapter()
        initListener()
        mViewModel = activity.mViewModel
    }

    /**
     * 传空vb使用，无viewModel的activity
     */
    constructor(activity: BaseViewModelVBActivitySl<*, *>, vb: P) : super(activity) {
        // For hosts without their own view model, the caller passes one in; it is set before the
        // same setup order as the other constructors.
        mViewModel = vb
        if (isUseDefault()) {
            getActivityTitle(getBinding())
        } else {
            getRecyclerView()
        }
        initAdapter()
        initListener()
        mViewModel = vb
    }

    /**
     * 客户端使用此类
     */
    constructor(fragmentSl: BaseFragmentSl<P, *>) : super(fragmentSl) {
        // Fragment variant of the first constructor, taking the view model from the fragment
        // before setup.
        mViewModel = fragmentSl.mViewModel
        if (isUseDefault()) {
            getActivityTitle(getBinding())
        } else {
            getRecyclerView()
        }
        initAdapter()
        initListener()
        mViewModel = fragmentSl.mViewModel
    }

    /**
     * 传空vb使用，无viewModel的fragment
     */
    constructor(fragmentSl: BaseFragmentSl<*, *>, vb: P) : super(fragmentSl) {
        mViewModel = vb
        if (isUseDefault()) {
            getActivityTitle(getBinding())
        } else {
            getRecyclerView()
        }
        initAdapter()
        initListener()
        mViewModel = vb
    }

    /**
     * Observes with the fragment as lifecycle owner when there is one, otherwise the activity;
     * each emission is a pair of list and option. If mViewModel is null at this point, nothing is
     * observed.
     */
    fun initListener() {
        mViewModel?.baseSingleLiveData?.observe(
            (getFragmentSl() ?: getActivity()) as LifecycleOwner
        ) {
            getDataSuccess(it.first, it.second)
        }
    }

    /**
     * Example: with nowPage 3, a load-more pull requests page 4; with nowPage null it requests
     * page 1. The first request is always page 1 as a refresh.
     */
    override fun refreshView() {
        getData()?.setOnLoadMoreListener {
            mViewModel?.getDataList(
                mViewModel?.nowPage?.plus(1)
                    ?: 1, BaseRefreshViewModelSl.OPTION_LOADING_MORE
            )
        }
        mViewModel?.getDataList(1, BaseRefreshViewModelSl.OPTION_REFRESH)
    }

    //加载更多类型
    open fun isEnableLoadMore(): Boolean {
        return false
    }

    /**
     * The layout manager and divider are set before beforeBindRv and before the adapter is
     * attached, so hooks see a configured RecyclerView.
     */
    private fun initAdapter() {
        var listStytle = getListStyle(getRecyclerView())
        adapter = DefaultRecyclerAdapter(
            null, this@BaseRecycleViewListVBHolderSl
        )
        // Each built-in style adds the divider through setFGLine; other_style adds none and leaves
        // the layout manager to beforeBindRv.
        if (listStytle == RecycleListStytle.list_style) {
            var layoutManager = MyScrollLinearLayoutManager(
                getActivity(),
                setManagerOrientation(),
                false
            )
            getRecyclerView().layoutManager = layoutManager
            setFGLine(getRecyclerView())
        } else if (listStytle == RecycleListStytle.grid_style) {
            var layoutManager = MyScrollGirdLayoutManager(
                getActivity(),
                getSpanCount()
            )
            getRecyclerView().layoutManager = layoutManager
            setFGLine(getRecyclerView())
        } else if (listStytle == RecycleListStytle.staggered_grid_style) {
            // The staggered style is always vertical, regardless of setManagerOrientation.
            var layoutManager = MyScrollStaggeredGridLayoutManager(
                getSpanCount(),
                StaggeredGridLayoutManager.VERTICAL
            )
            getRecyclerView().layoutManager = layoutManager
            setFGLine(getRecyclerView())
        } else if (listStytle == RecycleListStytle.flow_style) {
            val manager = FlowLayoutManager()
            getRecyclerView().layoutManager = manager
            setFGLine(getRecyclerView())
        } else if (listStytle == RecycleListStytle.other_style) {
            //在[beforeBindRv]中设置

        }
        adapter?.let { beforeBindRv(it, getRecyclerView(), getRootView()) }
        getRecyclerView().adapter = adapter
        adapter?.setOnItemClickListener(this)
        adapter?.setOnItemLongClickListener(this)
        // The empty text is customized once here, on the lazily inflated empty view.
        var emptyText = getEmptyView().tvEmpty
        setEmptyText(emptyText)
        // The adapter's load-more module is wired only when load more is enabled and the refresh
        // layout is not handling it; otherwise the listener set in refreshView drives paging.
        if (isEnableLoadMore()) {
            if (userRefreshLayoutLoadMore) {

            } else {
                adapter?.loadMoreModule?.setOnLoadMoreListener {
                    mViewModel?.getDataList(
                        (mViewModel?.nowPage?.plus(1)
                            ?: 1), BaseRefreshViewModelSl.OPTION_LOADING_MORE
                    )
                }
            }
        }
        // Runs last, after the adapter is attached and listeners are set.
        adapter?.let { setMoreTypeView(it, getRecyclerView()) }

    }

    open fun setEmptyText(tv_empty: TextView) {
    }

    /**
     * 设置分割线
     */
    open fun setFGLine(rv: RecyclerView) {
        // Each call adds one more decoration, so calling it again on the same view stacks
        // dividers.
        rv.addItemDecoration(
            DividerItemDecoration(
                getActivity(), 1,
                R.drawable.fenge_line_2
            )
        )
    }

    //方向
    open fun setManagerOrientation(): Int {
        return RecyclerView.VERTICAL
    }

    //其它类型
    open fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<D, VBI>,
        rv: MaxHeightRecyclerView
    ) {
    }

    open fun beforeBindRv(adapter: DefaultRecyclerAdapter<D, VBI>, rv: RecyclerView, view: View) {

    }

    //设置列表样式
    open fun getListStyle(rv: RecyclerView): Int {
        return RecycleListStytle.list_style
    }

    //列表数据为空时是否隐藏
    open fun getEmptyHide(): Boolean {
        // When true and the adapter has no rows, showEmpty passes true to hideParentView.
        return false
    }

    abstract fun onItemClick(
        item: D,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    )

    /**
     * Negative positions are ignored. The tapped view is disabled for 1000 ms so repeated taps
     * within a second do not reach the typed onItemClick twice.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (position < 0) {
            return
        }
        // A null item ends the call before the view is disabled.
        var t: D? = adapter.data.get(position) as D ?: return
        val rootView: View = view
        rootView.isEnabled = false
        onItemClick(t!!, adapter, view, position)
        rootView.postDelayed({ rootView.isEnabled = true }, 1000)
    }

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        // Returning false leaves the long press unconsumed.
        return false
    }

    /**
     * FIRST_LOADING and REFRESH both clear the list and finish the refresh; a non-empty result
     * sets nowPage to 1 and reopens paging, while an empty one sets nowPage to 0 and ends load
     * more. FIRST_LOADING passes true to loadMoreEnd, which in BaseQuickAdapter hides the
     * load-more footer.
     */
    fun getDataSuccess(dataList: List<D>?, option: Int?) {
        when (option) {
            BaseRefreshViewModelSl.OPTION_FIRST_LOADING -> {
                adapter?.setList(null)
                getData()?.finishRefresh()
                if (dataList != null && dataList.size > 0) {
                    dataList?.let { adapter?.addData(it) }
                    mViewModel!!.nowPage = 1
                    if (userRefreshLayoutLoadMore) {
                        getData()?.setNoMoreData(false)
                    } else {
                        adapter?.loadMoreModule?.loadMoreComplete()
                    }
                } else {
                    showEmpty()
                    mViewModel!!.nowPage = 0
                    adapter?.loadMoreModule?.loadMoreEnd(true)
                }
            }

            BaseRefreshViewModelSl.OPTION_REFRESH -> {
                adapter?.setList(null)
                getData()?.finishRefresh()
                if (dataList != null && dataList.size > 0) {
                    dataList?.let { adapter?.addData(it) }
                    mViewModel!!.nowPage = 1
                    if (userRefreshLayoutLoadMore) {
                        getData()?.setNoMoreData(false)
                    } else {
                        adapter?.loadMoreModule?.loadMoreComplete()
                    }
                } else {
                    mViewModel!!.nowPage = 0
                    adapter?.loadMoreModule?.loadMoreEnd()
                    showEmpty()
                }
            }

            // Only a non-empty page advances nowPage, for example from 2 to 3, and appends rows;
            // an empty page signals no more data and leaves nowPage as it was.
            BaseRefreshViewModelSl.OPTION_LOADING_MORE -> {
                if (userRefreshLayoutLoadMore) {
                    getData()?.finishLoadMore()
                }
                if (dataList != null && dataList.size > 0) {
                    mViewModel!!.nowPage += 1
                    dataList?.let { adapter?.addData(it) }
                    if (userRefreshLayoutLoadMore) {
                        getData()?.setNoMoreData(false)
                    } else {
                        adapter?.loadMoreModule?.loadMoreComplete()
                    }
                } else {
                    if (userRefreshLayoutLoadMore) {
                        getData()?.setNoMoreData(true)
                    } else {
                        adapter?.loadMoreModule?.loadMoreEnd()
                    }
                }
            }

            // A single-page load: rows are shown and load more is ended with its footer hidden, so
            // no further pages are requested through the adapter.
            BaseRefreshViewModelSl.OPTION_ONLY_ONE -> {
                adapter?.setList(null)
                getData()?.finishRefresh()
                if (dataList != null && dataList.size > 0) {
                    dataList?.let { adapter?.addData(it) }
                    mViewModel!!.nowPage = 1
                    adapter?.loadMoreModule?.loadMoreEnd(true)
                } else {
                    mViewModel!!.nowPage = 0
                    adapter?.loadMoreModule?.loadMoreEnd()
                    showEmpty()
                }
            }

            else -> {}
        }
    }

    /**
     * The callers clear the list before this runs, so size is 0 there and the parent is hidden
     * exactly when getEmptyHide returns true.
     */
    private fun showEmpty() {
        val size = adapter?.data?.size ?: 0
        hideParentView(size == 0 && getEmptyHide())
        adapter?.setEmptyView(getEmptyView().root)
    }

    /**
     * The parent teardown runs first, then the view model reference is dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        mViewModel = null
    }
}
