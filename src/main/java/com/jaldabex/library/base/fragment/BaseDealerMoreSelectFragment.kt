/*
 * Shows a list of category or tag nodes from the view model, lets the user pick leaf rows into the
 * view model's resultList (capped by limitNumber), and in edit or create mode opens a message
 * dialog to rename, delete or add an entry. The view model runs those actions and reports back
 * through createClassifyM, delClassifyM and editClassifyM, whose observers here patch the adapter
 * rows, keep resultList in step and set needBackChange. editTypeM drives how every row is bound,
 * so each mode change ends in a full rebind. Row binding, clicks and observers each branch the
 * same three ways: DealerGoodsCategory trees, flat TagX rows, and any other non-expandable
 * BaseNameIdInterface node. The search bar scrolls to the first row whose name contains the key
 * and highlights matches in every row.
 */
package com.jaldabex.library.base.fragment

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
import com.jaldabex.library.base.databinding.ItemClassify0Binding
import com.jaldabex.library.base.holder.DealerGoodsSearchTopHolder
import com.jaldabex.library.base.inteface.BaseNameIdInterface
import com.jaldabex.library.base.viewmodel.BaseDealerMoreSelectViewModel
import tools.shenle.slbaseandroid.adapter.DefaultProvider
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * T must be both a BaseNode, so the adapter can hold it, and a BaseNameIdInterface, so its name
 * and id can be read and written; the observers cast each LiveData value to T before branching on
 * its concrete type.
 */
