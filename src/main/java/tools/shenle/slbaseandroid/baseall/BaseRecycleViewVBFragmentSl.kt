/*
 * Shows a paged, pull-to-refresh list inside a fragment. It inflates a layout with a
 * SmartRefreshLayout, a RecyclerView, a status view and three side FrameLayouts, and builds a
 * single-type or multi-type adapter. Refresh and load-more call mViewModel.getDataList with a page
 * number and an option code. Results return as (list, option) pairs through baseSingleLiveData
 * into getDataSuccess, which replaces or appends adapter data, updates nowPage and closes the
 * refresh or load-more state. Either the adapter's load-more module or the refresh layout drives
 * load-more, depending on userRefreshLayoutLoadMore.
 */
package tools.shenle.slbaseandroid.baseall

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lty.zhuyitong.view.MyScrollGirdLayoutManager
import com.lty.zhuyitong.view.MyScrollLinearLayoutManager
import com.lty.zhuyitong.view.MyScrollStaggeredGridLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerMultiAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.databinding.BaseRecycleviewNotitleBinding
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * Fragment基类，类似于baseActivity
 *
 * changeData //得到数据后的回调，可以对数据做处理
 * onItemClick(databinding) //item点击事件
 * initflLeft  initflTop initflBottom 可以自由添加其他布局，为fragment基类封装，非recyclerview自带
 *
 * 除注释外。其余方法不建议重写。
 */
