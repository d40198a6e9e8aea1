/*
 * Shows search-history keywords in a flow layout capped at maxLine rows, with a down/up toggle
 * entry at the end of the visible part. refreshView copies the data into dataAll and sets needAdd.
 * The layout manager's completion callback then saves the laid-out rows and calls addDownIcon,
 * which trims the list to fill minLine or maxLine rows and appends the toggle. Clicking the toggle
 * re-runs addDownIcon with the other tag on the saved rows, and clicking a keyword sends it to the
 * fragment's view model.
 */
package com.valvoza.shuzhigyl.main.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.databinding.ItemSearchHistoryBinding
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.HistoryKeyword
import com.valvoza.shuzhigyl.main.fragment.GoodsSearchFragment
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.baseall.RecycleListStytle
import tools.shenle.slbaseandroid.baseinterface.BaseCallBack
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.FlowLayoutManager
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

class GoodsSearchHistoryHolder(activity: BaseFragmentSl<*, *>,
val maxLine : Int = 3
): BaseRecycleViewDataVBHolderSl<HistoryKeyword, ItemSearchHistoryBinding>(activity) {
     /**
      * Set by refreshView and cleared by addDownIcon. As a result, only the first layout after a
      * refresh rebuilds the toggle, and the relayout caused by the toggle's own setList is
      * ignored.
      */
     var needAdd = false
     var lineRows = ArrayList<FlowLayoutManager.Row>()
    /**
     * The number of rows kept when collapsed. A layout must also have more rows than this before
     * any toggle is inserted.
     */
    val minLine = 2
    val tag_down = "down"
    val tag_up = "up"

    override fun initListener() {

    }
    /**
     * The last toggle tag applied. While it is empty, a refresh starts collapsed with the down
     * icon.
     */
    var currentTag = ""

    init {
        val fm = getRecyclerView()!!.layoutManager as FlowLayoutManager
        fm.setMaxLine(maxLine)
        fm.layoutOkCallBack = object : BaseCallBack {
            // 布局完成后记录每行的 view，再追加展开/收起图标
            override fun onCallBack(obj: Any?) {
                if(obj == "onLayoutChildren" && needAdd){
                    lineRows.clear()
                    // The rows are copied out because the layout manager's list changes on later
                    // layouts, and the toggle clicks reuse this snapshot.
                    lineRows.addAll(fm.lineRows)
                    addDownIcon(if(currentTag.isNotEmpty()) currentTag else tag_down)
                }
            }
        }
    }

    override fun refreshView() {
        dataAll.clear()
        dataAll.addAll(getData()?: emptyList())
        needAdd = true
        super.refreshView()
    }

    private fun addDownIcon(tagStr: String) {
        needAdd = false
        // Runs 10 ms later, outside the layout callback that triggered it.
        getRecyclerView()!!.postDelayed({
            val needLine = if(tagStr==tag_down) minLine else maxLine
            val oldData = ArrayList<HistoryKeyword>()
            oldData.addAll(dataAll)
            // With no data, or with minLine rows or fewer, the adapter keeps its current list and
            // currentTag is left unchanged.
            if (oldData.size != 0 && lineRows.size > minLine) {
                //显示 needLine 行的话， 有几个数据
                val dataSize = (0 until needLine).sumOf{
                    lineRows[it].views.size
                }
                val lastViewSize = lineRows[needLine - 1].views.size
                // When the last kept row holds a single view, the toggle is appended after the
                // whole list instead of replacing a keyword.
                if (lastViewSize==1) {
                    adapter?.apply {
                        oldData.add(HistoryKeyword(tagStr,null))
                        setList(oldData)
                    }

                } else {
                    adapter?.apply {
                        // subList is a view of oldData, so adding the toggle here also writes into
                        // oldData.
                        oldData.subList(0, dataSize-1).apply {
                            add(HistoryKeyword(tagStr,null))
                            setList(this)
                        }

                    }
                }
                currentTag = tagStr
            }
        }, 10)
    }

    override fun getListStyle(rv: RecyclerView): Int {
        return RecycleListStytle.flow_style
    }
    /**
     * dataAll holds the full keyword list without any toggle entry, while the adapter may show a
     * trimmed copy plus the toggle.
     */
    var dataAllCopy = ArrayList<HistoryKeyword>()
    var dataAll = ArrayList<HistoryKeyword>()
    fun addHistory(key : String){
        dataAllCopy.clear()
        dataAllCopy.addAll(dataAll)
        // A keyword already present is removed before being inserted at the front. For example,
        // [a, b, c] plus "b" becomes [b, a, c].
        val index = dataAllCopy.indexOfFirst { key == it.keyword }
        if(index!=-1){
            dataAllCopy.removeAt(index)
        }
        dataAllCopy.add(0,HistoryKeyword(null,key))
        setData(dataAllCopy)
    }

    fun clear() {
        // Resetting currentTag makes the next filled list start collapsed.
        currentTag = ""
        setData(ArrayList())
        (fragmentSl as GoodsSearchFragment).mViewModel.clearHistory()
    }

    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<HistoryKeyword, ItemSearchHistoryBinding>,
        rv: MaxHeightRecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
        rv.setBackgroundColor(UIUtilsSl.getColor(R.color.white))
        // Adds 10 dp of padding on each side and 7 dp at the bottom.
        rv.setPadding(UIUtilsSl.dip2px(10),0,UIUtilsSl.dip2px(10),UIUtilsSl.dip2px(7))
    }

    override fun setFGLine(rv: RecyclerView) {
        rv.apply {
            addItemDecoration(DividerItemDecoration(activity,
                1,R.drawable.fenge_line_10_tran))
            addItemDecoration(DividerItemDecoration(activity,
                0,R.drawable.fenge_line_10_tran))
        }
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemSearchHistoryBinding {
        return ItemSearchHistoryBinding::class.java.getMethod ("inflate",LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null,LayoutInflater.from(parent.context), parent, false) as ItemSearchHistoryBinding
    }

    override fun setData(itemViewBinding: ItemSearchHistoryBinding, item: HistoryKeyword, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
        // Entries whose id equals a toggle tag show only the arrow image. Every other entry shows
        // only its keyword text.
        when(item.id){
            tag_down ->{
                itemViewBinding.ivItemBaseImg.visibility = View.VISIBLE
                itemViewBinding.tvHistorySearchItem.visibility = View.GONE
                itemViewBinding.ivItemBaseImg.setImageResource(R.drawable.btn_down_more)
            }
            tag_up ->{
                itemViewBinding.ivItemBaseImg.visibility = View.VISIBLE
                itemViewBinding.tvHistorySearchItem.visibility = View.GONE
                itemViewBinding.ivItemBaseImg.setImageResource(R.drawable.btn_up_more)
            }
            else -> {
                itemViewBinding.ivItemBaseImg.visibility = View.GONE
                itemViewBinding.tvHistorySearchItem.visibility = View.VISIBLE
                itemViewBinding.tvHistorySearchItem.text = item.keyword
            }
        }

    }

    override fun onItemClick(item: HistoryKeyword, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when(item.id){
            tag_down ->{
                // The down arrow expands the list to maxLine rows and shows the up arrow, and the
                // up arrow does the reverse.
                addDownIcon(tag_up)
            }
            tag_up ->{
                addDownIcon(tag_down)
            }
            else -> {
                (fragmentSl as GoodsSearchFragment).mViewModel.searchKeywordM.value = item.keyword
            }
        }
    }

    override fun getEmptyHide(): Boolean {
        return true
    }

}
