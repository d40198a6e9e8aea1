/*
 * Shows search-history entries as a flow of chips that folds to a few rows behind an expand or
 * collapse marker chip, and turns a tap on an entry into a new search keyword on the shared view
 * model. refreshView copies the data into dataAll and arms needAdd. The layout manager's callback
 * then saves the laid-out rows and calls addDownIcon, which cuts the list by rows and appends the
 * marker. Tapping a marker reruns addDownIcon with the opposite tag against the same saved rows,
 * and currentTag carries the chosen state across refreshes.
 */
package com.valvoza.shuzhigyl.dealer.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.db.History
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.viewmodel.DealerGoodsSearchViewModel

import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.baseall.RecycleListStytle
import tools.shenle.slbaseandroid.baseinterface.BaseCallBack
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.FlowLayoutManager
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

import com.jaldabex.library.base.databinding.ItemSearchHistoryBinding

class DealerGoodsSearchHistoryHolder(
    activity: BaseFragmentSl<*, *>,
    val mViewModel: DealerGoodsSearchViewModel,
    val maxLine: Int = 3
) : BaseRecycleViewDataVBHolderSl<History, ItemSearchHistoryBinding>(activity) {
    /**
     * Rows shown while collapsed; when the full list lays out in this many rows or fewer, no
     * marker is added.
     */
    val minLine = 2
    /**
     * Saved rows from the layout of the full list; they are only refreshed after refreshView, so
     * both expand and collapse measure against the uncut data.
     */
    var lineRows: ArrayList<FlowLayoutManager.Row> = ArrayList()

    /**
     * tag_down and tag_up are stored in the content_id of a marker History whose content is null;
     * setData and onItemClick recognise markers by this value.
     */
    val tag_down = "down"
    val tag_up = "up"
    /**
     * Empty until the first marker is placed, so the layout callback falls back to the collapsed
     * state.
     */
    var currentTag = ""
    var dataAll: ArrayList<History> = ArrayList()
    /**
     * Set by refreshView and cleared at the start of addDownIcon, so the relayout caused by
     * setList does not loop back into addDownIcon.
     */
    var needAdd: Boolean = false

    init {
        getRecyclerView()!!.run {
            var fm = layoutManager as FlowLayoutManager
            fm.maxLine = maxLine//设置行数
            fm.setLayoutOkCallBack(object : BaseCallBack {
                override fun onCallBack(obj: Any?) {

                    // Only the layout-finished signal is acted on; any other callback value is
                    // ignored.
                    if (obj == "onLayoutChildren") {

                        if (needAdd) {//绘制完毕
                            lineRows.clear()
                            lineRows.addAll(fm.lineRows)
                            // Reusing currentTag keeps an expanded list expanded after new data
                            // arrives.
                            addDownIcon(currentTag.ifEmpty { tag_down })
                        }
                    }

                }
            })
        }
    }

    override fun setEmptyText(tv_empty: TextView) {
        tv_empty.text = "暂无历史搜索记录"
    }

    override fun refreshView() {
        dataAll.clear()
        data?.let { dataAll.addAll(it) }
        needAdd = true
        super.refreshView()
    }

    // 按行截断列表，并在末尾追加展开/收起按钮
    private fun addDownIcon(tag: String) {
        needAdd = false
        // Posting with a short delay runs the truncation after the layout pass that raised the
        // callback instead of inside it.
        getRecyclerView()!!.postDelayed({

            var startLine = minLine

            if (tag == tag_down) {// 收起时显示minLine行
                startLine = minLine
            } else {// 展开时显示maxLine行
                startLine = maxLine
            }

            val list = ArrayList<History>()
            list.addAll(dataAll)
            // Trims only when the full list needs more rows than minLine; otherwise the adapter is
            // left as it is and currentTag keeps its value.
            if (list.size != 0 && lineRows.size > minLine) {

                // lastPos counts the items in the rows to keep; for example, rows of 4, 3 and 5
                // views collapsed to 2 rows give lastPos 7.
                var lastPos = 0
                for (i in 0 until startLine) {
                    lastPos += lineRows[i].views.size
                }

                // If the last kept row has a single view, the whole list is set with the marker at
                // the end instead of being cut.
                if (lineRows[startLine - 1].views.size == 1) {
                    adapter?.let {
                        list.add(History(content = null, content_id = tag))
                        it.setList(list)
                    }
                } else {
                    adapter?.let {
                        // Drops the last item of the last kept row so the marker takes its place;
                        // with lastPos 7 this keeps items 0 to 5, and the marker becomes the
                        // seventh chip.
                        val list2 = list.subList(0, lastPos - 1)
                        list2.add(History(content = null, content_id = tag))
                        it.setList(list2)
                    }
                }
                currentTag = tag
            }


        }, 10)

    }


    override fun getListStyle(rv: RecyclerView): Int {
        return RecycleListStytle.flow_style
    }

    override fun setMoreTypeView(adapter: DefaultRecyclerAdapter<History, ItemSearchHistoryBinding>, rv: MaxHeightRecyclerView) {
        super.setMoreTypeView(adapter, rv)
        rv.run {
            setBackgroundColor(UIUtilsSl.getColor(R.color.white))
            setPadding(
                UIUtilsSl.dip2px(10), 0,
                UIUtilsSl.dip2px(10), UIUtilsSl.dip2px(7)
            )
        }
    }

    /**
     * Calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) through reflection,
     * passing false so the view is not attached to the parent here.
     */
    override fun getItemViewBinding(parent: ViewGroup): ItemSearchHistoryBinding {
        return ItemSearchHistoryBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
        ).invoke(null, LayoutInflater.from(parent.context), parent, false) as ItemSearchHistoryBinding
    }

    /**
     * Adds two decorations with the same drawable, one passing 1 and one passing 0 as the second
     * argument.
     */
    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                activity, 1, R.drawable.fenge_line_10_tran
            )
        )
        rv.addItemDecoration(
            DividerItemDecoration(
                activity, 0, R.drawable.fenge_line_10_tran
            )
        )

    }

    override fun setData(
        itemViewBinding: ItemSearchHistoryBinding,
        item: History,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // Marker items show only the arrow image and regular items only their text; every branch
        // sets both visibilities because recycled views may arrive in the other state.
        if (item.content_id == tag_down) {
            itemViewBinding.ivItemBaseImg.visibility = View.VISIBLE
            itemViewBinding.tvHistorySearchItem.visibility = View.GONE
            itemViewBinding.ivItemBaseImg.setImageResource(R.drawable.btn_down_more)
        } else if (item.content_id == tag_up) {
            itemViewBinding.ivItemBaseImg.visibility = View.VISIBLE
            itemViewBinding.tvHistorySearchItem.visibility = View.GONE
            itemViewBinding.ivItemBaseImg.setImageResource(R.drawable.btn_up_more)
        } else {
            itemViewBinding.ivItemBaseImg.visibility = View.GONE
            itemViewBinding.tvHistorySearchItem.visibility = View.VISIBLE
            itemViewBinding.tvHistorySearchItem.text = item.content
        }
    }

    override fun onItemClick(
        item: History,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The down marker expands to maxLine rows and the up marker collapses to minLine; neither
        // starts a search.
        if (item.content_id == tag_down) {
            addDownIcon(tag_up)
            return
        } else if (item.content_id == tag_up) {
            addDownIcon(tag_down)
            return
        }
        // currentType is only changed when the entry carries a non-empty tag; otherwise the
        // previous type stays.
        if (!item.tag.isNullOrEmpty()) {
            mViewModel.currentType = item.tag ?: "1"
        }
        // Setting the keyword on the view model is the only output of a tap on a regular entry.
        mViewModel.searchKeywordM.value = item.content
    }

    override fun getEmptyHide(): Boolean {
        return false
    }

    override fun initListener() {
    }

}