abstract class BaseRecycleViewVBFragmentSl<D, P : BaseRefreshViewModelSl<D>, VBI : ViewBinding> :
    BaseFragmentSl<P, BaseRecycleviewNotitleBinding>(), MultiplesStatusViewInterface,
    BaseAdapterInterface<D, VBI>, OnItemClickListener, OnItemLongClickListener {

    /**
     * Stays null until initAdapter runs from initView. It is created with no data and filled only
     * by getDataSuccess.
     */
    var adapter: BaseQuickAdapter<D, BaseViewHolder>? = null
    /**
     * Passed to loadMoreEnd in the refresh and load-more branches of getDataSuccess, where true
     * hides the footer. The default false keeps it visible.
     */
    private var isloadMoreEndGone = false
    /**
     * initRefreshLayout and initAdapter each read this once to choose the load-more listener, but
     * getDataSuccess reads it on every result. Changing it after initView makes the two disagree.
     */
    open var userRefreshLayoutLoadMore =
        false //如果 paging中如下方法未不能满足使用。可改为采用refreshlayout自带的颗粒度较小的加载更多


    /**
     * 是否允许下拉刷新
     */
    open var enableRefresh = true


    /**
     * The refresh layout is set up before the adapter, and the side frames come last, once the
     * inflated containers exist.
     */
    override fun initView() {
        super.initView()
        initRefreshLayout()
        initAdapter()
        initflLeft(binding.flBaseRecycleviewLeft)
        initflTop(binding.flBaseRecycleviewTop)
        initflBottom(binding.flBaseRecycleviewBottom)
    }

    override fun getRefreshView(): SmartRefreshLayout {
        return binding.srlBaseRecycleview;
    }

    /**
     * 通过反射调用 inflate 创建 binding
     */
    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): BaseRecycleviewNotitleBinding {
        // Reflectively calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) with
        // attachToParent false, so the fragment attaches the root view itself.
        val inflated = BaseRecycleviewNotitleBinding::class.java
            .getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.javaPrimitiveType
            )
            .invoke(null, inflater, container, false)
        return inflated as BaseRecycleviewNotitleBinding
    }


    /**
     * initViewModel runs before onRefresh, so subclass setup of the view model is in place before
     * page 1 is requested.
     */
    override fun loadingData() {
        super.loadingData()
        initViewModel()
        onRefresh()
    }


    open fun initViewModel() {

    }

    /**
     * 记录加载结束时是否隐藏 footer
     *
     * @param loadMoreEndGone
     */
    fun setLoadMoreEndGone(loadMoreEndGone: Boolean) {
        this.isloadMoreEndGone = loadMoreEndGone
    }

    private fun initAdapter() {
        // For other_style no layout manager is set here, so a subclass must supply one, for
        // example in setMoreTypeView.
        val listStyle = getListStyle(binding.rvBaseRecycleview)
        if (isMulti()) {
            // Both adapters receive this as their BaseAdapterInterface and are cast unchecked to
            // the common adapter type.
            adapter = DefaultRecyclerMultiAdapter(null, this) as BaseQuickAdapter<D, BaseViewHolder>
        } else {
            adapter = DefaultRecyclerAdapter(null, this) as BaseQuickAdapter<D, BaseViewHolder>
        }
        if (listStyle == RecycleListStytle.list_style) { //列表
            val layoutManager = MyScrollLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            binding.rvBaseRecycleview.layoutManager = layoutManager
        } else if (listStyle == RecycleListStytle.grid_style) {   //Grid
            val layoutManager = MyScrollGirdLayoutManager(activity, getSpanCount())
            binding.rvBaseRecycleview.layoutManager = layoutManager
        } else if (listStyle == RecycleListStytle.staggered_grid_style) {
            val layoutManager =
                MyScrollStaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL)
            binding.rvBaseRecycleview.layoutManager = layoutManager

        } else if (listStyle == RecycleListStytle.other_style) {

        }
        // The default adds a vertical divider. Overriding without calling super removes it.
        setFGLine(binding.rvBaseRecycleview)
        binding.rvBaseRecycleview.adapter = adapter
        // Lets header views stay visible while the empty view that showEmpty installs is shown.
        adapter?.headerWithEmptyEnable = true;
        adapter?.setOnItemClickListener(this)
        adapter?.setOnItemLongClickListener(this)
        if (!userRefreshLayoutLoadMore) {//没有使用
            // Requests nowPage + 1. For example, with nowPage 1 after the first page, this asks
            // for page 2. nowPage only advances in getDataSuccess.
            adapter?.loadMoreModule?.setOnLoadMoreListener {
                mViewModel.getDataList(mViewModel.nowPage + 1, BaseRefreshViewModelSl.OPTION_LOADING_MORE)
            }
        }
        // adapter was assigned just above, so the non-null assertion holds.
        setMoreTypeView(adapter!!, binding.rvBaseRecycleview);
    }

    open fun getListStyle(rv: RecyclerView): Int {
        return RecycleListStytle.list_style
    }


    open fun setFGLine(rv: RecyclerView) {

        rv.addItemDecoration(
            DividerItemDecoration(
                requireActivity(),
                LinearLayoutManager.VERTICAL,
                R.drawable.fenge_line_2
            )
        )
    }


    override fun initListener() {
        super.initListener()
        // Each emitted pair is routed to getDataSuccess while the fragment's lifecycle is active.
        mViewModel.baseSingleLiveData.observe(this) {
            getDataSuccess(it.first, it.second)
        }
    }


    protected fun initRefreshLayout() {
        // enableRefresh is read only here, so later changes to it need a direct call on the
        // refresh layout.
        binding.srlBaseRecycleview.setEnableRefresh(enableRefresh)
        binding.srlBaseRecycleview.setOnRefreshListener { refreshLayout -> onRefresh() }
        if (userRefreshLayoutLoadMore) {
            binding.srlBaseRecycleview.setOnLoadMoreListener {
                mViewModel.getDataList(mViewModel.nowPage + 1, BaseRefreshViewModelSl.OPTION_LOADING_MORE)
            }
        }
    }


    /**
     * Always requests page 1 with OPTION_REFRESH. Because loadingData calls this, the first load
     * also goes through the refresh branch unless the view model emits another option.
     */
    override fun onRefresh() {
        mViewModel.getDataList(1, BaseRefreshViewModelSl.OPTION_REFRESH)
    }

    /**
     * A null option is ignored. nowPage becomes 1 on a non-empty first page, 0 on an empty one,
     * and grows by one per non-empty load-more. For example, with nowPage 2, ten more items append
     * and set it to 3, while an empty page leaves it at 2 and ends load-more.
     */
    fun getDataSuccess(dataList: List<D>?, option: Int?) {
        if (option == null) {
            return
        } else if (option == BaseRefreshViewModelSl.OPTION_FIRST_LOADING) {
            // Clearing first makes page 1 replace the list instead of appending to stale items.
            adapter?.setList(null)
            if (dataList != null && dataList.isNotEmpty()) { //刷新成功
                // changeData may transform or drop the data. A null result adds nothing, but the
                // content state is still shown.
                var list = changeData(dataList)
                if (list != null) {
                    adapter?.addData(list)
                }
                showContent()
                mViewModel.nowPage = 1
                if (userRefreshLayoutLoadMore) {
                    binding.srlBaseRecycleview.setNoMoreData(false)//重置没有更多数据状态
                } else {
                    adapter?.loadMoreModule?.loadMoreComplete()
                }
            } else { //刷新没有有数据
                showEmpty()
                mViewModel.nowPage = 0
                // An empty first load always hides the footer, unlike the refresh branch, which
                // follows isloadMoreEndGone.
                adapter?.loadMoreModule?.loadMoreEnd(true)
            }
        } else if (option == BaseRefreshViewModelSl.OPTION_REFRESH) {
            adapter?.setList(null)
            // Stops the pull-to-refresh animation whether or not data arrived.
            binding?.srlBaseRecycleview?.finishRefresh()
            if (dataList != null && dataList.isNotEmpty()) { //刷新成功
                var list = changeData(dataList)
                if (list != null) {
                    adapter?.addData(list)
                }
                mViewModel.nowPage = 1
                if (userRefreshLayoutLoadMore) {
                    binding.srlBaseRecycleview.setNoMoreData(false) //重置没有更多数据状态
                } else {
                    adapter?.loadMoreModule?.loadMoreComplete()
                }
                showContent()
            } else { //刷新没有有数据
                mViewModel.nowPage = 0
                adapter?.loadMoreModule?.loadMoreEnd(isloadMoreEndGone)
                showEmpty()
            }
        } else if (option == BaseRefreshViewModelSl.OPTION_LOADING_MORE) {
            // Only the refresh layout's own load-more animation needs finishing. The adapter's
            // module is closed below.
            if (userRefreshLayoutLoadMore) {
                binding.srlBaseRecycleview.finishLoadMore()
            }
            if (dataList != null && dataList.isNotEmpty()) { //加载更多success
                // The page counts as loaded before changeData runs, so it is not requested again
                // even if changeData returns null.
                mViewModel.nowPage = mViewModel.nowPage + 1
                var list = changeData(dataList)
                if (list != null) {
                    adapter?.addData(list)
                }
                if (userRefreshLayoutLoadMore) {
                    binding.srlBaseRecycleview.setNoMoreData(false)
                } else {
                    adapter?.loadMoreModule?.loadMoreComplete()
                }
            } else {
                if (userRefreshLayoutLoadMore) {
                    binding.srlBaseRecycleview.setNoMoreData(true)
                } else {
                    adapter?.loadMoreModule?.loadMoreEnd(isloadMoreEndGone)
                }
            }

        } else if (option == BaseRefreshViewModelSl.OPTION_ONLY_ONE) {
            // For single-page results, a non-empty list ends load-more with the footer hidden,
            // while an empty one calls loadMoreEnd with its default argument.
            adapter?.setList(null)
            binding.srlBaseRecycleview.finishRefresh()
            if (dataList != null && dataList.isNotEmpty()) { //有数据
                var list = changeData(dataList)
                if (list != null) {
                    adapter?.addData(list)
                }
                mViewModel.nowPage = 1
                adapter?.loadMoreModule?.loadMoreEnd(true)
                showContent()
            } else { //没有数据
                mViewModel.nowPage = 0
                adapter?.loadMoreModule?.loadMoreEnd()
                showEmpty()
            }

        }
    }


    /**
     * Switches the status view to content, then moves its empty view into the adapter. The empty
     * message then shows inside the RecyclerView, below any headers, instead of covering the whole
     * page.
     */
    override fun showEmpty(msg: CharSequence) {
        super.showEmpty(msg)
        showContent()
        var emptyView = getMultiplesStatusView().emptyView;
        getMultiplesStatusView().removeView(emptyView)
        emptyView.visibility = View.VISIBLE
        adapter?.setEmptyView(emptyView)
    }


    override fun showContent(msg: String) {
        super.showContent(msg)
        // A "page_end" message ends load-more and keeps the footer visible.
        if (msg == "page_end") {
            adapter?.loadMoreModule?.loadMoreEnd(false)
        }

    }

    override fun showError(msg: String) {
        // When nowPage is 0 or 1 the full-page error is shown. On deeper pages only the load-more
        // footer is marked failed, and the loaded items stay visible.
        if (mViewModel.nowPage <= 1) {
            super.showError(msg)
        } else {
            adapter?.loadMoreModule?.loadMoreFail()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Negative positions are dropped before indexing adapter.data.
        if (position < 0) return;
        var binding = adapter.data[position]
        if (binding != null) {
            // The clicked view is disabled for 1000 ms so repeated taps do not start the handler
            // twice.
            view.isEnabled = false
            onItemClick((binding as D), adapter, view, position)
            view.postDelayed({
                view.isEnabled = true
            }, 1000)
        }

    }

    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusViewBaseRecycleview;
    }

    /**
     * Receives the clicked item already cast to D, after the null check and tap guard in the
     * listener above.
     */
    abstract fun onItemClick(item: D, adapter: BaseQuickAdapter<*, *>, view: View, position: Int)


    //子类可在此对 adapter 和 recyclerview 做额外设置（如多类型布局）
    open fun setMoreTypeView(adapter: BaseQuickAdapter<D, BaseViewHolder>, rv: RecyclerView) {

    }

    /**
     * Called on every non-empty page before it is added. The default returns the list unchanged.
     */
    open fun changeData(dataList: List<D>?): List<D>? {
        return dataList
    }


    /**
     * Used only by the grid and staggered-grid layout managers.
     */
    open fun getSpanCount(): Int {
        return 2
    }

    /**
     * Returning true makes initAdapter build the multi-type adapter instead of the single-type
     * one.
     */
    open fun isMulti(): Boolean {
        return false
    }

    //页面子类头部控制
    open fun initflTop(flTop: FrameLayout) {

    }

    //页面子类底部控制
    open fun initflBottom(flTop: FrameLayout) {

    }

    //页面子类左部控制
    open fun initflLeft(flTop: FrameLayout) {

    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ): Boolean {
        return false
    }

}
