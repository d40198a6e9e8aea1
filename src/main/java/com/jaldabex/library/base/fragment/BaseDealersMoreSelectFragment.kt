/*
 * Drives a searchable, selectable list of categories or tags shown in a recycler view, with a
 * search bar above it and three modes: normal (select), edit and create. The user acts through row
 * buttons and dialogs, which call the view model. The view model answers through createClassifyM,
 * delClassifyM and editClassifyM, and the observers in initListener apply each answer to the
 * adapter in place. mViewModel.resultList holds the current selection and is updated on check,
 * uncheck and delete. editTypeM and searchKey decide how setData draws every row. Rows come in
 * three kinds: DealerGoodsCategory tree nodes with levels, TagX tags, and other non-expandable
 * BaseNameIdInterface items.
 */
package com.jaldabex.library.base.fragment

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.R
import com.jaldabex.library.base.bean.DealerGoodsCategory
import com.jaldabex.library.base.bean.GoodsCategory
import com.jaldabex.library.base.bean.TagX
import com.jaldabex.library.base.databinding.ItemClassify1Binding
import com.jaldabex.library.base.holder.DealerGoodsSearchTopHolder
import com.jaldabex.library.base.inteface.BaseNameIdInterface
import com.jaldabex.library.base.viewmodel.BaseDealerMoreSelectViewModel
import tools.shenle.slbaseandroid.adapter.DefaultProvider
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.databinding.BaseRecycleviewNotitleBinding
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * Items must be both BaseNode and BaseNameIdInterface, so rows can be cast to T and matched by
 * baseId. Subclasses only have to supply getTagName.
 */
