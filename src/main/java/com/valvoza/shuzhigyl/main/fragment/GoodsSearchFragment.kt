/*
 * Shows the goods search result list, with a header holding hot keywords, search history and an
 * empty-result message, on top of BaseGoodsListFragment with pull-to-refresh turned off. The view
 * model comes from the host activity's Koin scope, so other fragments of that activity using
 * sharedViewModel get the same instance. setMoreTypeView builds the header and both holders. The
 * observers in initListener then push hot and history keywords into those holders and add each
 * non-blank searched keyword to history. showEmptyView and isEmpty switch and read the header
 * between its initial and empty states.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.bean.GoodsItem
import com.valvoza.shuzhigyl.databinding.HeadGoodsSearchBinding
import com.valvoza.shuzhigyl.main.holder.GoodsSearchHistoryHolder
import com.valvoza.shuzhigyl.main.holder.GoodsSearchHotHolder
import com.valvoza.shuzhigyl.viewmodel.GoodsSearchViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class GoodsSearchFragment : BaseGoodsListFragment<GoodsSearchViewModel>() {
    var hotHolder: GoodsSearchHotHolder? = null
    var historyHolder: GoodsSearchHistoryHolder? = null

    companion object {
        fun getInstance(): GoodsSearchFragment {
            return GoodsSearchFragment()
        }
    }

    override val mViewModel: GoodsSearchViewModel by sharedViewModel()
    /**
     * Overrides the base hook with an empty body, so no top content is added here.
     */
    override fun initflTop(fl: FrameLayout) {
    }


    override var enableRefresh: Boolean = false
    private var delDialog: BaseMessageDialog? = null

    override fun initListener() {
        super.initListener()
        // Holders stay null until setMoreTypeView has run, so data arriving earlier is dropped by
        // the safe calls.
        mViewModel.searchInitBeanM.observe(this) {
            hotHolder?.setData(it.hot_keyword)
            historyHolder?.setData(it.history_keyword)
        }
        mViewModel.searchKeywordM.observe(this) {
            // Null or blank keywords neither reveal the history row nor get stored; any other
            // keyword is added to history each time it is emitted.
            if (!it.isNullOrBlank()) {
                (headBinding as HeadGoodsSearchBinding).rlHistory.visibility = View.VISIBLE
                historyHolder?.addHistory(it)
            }
        }
    }


    override fun setMoreTypeView(
        adapter: BaseQuickAdapter<GoodsItem, BaseViewHolder>,
        rv: RecyclerView
    ) {
        // Inflated against rv for its layout params but not attached, because the adapter takes
        // the view through addHeaderView.
        headBinding =
            HeadGoodsSearchBinding.inflate(LayoutInflater.from(rv.context), rv, false)
        initHotHolder(headBinding as HeadGoodsSearchBinding)
        initHistoryHolder(headBinding as HeadGoodsSearchBinding)
        adapter.addHeaderView(headBinding!!.root)
    }

    private fun initHotHolder(binding: HeadGoodsSearchBinding) {
        hotHolder = GoodsSearchHotHolder(this)
        binding.flHot.addView(hotHolder!!.rootView)
    }

    private fun initHistoryHolder(binding: HeadGoodsSearchBinding) {
        binding.ivDelHistory.setOnClickListener {
            // The previously returned dialog is passed back in and the new result kept in
            // delDialog. The history row is hidden and the holder cleared only in the confirm
            // callback.
            delDialog = showMsgTC(
                activity as Activity,
                delDialog,
                {
                    binding.rlHistory.goon()
                    historyHolder?.clear()
                },
                "确认删除历史搜索吗？",
                "确认"
            )
        }
        historyHolder = GoodsSearchHistoryHolder(this, 3)
        binding.flHistory.addView(historyHolder!!.rootView)
    }

    /**
     * Switches between the initial block and the empty block. The message text is set on both
     * paths and embeds the current searchKeywordM value. Nothing happens while the header is not
     * yet inflated.
     */
    fun showEmptyView(showEmpty: Boolean) {
        (headBinding as HeadGoodsSearchBinding?)?.llInit?.visibility =
            if (showEmpty) View.GONE else View.VISIBLE
        (headBinding as HeadGoodsSearchBinding?)?.llEmpty?.visibility =
            if (showEmpty) View.VISIBLE else View.GONE
        (headBinding as HeadGoodsSearchBinding?)?.tvEmpty?.text =
            "没有找到“${mViewModel.searchKeywordM.value}”相关商品，请换一个词再试试"
    }

    // Without a header the list counts as empty
    fun isEmpty(): Boolean {
        // Only VISIBLE counts as empty: after showEmptyView(false), llEmpty is GONE and this
        // returns false.
        return ((headBinding as HeadGoodsSearchBinding?)?.llEmpty?.visibility ?: View.VISIBLE) == View.VISIBLE
    }

}