abstract class BaseDealerMoreSelectFragment<T : BaseNode, VM : BaseDealerMoreSelectViewModel<T>> :
    BaseMVVMFzFragment<VM>() where T : BaseNameIdInterface {

    /**
     * Only used when isMoreCj is false: it remembers the last normal or edit mode, so that after
     * create mode opens its dialog the mode can be set back to this value.
     */
    var currentEditType = 0
    /**
     * Header row offering "create top-level category", inflated on the first switch into create
     * mode and reused on later switches; it is dropped in onDestroyView.
     */
    var headBinding: ItemClassify0Binding? = null
    /**
     * Current search text; setData highlights it in every row while it is not blank, so changing
     * it requires a full rebind.
     */
    var searchKey: String = ""
    /**
     * When true, create mode shows a header row and per-row create buttons; when false, create
     * mode opens the create dialog at once and then leaves create mode.
     */
    open val isMoreCj: Boolean = true
    /**
     * Word put into the dialog titles, hints and the empty-name message.
     */
    abstract fun getTagName(): String

    /**
     * 搜索栏
     */
    var searchTopHolder:DealerGoodsSearchTopHolder?=null

    /**
     * Puts the search bar into the top frame; each search it submits goes to startSearch.
     */
    override fun initflTop(fl: FrameLayout) {
        super.initflTop(fl)
        searchTopHolder= DealerGoodsSearchTopHolder(activity, ::startSearch).apply { fl.addView(rootView) }
    }

    /**
     * Scans the adapter data in order and scrolls the first row whose name contains the key to the
     * top with zero offset. For example, with rows "Fruit", "Apple", "Pear" and key "pp", row 1
     * ends up at the top. Only rows present in adapter data are checked, and the match is
     * case-sensitive. A blank key scrolls back to row 0 and clears any empty state.
     */
    private fun startSearch(str: String) {
        searchKey = str
        // Stays true unless a matching row is found; it decides between the empty state and
        // Success below.
        var isFindNull = true
        if (searchKey.isNotBlank()) {
            adapter?.data?.let { data ->
                loop@ for (it in data.withIndex()) {
                    // Rows that do not implement BaseNameIdInterface, and rows with a null name,
                    // are skipped.
                    if (it.value is BaseNameIdInterface) {
                        val baseName = (it.value as BaseNameIdInterface).baseName
                        if (baseName != null && baseName.contains(searchKey)) {
                            (binding.rvBaseRecycleview.layoutManager as LinearLayoutManager)
                                .scrollToPositionWithOffset(it.index, 0)
                            isFindNull = false
                            break@loop
                        }
                    }
                }
            }
            // The empty state carries the "no results" message with the key marked in the main
            // colour. The span 5 until 5 + key length is exactly where the key sits, because the
            // text before it is five characters long. For key "pp" that is 5 to 7.
            mViewModel.loadState.value =
                if (isFindNull) LoadState.Empty(
                    UIUtilsSl.replaceTextColorSingle(
                        "没有关于“$searchKey”的搜索结果",
                        5,
                        5 + searchKey.length,
                        R.color.main
                    )!!
                )
                else LoadState.Success()

        } else {
            (binding.rvBaseRecycleview.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
            mViewModel.loadState.value = LoadState.Success()
        }
        // Rebinds every row so setData applies or removes the highlight for the new key.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Wires the view model's LiveData to adapter updates. Each observer reacts to the result of an
     * action started from one of the dialogs below.
     */
    override fun initListener() {
        super.initListener()
        // Reacts to a mode change; the value is one of the EDIT_TYPE constants.
        mViewModel.editTypeM.observe(this, {
            if (isMoreCj) {
                // The header is removed on every mode change and added back only in create mode,
                // so it disappears when the user leaves create mode.
                adapter?.removeAllHeaderView()
                when (it) {
                    EDIT_TYPE_CREATE -> {
                        if (headBinding == null) {
                            // The header is inflated with no parent. This needs an attached
                            // activity, because the force unwrap throws otherwise.
                            headBinding = ItemClassify0Binding.inflate(activity?.layoutInflater!!)
                            headBinding?.apply {
                                ivCreat.visibility = View.VISIBLE
                                ivEdit.visibility = View.GONE
                                ivDel.visibility = View.GONE
                                ivSelectState.visibility = View.GONE
                                tvText.isSelected = false
                                tvText.text = "创建一级分类"
                                ivState.visibility = View.GONE
                                ivCreat.setOnClickListener {
                                    // No parent, insert at row 0, level 1: this creates a
                                    // top-level category.
                                    createTag(null, 0, 1)
                                }
                            }
                        }
                        adapter?.addHeaderView(headBinding?.root!!)
                        // A view inflated without a parent has no layoutParams until it is added
                        // to one, so the height can only be set after addHeaderView. It is fixed
                        // at 47 dp.
                        headBinding!!.root.layoutParams.height = UIUtilsSl.dip2px(47)
                    }
                }
                // Rebinds all rows so the create buttons appear or disappear to match the new
                // mode.
                adapter?.notifyDataSetChanged()
            } else {
                when (it) {
                    EDIT_TYPE_CREATE -> {
                        // Without the header, create mode is only a trigger. The dialog opens, and
                        // setting the value back to the remembered mode fires this observer again
                        // through the else branch.
                        createTag(null)
                        mViewModel.editTypeM.value = currentEditType
                    }
                    else -> {
                        // Records normal or edit mode so create mode can return to it.
                        if (currentEditType != it)
                            currentEditType = it
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        })
        // Receives a newly created node with its target row in position. For a
        // DealerGoodsCategory, a position above 0 means a child: the row just above it is the
        // parent, because the create button passes parent row + 1. For example, a parent on row 3
        // yields position 4, and the child is inserted at row 4 as the parent's first child.
        mViewModel.createClassifyM.observe(this, {
            (it as T).let {
                if (it is DealerGoodsCategory)

                    if (it.position > 0) {
                        val parentItem =
                            adapter?.data?.get(it.position - 1) as DealerGoodsCategory
                        parentItem.apply {
                            // The child is added to the parent's own lists as well as to the
                            // adapter, so parent and adapter stay consistent.
                            insertChildData(this, it)
                            LogUtils.d(this.toString())
                            adapter?.addData(it.position, it)
                            adapter?.notifyItemChanged(it.position)
                        }
                        // A parent that now has children is no longer a selectable leaf, so it is
                        // dropped from the selection. Returning out of the observer right after
                        // remove ends the iteration before it continues over the changed list.
                        mViewModel.resultList.forEach { resultBnii: BaseNameIdInterface ->
                            if (resultBnii.baseId == parentItem.baseId) {
                                mViewModel.resultList.remove(resultBnii)
                                mViewModel.needBackChange = true
                                return@observe
                            }
                        }
                    } else {
                        // A top-level category goes to row 0.
                        adapter?.addData(0, it)
                    }
                else
                    if (it is com.jaldabex.library.base.bean.TagX) {
                        adapter?.addData(0, it)
                        LogUtils.d("createClassifyMadaptersize" + adapter!!.data.size)
                    } else
                        if (it !is BaseExpandNode) {
                            adapter?.addData(0, it)
                        }
            }
        })
        // Receives the deleted node with its row in position, removes that row and drops the node
        // from resultList by baseId. needBackChange is set only when a selected entry was removed.
        mViewModel.delClassifyM.observe(this, {
            (it as T).let {
                run outside@{
                    if (it is DealerGoodsCategory) {
                        // delItem detaches the child from its parent and returns the parent's row,
                        // or the child's own row if no parent was found. After removeAt, that row
                        // is rebound so the parent's expand icon and delete button reflect whether
                        // it still has children.
                        val delItemPos = delItem(it)
                        adapter?.removeAt(it.position)
                        adapter?.notifyItemChanged(delItemPos)
                        mViewModel.resultList.forEach { resultBnii: BaseNameIdInterface ->
                            if (resultBnii.baseId == it.baseId) {
                                mViewModel.resultList.remove(resultBnii)
                                mViewModel.needBackChange = true
                                // Leaving the labelled run ends the loop after the first removal,
                                // but the empty check below still runs.
                                return@outside
                            }
                        }
                    } else {
                        if (it is com.jaldabex.library.base.bean.TagX) {
                            LogUtils.d("delClassifyMadaptersize" + adapter!!.data.size)
                            for (resultBnii in mViewModel.resultList) {
                                if (resultBnii.baseId == it.baseId) {
                                    mViewModel.resultList.remove(resultBnii)
                                    mViewModel.needBackChange = true
                                    break
                                }
                            }
                            adapter?.removeAt(it.position)
                        } else if (it !is BaseExpandNode) {
                            for (resultBnii in mViewModel.resultList) {
                                if (resultBnii.baseId == it.baseId) {
                                    mViewModel.resultList.remove(resultBnii)
                                    mViewModel.needBackChange = true
                                    break
                                }
                            }
                            adapter?.removeAt(it.position)
                        }
                    }
                }
                // After any deletion, an empty list switches to the empty state.
                if (adapter?.data.isNullOrEmpty()) {
                    showEmpty()
                }
            }
        })
        // Receives the renamed node with its row in position. It copies the new name into the
        // adapter's row object, rebinds that row, and renames the matching resultList entry so the
        // selection shows the new name.
        mViewModel.editClassifyM.observe(this, {
            (it as T).let {
                if (it is DealerGoodsCategory) {
                    (adapter?.data?.get(it.position) as DealerGoodsCategory).apply {
                        // For categories the displayed name lives in category, for tags in tag,
                        // and for other nodes in baseName, matching what setData reads.
                        category = it.category
                    }
                    adapter?.notifyItemChanged(it.position)
                    mViewModel.resultList.forEach { resultBnii: BaseNameIdInterface ->
                        if (resultBnii.baseId == it.baseId) {
                            resultBnii.baseName = it.baseName
                            mViewModel.needBackChange = true
                            return@observe
                        }
                    }
                } else if (it is com.jaldabex.library.base.bean.TagX) {
                    (adapter?.data?.get(it.position) as com.jaldabex.library.base.bean.TagX).apply {
                        tag = it.tag
                    }
                    adapter?.notifyItemChanged(it.position)
                    mViewModel.resultList.forEach { resultBnii: BaseNameIdInterface ->
                        if (resultBnii.baseId == it.baseId) {
                            resultBnii.baseName = it.baseName
                            mViewModel.needBackChange = true
                            return@observe
                        }
                    }
                } else {
                    (adapter?.data?.get(it.position) as BaseNameIdInterface).apply {
                        baseName = it.baseName
                    }
                    adapter?.notifyItemChanged(it.position)
                    mViewModel.resultList.forEach { resultBnii: BaseNameIdInterface ->
                        if (resultBnii.baseId == it.baseId) {
                            resultBnii.baseName = it.baseName
                            mViewModel.needBackChange = true
                            return@observe
                        }
                    }
                }
            }
        })
    }

    /**
     * Finds the row whose id equals the item's pid, then walks that parent's children. On a match
     * it removes the GoodsCategory selection whose category_id equals the child's id, detaches the
     * child and returns the parent's row index. For example, parent id 7 on row 2 and child id 9
     * with pid 7 give 2. A null pid or no matching parent returns the item's own position.
     */
    fun delItem(it: DealerGoodsCategory): Int {
        if (it.pid != null && adapter != null && adapter?.data != null) {
            adapter?.data?.withIndex()?.forEach { parentN ->
                (parentN.value as? DealerGoodsCategory)?.apply {
                    if (this.id == it.pid) {
                        this.children?.iterator()?.let { childIterator ->
                            while (childIterator.hasNext()) {
                                val item = childIterator.next()
                                if (item.id == it.id) {
                                    val iterator = mViewModel.resultList.iterator()
                                    while (iterator.hasNext()) {
                                        val resultBnii = iterator.next()
                                        if (resultBnii is GoodsCategory) {
                                            if (resultBnii.category_id == it.id) {
                                                mViewModel.resultList.remove(resultBnii)
                                                break
                                            }
                                        }
                                    }
                                    // The child is removed from both children and childNode:
                                    // getItemCheck walks children, while setData decides icon and
                                    // button visibility from childNode.
                                    this.children!!.remove(item)
                                    this.childNode.remove(item)
                                    return parentN.index
                                }
                            }
                        }
                    }
                }
            }
        }
        return it.position

    }

    /**
     * Puts the new child first among the parent's children. When children is null, a new list
     * holding the item is created and the item is also put at the front of childNode. Otherwise it
     * is put at the front of children.
     */
    private fun insertChildData(dealerGoodsCategory: DealerGoodsCategory, item: DealerGoodsCategory) {
        if (dealerGoodsCategory.children == null) {
            val temp = mutableListOf<DealerGoodsCategory>()
            dealerGoodsCategory.childNode.add(0, item)
            dealerGoodsCategory.children = temp
            temp.add(item)
        } else {
            dealerGoodsCategory.children!!.add(0, item)
        }
    }

    /**
     * Binds one ItemClassify0Binding row. The item's kind and the current edit mode decide which
     * of the create, edit, delete, select and expand icons show; a missing mode value counts as
     * normal mode.
     */
    override fun setData(
        itemNodelViewType: Int,
        itemViewBinding: ViewBinding,
        item: BaseNode,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        if (itemViewBinding is ItemClassify0Binding) {
            when (item) {
                is DealerGoodsCategory -> {
                    // Can also clear is_check on a checked parent; see getItemCheck.
                    val isSelect = getItemCheck(item)
                    val editType = mViewModel.editTypeM.value ?: EDIT_TYPE_NOMORL
                    when (editType) {
                        // In normal mode only leaves show the select icon. Disabling the select
                        // and expand icons marks the row as selected, and the text's selected
                        // state follows it.
                        EDIT_TYPE_NOMORL -> {
                            itemViewBinding.ivCreat.visibility = View.GONE
                            itemViewBinding.ivEdit.visibility = View.GONE
                            itemViewBinding.ivDel.visibility = View.GONE
                            itemViewBinding.ivSelectState.run {
                                isEnabled = !isSelect
                                visibility =
                                    if (item.childNode.isNullOrEmpty()) View.VISIBLE else View.GONE
                            }
                            itemViewBinding.ivState.isEnabled = !isSelect
                            itemViewBinding.tvText.isSelected = isSelect
                        }
                        // In edit mode every row can be renamed, but only rows without children
                        // can be deleted.
                        EDIT_TYPE_EDIT -> {
                            itemViewBinding.ivCreat.visibility = View.GONE
                            itemViewBinding.ivEdit.visibility = View.VISIBLE
                            itemViewBinding.ivDel.visibility =
                                if (item.childNode.isNullOrEmpty()) View.VISIBLE else View.GONE
                            itemViewBinding.ivSelectState.visibility = View.GONE
                            itemViewBinding.ivState.isEnabled = true
                            itemViewBinding.tvText.isSelected = false

                        }
                        // In create mode only rows of level 1 or 2 offer the create button. A
                        // level-3 row hides it, so the tree is at most three levels deep.
                        EDIT_TYPE_CREATE -> {
                            val itemAllVisiable =
                                if (item.level!! > 2) View.GONE else View.VISIBLE //单品无需创建子级
                            itemViewBinding.ivCreat.visibility = itemAllVisiable
                            itemViewBinding.ivEdit.visibility = View.GONE
                            itemViewBinding.ivDel.visibility = View.GONE
                            itemViewBinding.ivSelectState.visibility = View.GONE
                            itemViewBinding.ivState.isEnabled = true
                            itemViewBinding.tvText.isSelected = false
                        }
                    }
                    // Must follow the mode branch, because setExpandedImg picks the drawable from
                    // the isEnabled state set there.
                    setExpandedImg(itemViewBinding.ivState, item.isExpanded)
                    // Level-1 rows without children drop the icon completely. Deeper childless
                    // rows keep its space as INVISIBLE, so their text stays in line with siblings
                    // that do have an icon.
                    when (item.level) {
                        1 -> {
                            itemViewBinding.ivState.visibility =
                                if (item.childNode.isNullOrEmpty()) View.GONE else View.VISIBLE
                        }
                        else -> {
                            itemViewBinding.ivState.visibility =
                                if (item.childNode.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                        }
                    }
                    // While a search is active the name goes through replaceTextColor with the key
                    // and the main colour; otherwise it is shown as is.
                    itemViewBinding.tvText.text =
                        if (searchKey.isNotBlank()) UIUtilsSl.replaceTextColor(searchKey, item.category!!, R.color.main)
                        else item.category
                    (itemViewBinding.ivState.layoutParams as RelativeLayout.LayoutParams).marginStart =
                        UIUtilsSl.dip2px((item.level!! - 1) * 13)
                }


                is com.jaldabex.library.base.bean.TagX -> {
                    // Tags are flat, so the expand icon is always hidden and the selected state
                    // comes straight from is_check. Only normal and edit mode set the buttons
                    // here.
                    val isSelect = item.is_check
                    itemViewBinding.ivState.visibility = View.GONE
                    val editType = mViewModel.editTypeM.value ?: EDIT_TYPE_NOMORL
                    when (editType) {
                        EDIT_TYPE_NOMORL -> {
                            itemViewBinding.ivCreat.visibility = View.GONE
                            itemViewBinding.ivEdit.visibility = View.GONE
                            itemViewBinding.ivDel.visibility = View.GONE
                            itemViewBinding.ivSelectState.run {
                                isEnabled = !isSelect
                                visibility =
                                    if (item.childNode.isNullOrEmpty()) View.VISIBLE else View.GONE
                            }
                            itemViewBinding.tvText.isSelected = isSelect
                        }
                        EDIT_TYPE_EDIT -> {
                            itemViewBinding.ivCreat.visibility = View.GONE
                            itemViewBinding.ivEdit.visibility = View.VISIBLE
                            itemViewBinding.ivDel.visibility =
                                if (item.childNode.isNullOrEmpty()) View.VISIBLE else View.GONE
                            itemViewBinding.ivSelectState.visibility = View.GONE
                            itemViewBinding.tvText.isSelected = false
                        }
                    }
                    itemViewBinding.tvText.text =
                        if (searchKey.isNotBlank()) UIUtilsSl.replaceTextColor(searchKey, item.tag!!, R.color.main)
                        else item.tag
                }
                // Any other non-expandable node is bound like a tag, by its baseName. Expandable
                // nodes other than DealerGoodsCategory are not bound here.
                !is BaseExpandNode -> {
                    when (item) {
                        is BaseNameIdInterface -> {
                            val isSelect = item.is_check
                            itemViewBinding.ivState.visibility = View.GONE
                            val editType = mViewModel.editTypeM.value ?: EDIT_TYPE_NOMORL
                            when (editType) {
                                EDIT_TYPE_NOMORL -> {
                                    itemViewBinding.ivCreat.visibility = View.GONE
                                    itemViewBinding.ivEdit.visibility = View.GONE
                                    itemViewBinding.ivDel.visibility = View.GONE
                                    itemViewBinding.ivSelectState.run {
                                        isEnabled = !isSelect
                                        visibility =
                                            if (item.childNode.isNullOrEmpty()) View.VISIBLE else View.GONE
                                    }
                                    itemViewBinding.tvText.isSelected = isSelect
                                }
                                EDIT_TYPE_EDIT -> {
                                    itemViewBinding.ivCreat.visibility = View.GONE
                                    itemViewBinding.ivEdit.visibility = View.VISIBLE
                                    itemViewBinding.ivDel.visibility =
                                        if (item.childNode.isNullOrEmpty()) View.VISIBLE else View.GONE
                                    itemViewBinding.ivSelectState.visibility = View.GONE
                                    itemViewBinding.tvText.isSelected = false
                                }
                            }
                            itemViewBinding.tvText.text =
                                if (searchKey.isNotBlank()) UIUtilsSl.replaceTextColor(
                                    searchKey,
                                    (item as BaseNameIdInterface).baseName!!,
                                    R.color.main
                                )
                                else (item as BaseNameIdInterface).baseName
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks one of four drawables from expanded × enabled. A disabled icon, which setData uses for
     * a selected row, gets the "select" variant, and an enabled one gets the normal variant.
     */
    private fun setExpandedImg(ivState: ImageView, expanded: Boolean) {
        ivState.setImageResource(
            if (expanded)
                if (!ivState.isEnabled)
                    R.drawable.select_cut_select
                else
                    R.drawable.select_cut_nomorl
            else
                if (!ivState.isEnabled)
                    R.drawable.select_add_select
                else
                    R.drawable.select_add_nomorl
        )

    }

    /**
     * A node checked while it has children is unchecked here. Otherwise
     * the function recurses, and a parent reports true as soon as one descendant leaf is checked.
     */
    private fun getItemCheck(item: DealerGoodsCategory): Boolean {
        // For example, parent P is unchecked with child A; A is unchecked with child B, a checked
        // leaf. B returns true, so A returns true and P returns true, and all three rows show as
        // selected.
        if (item.is_check) {
            if (item.children.isNullOrEmpty()) {
                return true
            } else {
                item.is_check = false
                return false
            }
        } else {
            if (!item.children.isNullOrEmpty()) {
                for (itemChildren in item.children!!) {
                    val itemChildrenBack = getItemCheck(itemChildren)
                    if (itemChildrenBack)
                        return true
                }
            }
            return false
        }
    }

    /**
     * Inflated against the parent so its layout params apply, but not attached, because the
     * RecyclerView attaches the row itself.
     */
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ViewBinding {
        return ItemClassify0Binding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    /**
     * Refreshes only the expand icon when a node expands or collapses, reading the node's own
     * isExpanded rather than the flag passed in.
     */
    override fun setExpandedAni(itemViewBinding: ViewBinding, item: BaseNode, b: Boolean) {
        if (item is BaseExpandNode && itemViewBinding is ItemClassify0Binding) {
            setExpandedImg(itemViewBinding.ivState, item.isExpanded)
        }
    }

    /**
     * Every row uses the one classify layout; the provider registered with type 0 below handles
     * it.
     */
    override fun getItemType(data: MutableList<out BaseNode>, position: Int): Int {
        return ITEM_TYPE_CLASSIFY0
    }

    override fun getNodeProvider(): List<DefaultProvider>? {
        return null
    }

    /**
     * Clicks on these three icons are routed to onItemChildClick.
     */
    override fun getChildClickViewId(): Array<Int> {
        return arrayOf(R.id.iv_creat, R.id.iv_edit, R.id.iv_del)
    }

    /**
     * A single provider with type 0, matching ITEM_TYPE_CLASSIFY0.
     */
    override fun getFullSpanNodeProvider(): MutableList<DefaultProvider> {
        return arrayListOf(DefaultProvider(0, this))

    }

    /**
     * Drops the header binding along with the view; the next switch into create mode inflates a
     * new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        headBinding = null
    }

    /**
     * Toggles selection, but only in normal mode. Checking enforces limitNumber, where 0 means no
     * limit. For example, with a limit of 3 and 3 entries already chosen, 3 + 1 > 3, so the check
     * is reverted and a toast shows the limit.
     */
    override fun onItemClick(
        item: BaseNode,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if ((mViewModel.editTypeM.value ?: EDIT_TYPE_NOMORL) == EDIT_TYPE_NOMORL) {
            if (item is DealerGoodsCategory) {
                val itemBack = item
                // Only leaf categories can be picked. A click on a category with children changes
                // nothing here.
                when (item.childNode.isNullOrEmpty()) {
                    true -> {
                        item.is_check = !item.is_check
                        if (!item.is_check) {
                            val iterator = mViewModel.resultList.iterator()
                            while (iterator.hasNext()) {
                                val resultBnii = iterator.next()
                                if (resultBnii is GoodsCategory) {
                                    // Category selections are stored as GoodsCategory wrappers, so
                                    // they are matched by category_id rather than by object
                                    // identity.
                                    if (resultBnii.category_id == itemBack.id) {

                                        mViewModel.resultList.remove(resultBnii)
                                        break
                                    }
                                }
                            }
                        } else {
                            if (mViewModel.limitNumber != 0 && mViewModel.resultList.size + 1 > mViewModel.limitNumber) {
                                itemBack.is_check = false
                                showToast("不能超过最大选择数" + mViewModel.limitNumber)
                                return
                            }
                            // A new GoodsCategory built from the id is stored, not the row object
                            // itself.
                            mViewModel.resultList.add(GoodsCategory(itemBack.id))
                        }
                        // A full rebind is needed, because every ancestor's look depends on its
                        // descendants through getItemCheck.
                        adapter.notifyDataSetChanged()
                    }
                    false -> {
                    }
                }
            } else if (item is com.jaldabex.library.base.bean.TagX) {
                item.is_check = !item.is_check
                if (!item.is_check) {
                    val iterator = mViewModel.resultList.iterator()
                    while (iterator.hasNext()) {
                        val resultBnii = iterator.next()
                        // Every entry is cast to TagX, so on this path resultList is expected to
                        // hold only tags.
                        if ((resultBnii as TagX).tag_id == item.tag_id) {
                            mViewModel.resultList.remove(resultBnii)
                            break
                        }
                    }
                } else {
                    if (mViewModel.limitNumber != 0 && mViewModel.resultList.size + 1 > mViewModel.limitNumber) {
                        item.is_check = false
                        showToast("不能超过最大选择数" + mViewModel.limitNumber)
                        return
                    }
                    mViewModel.resultList.add(item)
                }
                // Tags are flat, so only the clicked row needs rebinding.
                adapter.notifyItemChanged(position)
            } else if (item !is BaseExpandNode && item is BaseNameIdInterface) {
                item.apply {
                    is_check = !is_check
                    if (!is_check) {
                        val iterator = mViewModel.resultList.iterator()
                        while (iterator.hasNext()) {
                            val resultBnii = iterator.next()
                            // Other nodes are matched by baseId, and the row object itself is what
                            // gets stored in the selection.
                            if (resultBnii.baseId == baseId) {
                                mViewModel.resultList.remove(resultBnii)
                                break
                            }
                        }
                    } else {
                        if (mViewModel.limitNumber != 0 && mViewModel.resultList.size + 1 > mViewModel.limitNumber) {
                            is_check = false
                            showToast("不能超过最大选择数" + mViewModel.limitNumber)
                            return
                        }
                        mViewModel.resultList.add(item)
                    }
                }
                adapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Routes the create, edit and delete icons to their dialogs, passing the row so the view model
     * can report it back through the matching LiveData.
     */
    override fun onItemChildClick(
        item: BaseNode,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        when (item) {
            is DealerGoodsCategory -> {
                when (view.id) {
                    R.id.iv_edit -> {
                        editTag(item as BaseNameIdInterface, position)
                    }
                    R.id.iv_del -> {
                        delTag(item as BaseNameIdInterface, position)
                    }
                    R.id.iv_creat -> {
                        // position + 1 and level + 1 make the new child land directly below its
                        // parent and one level deeper. The createClassifyM observer relies on
                        // position - 1 being the parent.
                        createTag(item as BaseNameIdInterface, position + 1, item.level!! + 1)
                    }
                }
            }
            is com.jaldabex.library.base.bean.TagX -> {
                when (view.id) {
                    R.id.iv_edit -> {
                        editTag(item as BaseNameIdInterface, position)
                    }
                    R.id.iv_del -> {
                        delTag(item as BaseNameIdInterface, position)
                    }
                    R.id.iv_creat -> {
                        // Tags and other nodes use createTag's defaults, row 0 and level 0, which
                        // the createClassifyM observer handles by putting the new node at the top.
                        createTag(item as BaseNameIdInterface)
                    }
                }
            }
            !is BaseExpandNode -> {
                when (item) {
                    is BaseNameIdInterface -> {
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
        }
    }

    /**
     * Holds the last dialog. Each helper passes it into showMsgTC and stores what comes back, so
     * edit, delete and create share one field.
     */
    private var crearTc: BaseMessageDialog? = null

    /**
     * The callback returns the empty-name message for blank input. Otherwise it forwards the new
     * name, id and row to the view model and returns null. The input starts out filled with the
     * current name.
     */
    private fun editTag(item: BaseNameIdInterface, position: Int) {
        crearTc = activity?.showMsgTC(crearTc, {
            if (it.isBlank()) {
                "${getTagName()}名称不能为空"
            } else {
                mViewModel.editDealerGoodsTagM(it, item.baseId, position)
                null
            }
        }, "编辑${getTagName()}")
            ?.setShowDscEdit("输入${getTagName()}名称", item.baseName)
    }

    /**
     * On confirmation, the item's id, other id and row are forwarded to the view model; the result
     * comes back through delClassifyM.
     */
    private fun delTag(item: BaseNameIdInterface?, position: Int) {
        crearTc = activity?.showMsgTC(crearTc, {
            mViewModel.delTag(item?.baseId, item?.baseOtherId, position)
            null
        }, "确定删除吗？")
            ?.setShowDscEdit(null)
    }

    /**
     * The header passes no parent, row 0 and level 1. The per-row buttons pass the parent and the
     * row and level below it. Blank names return the empty-name message instead of calling the
     * view model.
     */
    private fun createTag(item: BaseNameIdInterface?, position: Int = 0, level: Int = 0) {
        crearTc = activity?.showMsgTC(crearTc, {
            if (it.isBlank()) {
                "${getTagName()}名称不能为空"
            } else {
                mViewModel.createTag(it, item?.baseId, position, level)
                null
            }
        }, "新建${getTagName()}")
            ?.setShowDscEdit("输入${getTagName()}名称", "")
    }

    override fun initData() {

    }


    /**
     * The edit mode values are 0, 1 and 2, and the normal mode value also serves as the fallback
     * whenever editTypeM has no value.
     */
    companion object {
        const val ITEM_TYPE_CLASSIFY0 = 0
        const val EDIT_TYPE_NOMORL = 0
        const val EDIT_TYPE_EDIT = 1
        const val EDIT_TYPE_CREATE = 2
        const val RESULT_DATA_NAME = "select_bean"
    }
}