abstract class BaseDealersMoreSelectFragment<T, VM : BaseDealerMoreSelectViewModel<T>> :
    BaseMVVMFzFragment<VM>()
        where T : BaseNode, T : BaseNameIdInterface {

    companion object {
        /**
         * The only view type, used for every row by getItemType and the single full-span provider.
         */
        const val ITEM_TYPE_CLASSIFY0 = 0

        /**
         * The values of editTypeM. The literal 2 tested in initListener equals EDIT_TYPE_CREATE.
         */
        const val EDIT_TYPE_NOMORL = 0
        const val EDIT_TYPE_EDIT = 1
        const val EDIT_TYPE_CREATE = 2
        const val RESULT_DATA_NAME = "select_bean"
    }

    /**
     * The last mode other than create. In the non-isMoreCj path, editTypeM is reset to this value
     * after the create dialog opens.
     */
    var currentEditType = EDIT_TYPE_NOMORL
    /**
     * The "create first-level category" header row. It is inflated once, reused on every switch
     * into create mode, and dropped in onDestroyView.
     */
    var headBinding: ItemClassify1Binding? = null

    var searchTopHolder: DealerGoodsSearchTopHolder? = null
    /**
     * The last submitted search text. While it is non-blank, setData highlights it in every row's
     * name.
     */
    var searchKey = ""

    /**
     * When true, create mode adds a header row for creating top-level items. When false, create
     * mode opens the create dialog at once and returns to the previous mode.
     */
    open val isMoreCj = true

    override fun initflTop(fl: FrameLayout) {
        super.initflTop(fl)
        // Each search the bar submits, including a blank one, is passed to startSearch.
        searchTopHolder = DealerGoodsSearchTopHolder(activity) {
            startSearch(it)
        }
        fl.addView(searchTopHolder!!.rootView)
    }

    /**
     * Scrolls to the first row whose name contains the key, sets the view model's load state, and
     * redraws all rows so the highlight follows the new key.
     */
    private fun startSearch(it: String) {
        searchKey = it
        if (it.isNotBlank()) {
            // Stays true when no row matches, and so chooses the Empty state.
            var isHasId = true
            // Scroll to the first item whose name contains the search key
            run search@{
                // Only rows currently in adapter.data are checked, and only rows that implement
                // BaseNameIdInterface.
                adapter?.data?.forEachIndexed { index, baseNode ->
                    if (baseNode is BaseNameIdInterface) {
                        if (baseNode.baseName?.contains(searchKey) == true) {
                            ((binding as BaseRecycleviewNotitleBinding).rvBaseRecycleview.layoutManager as LinearLayoutManager)
                                .scrollToPositionWithOffset(index, 0)
                            isHasId = false
                            // Leaves the run block at the first match, so later matches are
                            // ignored.
                            return@search
                        }
                    }
                }
            }
            // Colours characters 5 to key length + 5 of the message, which is exactly the key,
            // since the key starts at index 5. For the key "abc", characters 5 to 8 are coloured.
            mViewModel.loadState.value = if (isHasId) UIUtilsSl.replaceTextColorSingle(
                "没有关于“$searchKey”的搜索结果",
                5,
                searchKey.length + 5,
                R.color.main
            ).let {
                // Assumes replaceTextColorSingle returns non-null here.
                LoadState.Empty(it!!)
            } else LoadState.Success()
        } else {
            ((binding as BaseRecycleviewNotitleBinding).rvBaseRecycleview.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(0, 0)
            mViewModel.loadState.value = LoadState.Success()
        }
        // A full redraw is needed because the highlight in setData depends on searchKey for every
        // row.
        adapter?.notifyDataSetChanged()
    }

    override fun initData() {
    }

    override fun initListener() {
        super.initListener()
        // Runs on every mode change and reconfigures the header and row buttons for the new mode.
        mViewModel.editTypeM.observe(this) {
            if (isMoreCj) {
                // The header is removed first so that repeated changes never stack headers; it is
                // added back only in create mode.
                adapter?.removeAllHeaderView()
                if (it == 2) {
                    if (headBinding == null) {
                        headBinding = ItemClassify1Binding.inflate((activity as Activity).layoutInflater)
                        headBinding!!.ivCreat.visibility = View.VISIBLE
                        headBinding!!.ivEdit.visibility = View.GONE
                        headBinding!!.ivDel.visibility = View.GONE
                        headBinding!!.ivSelectState.visibility = View.GONE
                        headBinding!!.tvText.setSelected(false)
                        headBinding!!.tvText.text = "创建一级分类"
                        headBinding!!.ivState.visibility = View.GONE
                        headBinding!!.ivCreat.setOnClickListener {
                            // No parent, insert position 0, level 1: a new top-level category.
                            createTag(null, 0, 1)
                        }
                    }
                    adapter?.addHeaderView(headBinding!!.root)
                    // Forces the header row's height to 47dp.
                    headBinding!!.root.layoutParams.height = UIUtilsSl.dip2px(47)
                }
                // Rows switch their buttons in setData according to the new mode.
                adapter?.notifyDataSetChanged()
            } else {
                if (it == EDIT_TYPE_CREATE) {
                    // Opens the dialog with no parent. Resetting editTypeM then fires this
                    // observer again with a normal or edit value, so the list never stays in
                    // create mode.
                    createTag(null)
                    mViewModel.editTypeM.value = currentEditType
                } else {
                    // Records the mode so the create branch can restore it later.
                    if (it == null || currentEditType != it) {
                        currentEditType = it
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        // Inserts a newly created item. Category children carry position > 0, which is the row
        // just after their parent, because onItemChildClick passes position + 1.
        mViewModel.createClassifyM.observe(this) {
            if (it is DealerGoodsCategory) {
                val data: DealerGoodsCategory?
                if (it.position > 0) {
                    // The parent is the row right above the new child's position. Example: a
                    // parent at row 4 yields a child with position 5, so data is read from row 4.
                    data = adapter?.data?.get(it.position - 1) as DealerGoodsCategory
                    // Adds the child to the parent's own lists before the adapter row is inserted.
                    insertChildData(data, it)
                    LogUtils.d(data.toString())
                    adapter?.addData(it.position, it)
                    adapter?.notifyItemChanged(it.position)
                } else {
                    // Top-level categories go to row 0.
                    adapter?.addData(0, it)
                }
            } else if (it is TagX) {
                adapter?.addData(0, it)
            } else if (it !is BaseExpandNode) {
                adapter?.addData(0, it)
            }
        }
        // Removes a deleted item from the rows and, where present, from the selection.
        mViewModel.delClassifyM.observe(this) {
            if (it is DealerGoodsCategory) {
                // delItem detaches the category from its parent and the selection. It returns the
                // parent's row, or the item's own row when no parent was found.
                val pos = delItem(it)
                adapter?.removeAt(it.position)
                // Redraws the parent so it can update its expand icon and delete button now that
                // it may have no children left.
                adapter?.notifyItemChanged(pos)
            } else if (it is TagX) {
                // The cast assumes every selection entry is a TagX in this case. Removing through
                // the list rather than the iterator is followed at once by break, so iteration
                // never continues after the change.
                val iter = mViewModel.resultList.iterator()
                while (iter.hasNext()) {
                    val data = iter.next()
                    if ((data as TagX).tag_id == it.tag_id) {
                        mViewModel.resultList.remove(data)
                        break
                    }
                }
                adapter?.removeAt(it.position)
            } else if (it !is BaseExpandNode) {
                val iter = mViewModel.resultList.iterator()
                while (iter.hasNext()) {
                    val data = iter.next()
                    // Matches by baseId. This assumes every selection entry is a T.
                    if ((data as T).baseId == it.baseId) {
                        mViewModel.resultList.remove(data)
                        break
                    }
                }
                adapter?.removeAt(it.position)
            }
        }
        // Copies only the new name onto the existing row object, so its children, expansion and
        // check state are kept.
        mViewModel.editClassifyM.observe(this) {
            var data: BaseNameIdInterface? = null
            if (it is DealerGoodsCategory) {
                data = adapter?.data?.get(it.position) as DealerGoodsCategory?
                (data as DealerGoodsCategory).category = it.category
                adapter?.notifyItemChanged(it.position)
            } else if (it is TagX) {
                data = adapter?.data?.get(it.position) as TagX
                (data as TagX).tag = it.tag
                adapter?.notifyItemChanged(it.position)
            } else {
                data = adapter?.data?.get(it.position) as BaseNameIdInterface
                (data as BaseNameIdInterface).baseName = it.baseName
                adapter?.notifyItemChanged(it.position)
            }

        }
    }

    /**
     * Returns the row to redraw after the delete. Example: deleting child id 7 of parent id 3 at
     * row 2 removes the GoodsCategory with category_id 7 from resultList and removes the child
     * from both of the parent's lists, then returns 2.
     */
    fun delItem(it: DealerGoodsCategory): Int {
        if (it.pid != null) {
            adapter?.data?.forEachIndexed { index, pBase1 ->
                if (pBase1 is DealerGoodsCategory) {
                    val pBaseBean = pBase1 as DealerGoodsCategory
                    if (pBaseBean.id == it.pid) {
                        // Child ids are compared only among the children of the parent whose id
                        // equals pid.
                        for (data in pBaseBean.children ?: arrayListOf()) {
                            if (data.id == it.id) {
                                val iter = mViewModel.resultList.iterator()
                                while (iter.hasNext()) {
                                    val baseQuick = iter.next()
                                    if (baseQuick is GoodsCategory) {
                                        val dealerCategory = baseQuick as GoodsCategory
                                        if (dealerCategory.category_id == it.id) {
                                            mViewModel.resultList.remove(baseQuick)
                                            break
                                        }
                                    }
                                }
                                // children and childNode are separate lists, so the child must
                                // leave both of them.
                                pBaseBean.children!!.remove(data)
                                pBaseBean.childNode.remove(data)
                                // A non-local return out of the inline forEachIndexed, which ends
                                // delItem at once.
                                return index
                            }
                        }
                    }
                }
            }
        }
        // Reached when there is no pid or no matching parent or child. Any selection entries with
        // this id are removed and the item's own row is returned.
        val delId = it.id
        mViewModel.resultList.removeAll { r -> r is GoodsCategory && r.category_id == delId }
        return it.position
    }

    /**
     * Puts the new child at index 0, matching its adapter row directly under the parent. A parent
     * with a null children list gets a new list containing only this child.
     */
    private fun insertChildData(p: DealerGoodsCategory, data: DealerGoodsCategory) {
        if (p.children == null) {
            val children = arrayListOf<DealerGoodsCategory>()
            p.childNode.add(0, data)
            p.children = children
            children.add(data)
        } else {
            p.children!!.add(0, data)
        }
    }

    /**
     * Binds one ItemClassify1Binding row. The buttons shown depend on the item kind and on
     * editTypeM, which counts as normal when it is null.
     */
    override fun setData(
        itemNodelViewType: Int,
        itemViewBinding: ViewBinding,
        item: BaseNode,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        if (itemViewBinding is ItemClassify1Binding) {
            if (item is DealerGoodsCategory) {
                val data = item
                // A parent row reads as checked when any descendant leaf is checked (see
                // getItemCheck).
                val isCheck = getItemCheck(data)
                val edit = mViewModel.editTypeM.value ?: EDIT_TYPE_NOMORL
                when (edit) {
                    EDIT_TYPE_NOMORL -> {

                        itemViewBinding.ivCreat.visibility = View.GONE
                        itemViewBinding.ivEdit.visibility = View.GONE
                        itemViewBinding.ivDel.visibility = View.GONE
                        // A checked row disables its icons, and setExpandedImg then picks the
                        // "select" drawables.
                        itemViewBinding.ivSelectState.isEnabled = !isCheck
                        itemViewBinding.ivState.isEnabled = !isCheck
                        itemViewBinding.tvText.isSelected = isCheck
                        // Only leaves can be selected, so only leaves show the select icon.
                        itemViewBinding.ivSelectState.visibility =
                            if (data.childNode.isNullOrEmpty()) View.VISIBLE else View.GONE
                    }
                    EDIT_TYPE_EDIT -> {
                        itemViewBinding.ivCreat.visibility = View.GONE
                        itemViewBinding.ivEdit.visibility = View.VISIBLE
                        // Delete is offered only on rows with no children.
                        itemViewBinding.ivDel.visibility =
                            if (data.childNode.isNullOrEmpty()) View.VISIBLE else View.GONE
                        itemViewBinding.ivSelectState.visibility =
                            View.GONE
                        itemViewBinding.ivState.isEnabled = true
                        itemViewBinding.tvText.isSelected = false
                    }
                    EDIT_TYPE_CREATE -> {
                        // Create is offered up to level 2, because a child gets its parent's level
                        // + 1. A level-2 row can add a level-3 child, and a level-3 row shows no
                        // create button.
                        itemViewBinding.ivCreat.visibility =
                            if (data.level!! > 2) View.GONE else View.VISIBLE
                        itemViewBinding.ivEdit.visibility = View.GONE
                        itemViewBinding.ivDel.visibility = View.GONE
                        itemViewBinding.ivSelectState.visibility = View.GONE
                        itemViewBinding.ivState.isEnabled = true
                        itemViewBinding.tvText.isSelected = false
                    }
                }
                // This must run after isEnabled is set above, because the drawable chosen depends
                // on it.
                setExpandedImg(itemViewBinding.ivState, data.isExpanded)
                if (data.level == 1) {
                    itemViewBinding.ivState.visibility =
                        if (data.childNode?.isNotEmpty() == true) View.VISIBLE else View.GONE
                } else {
                    // Deeper rows without children use INVISIBLE rather than GONE, so the icon
                    // keeps its space and the names stay aligned with rows that have an icon.
                    itemViewBinding.ivState.visibility =
                        if (data.childNode?.isNotEmpty() == true) View.VISIBLE else View.INVISIBLE
                }
                // Assumes category is non-null whenever a search key is set.
                itemViewBinding.tvText.text = if (searchKey.isNotBlank()) UIUtilsSl.replaceTextColor(
                    searchKey,
                    data.category!!,
                    R.color.main
                )
                else data.category
                (itemViewBinding.ivState.layoutParams as RelativeLayout.LayoutParams).marginStart =
                    UIUtilsSl.dip2px((data.level!! - 1) * 13)
            } else if (item is TagX) {
                val data = item
                val isCheck = data.is_check
                // Tags are flat, so they never show an expand icon.
                itemViewBinding.ivState.visibility = View.GONE
                val edit = mViewModel.editTypeM.value ?: EDIT_TYPE_NOMORL
                when (edit) {
                    EDIT_TYPE_NOMORL -> {
                        itemViewBinding.ivCreat.visibility = View.GONE
                        itemViewBinding.ivEdit.visibility = View.GONE
                        itemViewBinding.ivDel.visibility = View.GONE
                        itemViewBinding.ivSelectState.isEnabled = !isCheck
                        itemViewBinding.tvText.isSelected = isCheck
                        itemViewBinding.ivSelectState.visibility =
                            if (item.childNode.isNullOrEmpty()) View.VISIBLE else View.GONE
                    }
                    EDIT_TYPE_EDIT -> {
                        itemViewBinding.ivCreat.visibility = View.GONE
                        itemViewBinding.ivEdit.visibility = View.VISIBLE
                        itemViewBinding.ivDel.visibility =
                            if (item.childNode.isNullOrEmpty()) View.VISIBLE else View.GONE
                        itemViewBinding.ivSelectState.visibility =
                            View.GONE
                        itemViewBinding.tvText.isSelected = false
                    }
                }
                itemViewBinding.tvText.text =
                    if (searchKey.isNotBlank()) UIUtilsSl.replaceTextColor(
                        searchKey,
                        data.tag!!,
                        R.color.main
                    )
                    else data.tag
            } else {
                // Other items are drawn like tags, using baseName. Expandable nodes of other types
                // are left unbound.
                if (item !is BaseExpandNode && item is BaseNameIdInterface) {
                    val data = item as BaseNameIdInterface
                    val isCheck = data.is_check
                    itemViewBinding.ivState.visibility = View.GONE
                    val edit = mViewModel.editTypeM.value ?: EDIT_TYPE_NOMORL
                    when (edit) {
                        EDIT_TYPE_NOMORL -> {
                            itemViewBinding.ivCreat.visibility = View.GONE
                            itemViewBinding.ivEdit.visibility = View.GONE
                            itemViewBinding.ivDel.visibility = View.GONE
                            itemViewBinding.ivSelectState.isEnabled = !isCheck
                            itemViewBinding.tvText.isSelected = isCheck
                            itemViewBinding.ivSelectState.visibility =
                                if (item.childNode.isNullOrEmpty()) View.VISIBLE else View.GONE
                        }
                        EDIT_TYPE_EDIT -> {
                            itemViewBinding.ivCreat.visibility = View.GONE
                            itemViewBinding.ivEdit.visibility = View.VISIBLE
                            itemViewBinding.ivDel.visibility =
                                if (item.childNode.isNullOrEmpty()) View.VISIBLE else View.GONE
                            itemViewBinding.ivSelectState.visibility =
                                View.GONE
                            itemViewBinding.tvText.isSelected = false
                        }
                    }
                    itemViewBinding.tvText.text =
                        if (searchKey.isNotBlank()) UIUtilsSl.replaceTextColor(
                            searchKey,
                            data.baseName!!,
                            R.color.main
                        )
                        else data.baseName
                }
            }
        }
    }

    /**
     * Shows a minus-style icon when expanded and a plus-style icon when collapsed. The "select"
     * variant appears when the icon is disabled, which means the row is checked.
     */
    private fun setExpandedImg(ivState: ImageView, isExpanded: Boolean) {
        if (isExpanded) {
            ivState.setImageResource(
                if (!ivState.isEnabled) R.drawable.select_cut_select else R.drawable.select_cut_nomorl
            )

        } else {
            ivState.setImageResource(
                if (!ivState.isEnabled) R.drawable.select_add_select else R.drawable.select_add_nomorl
            )

        }
    }

    /**
     * 判断数据的子层级中是否有在选中列表里
     */
    private fun getItemCheck(item: DealerGoodsCategory): Boolean =
        if (!item.is_check) {
            var isCheck = false
            for (data in item.children ?: arrayListOf()) {
                isCheck = getItemCheck(data)
                if (isCheck) break
            }
            isCheck
        } else {
            // Side effect: a checked row that has children is unchecked here, so only leaves ever
            // count as checked by themselves. For example, a parent that is unchecked but has a
            // checked leaf child returns true.
            if (item.children.isNullOrEmpty()) true else {
                item.is_check = false
                false
            }
        }

    /**
     * All rows share this one layout.
     */
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ViewBinding =
        ItemClassify1Binding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun setExpandedAni(itemViewBinding: ViewBinding, item: BaseNode, isExpanded: Boolean) {
        if (item is BaseExpandNode && itemViewBinding is ItemClassify1Binding) {
            // Reads the flag from the node rather than from the parameter.
            setExpandedImg(itemViewBinding.ivState, (item as BaseExpandNode).isExpanded)
        }
    }

    override fun getNodeProvider(): List<DefaultProvider>? = null

    override fun getFullSpanNodeProvider(): List<DefaultProvider> =
        arrayListOf(
            DefaultProvider(ITEM_TYPE_CLASSIFY0, this)
        )

    /**
     * Taps on these views go to onItemChildClick instead of onItemClick.
     */
    override fun getChildClickViewId(): Array<Int> = arrayOf(R.id.iv_creat, R.id.iv_edit, R.id.iv_del)

    override fun getItemType(data: List<BaseNode>, position: Int): Int = ITEM_TYPE_CLASSIFY0

    override fun onDestroyView() {
        super.onDestroyView()
        // headBinding belongs to the old view, so the next create mode inflates a new one.
        headBinding = null
    }

    /**
     * Selection toggles only in normal mode. Taps in edit or create mode do nothing here.
     */
    override fun onItemClick(item: BaseNode, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if ((mViewModel.editTypeM.value ?: EDIT_TYPE_NOMORL) == EDIT_TYPE_NOMORL) {
            if (item is DealerGoodsCategory) {
                val data = item
                // Only leaf categories can be toggled. Parent rows reflect their leaves through
                // getItemCheck.
                if (data.childNode.isNullOrEmpty()) {
                    data.is_check = !data.is_check
                    if (data.is_check) {
                        // Categories are stored in the selection as new GoodsCategory objects
                        // keyed by id, and unchecking matches them by category_id.
                        mViewModel.resultList.add(
                            GoodsCategory(data.id)
                        )
                    } else {
                        val iter = mViewModel.resultList.iterator()
                        while (iter.hasNext()) {
                            val baseQuick = iter.next()
                            if (baseQuick is GoodsCategory) {
                                val dealerCategory = baseQuick as GoodsCategory
                                if (dealerCategory.category_id == data.id) {
                                    mViewModel.resultList.remove(baseQuick)
                                    break
                                }
                            }
                        }
                    }
                    // A full redraw is needed so that ancestor rows recompute their checked look.
                    adapter.notifyDataSetChanged()
                }
            } else if (item is TagX) {
                val data = item
                data.is_check = !data.is_check
                if (data.is_check) {
                    // Tags and other items are stored as the row objects themselves and matched by
                    // tag_id or baseId on removal.
                    mViewModel.resultList.add(item)
                } else {
                    val iter = mViewModel.resultList.iterator()
                    while (iter.hasNext()) {
                        val data1 = iter.next()
                        if ((data1 as TagX).tag_id == data.tag_id) {
                            mViewModel.resultList.remove(data1)
                            break
                        }
                    }
                }
                adapter.notifyItemChanged(position)
            } else {
                if (item !is BaseExpandNode && item is BaseNameIdInterface) {
                    val data = item as BaseNameIdInterface
                    data.is_check = !data.is_check
                    if (data.is_check) {
                        mViewModel.resultList.add(item)
                    } else {
                        val iter = mViewModel.resultList.iterator()
                        while (iter.hasNext()) {
                            val data1 = iter.next()
                            if ((data1 as T).baseId == data.baseId) {
                                mViewModel.resultList.remove(data1)
                                break
                            }
                        }
                    }
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }

    override fun onItemChildClick(item: BaseNode, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (item is DealerGoodsCategory) {
            when (view.id) {
                R.id.iv_edit -> {
                    editTag(item, position)
                }
                R.id.iv_del -> {
                    delTag(item, position)
                }
                R.id.iv_creat -> {
                    // The child goes to the row below and one level deeper. A level-1 row at row 3
                    // creates a level-2 child with position 4. This is the position - 1 parent
                    // lookup used in createClassifyM.
                    createTag(item, position + 1, item.level!! + 1)
                }
            }
        } else if (item is TagX) {
            when (view.id) {
                R.id.iv_edit -> {
                    editTag(item, position)
                }
                R.id.iv_del -> {
                    delTag(item, position)
                }
                R.id.iv_creat -> {
                    // Tags and other items pass only the item, so the position and level defaults
                    // of 0 apply.
                    createTag(item)
                }
            }
        } else {
            if (item !is BaseExpandNode && item is BaseNameIdInterface) {
                when (view.id) {
                    R.id.iv_edit -> {
                        editTag(item, position)
                    }
                    R.id.iv_del -> {
                        delTag(item, position)
                    }
                    R.id.iv_creat -> {
                        createTag(item)
                    }
                }
            }
        }
    }

    /**
     * One dialog reference shared by edit, delete and create. It is passed into each showMsgTC
     * call and replaced by its return value.
     */
    private var crearTc: BaseMessageDialog? = null
    private fun editTag(item: BaseNameIdInterface, position: Int) {
        (activity as Activity).let { context ->
            crearTc = context.showMsgTC(crearTc, { text ->
                if (text.isBlank()) getTagName() + "名称不能为空"
                else {
                    // The callback returns an error text for a blank name. Otherwise it hands the
                    // name, id and row to the view model and returns null.
                    mViewModel.editDealerGoodsTagM(text, item.baseId, position)
                    null
                }
            }, title = "编辑${getTagName()}")
                .setShowDscEdit(
                    "输入${getTagName()}名称",
                    item.baseName
                )
        }
    }

    private fun delTag(item: BaseNameIdInterface?, position: Int) {
        (activity as Activity).let { context ->
            crearTc =
                context.showMsgTC(crearTc, {
                    // The item may be null, in which case null ids are forwarded. The row position
                    // is passed so the delClassifyM result can locate the row.
                    mViewModel.delTag(item?.baseId, item?.baseOtherId, position)
                    null
                }, title = "确定删除吗？")
                    .setShowDscEdit(null)
        }
    }

    /**
     * 创建标签
     */
    private fun createTag(item: BaseNameIdInterface?, position: Int = 0, level: Int = 0) {
        (activity as Activity).let { context ->
            crearTc = context.showMsgTC(crearTc, { text ->
                if (text.isBlank()) getTagName() + "名称不能为空"
                else {
                    // A null item means a top-level create. Position and level carry the insert
                    // row and depth for categories.
                    mViewModel.createTag(text, item?.baseId, position, level)
                    null
                }
            }, title = "新建${getTagName()}")
                .setShowDscEdit(
                    "输入${getTagName()}名称",
                    ""
                )
        }
    }

    /**
     * Used in the dialog titles, the input hint and the blank-name error text.
     */
    abstract fun getTagName():String
}
