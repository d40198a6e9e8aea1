/*
 * Shows a single-choice list of categories, brands or units and returns the tapped row to the
 * calling activity. It shares its ViewModel with the host activity, and getCategoryPath searches
 * that ViewModel's category tree. setData draws each row from one binding type. For category rows,
 * setExpandedImg reads the selection state that setData has just written into ivState.isEnabled,
 * so that state must be set before the icon is picked. onItemClick serialises the item to JSON,
 * puts it and a display name into the result intent, and finishes the activity.
 */
package com.jaldabex.module.dealer.fragment

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.bean.DealerGoodsCategory
import com.jaldabex.library.base.databinding.ItemClassify0Binding
import com.jaldabex.library.base.fragment.BaseMVVMFzFragment
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.bean.UnitBean
import com.jaldabex.module.dealer.viewmodel.BaseDealerSingleSelectViewModel
import com.valvoza.shuzhigyl.bean.Brand
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.adapter.DefaultProvider
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 单选列表(类目、品牌、计量单位)：点一项即带着结果返回。类目是树，只有末级可选；
 * 结果为 select_bean(所选项的 json)和 select_bean_show_name(显示名，类目为 "一级/二级/三级")
 */
abstract class BaseDealerSingleSelectFragment : BaseMVVMFzFragment<BaseDealerSingleSelectViewModel>() {

    /**
     * Koin's sharedViewModel scopes this ViewModel to the host activity, so the list data the
     * activity loads is the same object searched here.
     */
    override val mViewModel: BaseDealerSingleSelectViewModel by sharedViewModel()

    override fun initData() {
    }

    /**
     * A tap on a category that has children only expands or collapses it. Leaves, brands and units
     * end the screen with a result. Any other node type is ignored.
     */
    override fun onItemClick(item: BaseNode, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val name = when (item) {
            is DealerGoodsCategory -> {
                // 有下级的类目只展开收起
                if (!item.childNode.isNullOrEmpty()) return
                getCategoryPath(item)
            }
            is Brand -> item.brand_name
            is UnitBean -> item.unit_name
            else -> return
        }
        // The intent carries the whole item as JSON under RESULT_DATA_NAME and the readable name
        // under RESULT_DATA_SHOW_NAME. The result is set before finish so the caller receives it.
        val intent = Intent()
        intent.putExtra(RESULT_DATA_NAME, GsonUtils.toJson(item))
        intent.putExtra(RESULT_DATA_SHOW_NAME, name)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * 从顶级到该类目的名字，用 "/" 连接
     */
    private fun getCategoryPath(item: DealerGoodsCategory): String {
        // Walks up from the tapped leaf by pid, prepending each parent's name. For a leaf Apples
        // with pid 2, whose parent Fruit has pid 1 and whose grandparent Food has an empty pid,
        // the result is Food/Fruit/Apples. A null name adds an empty segment.
        val names = arrayListOf(item.category ?: "")
        var pid = item.pid
        while (!pid.isNullOrEmpty()) {
            // Each step searches the whole tree again from the root. A pid that matches no node
            // stops the walk, so the path begins at the highest parent found.
            val parent = findCategory(mViewModel.categoryListBeanM.value, pid) ?: break
            names.add(0, parent.category ?: "")
            pid = parent.pid
        }
        return names.joinToString("/")
    }

    /**
     * Depth-first search that checks each node before its children and returns the first node
     * whose id matches. A null list, or no match at all, gives null.
     */
    private fun findCategory(list: List<DealerGoodsCategory>?, id: String): DealerGoodsCategory? {
        list?.forEach {
            if (it.id == id) return it
            findCategory(it.children, id)?.let { found -> return found }
        }
        return null
    }

    /**
     * Does nothing; getChildClickViewId registers no child views for clicks.
     */
    override fun onItemChildClick(item: BaseNode, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    override fun setData(
        itemNodelViewType: Int,
        itemViewBinding: ViewBinding,
        item: BaseNode,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // Every row uses ItemClassify0Binding. The create, edit and delete icons are hidden
        // because this screen only selects.
        if (itemViewBinding !is ItemClassify0Binding) return
        itemViewBinding.ivCreat.visibility = View.GONE
        itemViewBinding.ivEdit.visibility = View.GONE
        itemViewBinding.ivDel.visibility = View.GONE
        when (item) {
            is DealerGoodsCategory -> {
                // Only leaves can be selected and show the select mark. A parent row never looks
                // selected, even if its is_check is set.
                val isLeaf = item.childNode.isNullOrEmpty()
                val isSelect = isLeaf && item.is_check
                itemViewBinding.ivSelectState.visibility = if (isLeaf) View.VISIBLE else View.GONE
                // These enabled flags are the inverse of the selection. setExpandedImg reads
                // ivState.isEnabled, so this line must run before it.
                itemViewBinding.ivSelectState.isEnabled = !isSelect
                itemViewBinding.ivState.isEnabled = !isSelect
                itemViewBinding.tvText.isSelected = isSelect
                itemViewBinding.tvText.text = item.category
                setExpandedImg(itemViewBinding, item.isExpanded)
                // A missing level is treated as 1. Top-level leaves drop the expand icon entirely.
                // Deeper leaves keep it invisible so their text stays aligned with sibling
                // parents. The icon's start margin grows 13 dp per level, so level 3 gets 26 dp.
                val level = item.level ?: 1
                itemViewBinding.ivState.visibility =
                    if (isLeaf) (if (level == 1) View.GONE else View.INVISIBLE) else View.VISIBLE
                (itemViewBinding.ivState.layoutParams as RelativeLayout.LayoutParams).marginStart =
                    UIUtilsSl.dip2px((level - 1) * 13)
            }
            is Brand -> setSingleRow(itemViewBinding, item.brand_name, item.is_check)
            is UnitBean -> setSingleRow(itemViewBinding, item.unit_name, item.is_check)
        }
    }

    /**
     * Brand and unit rows are flat, with no expand icon, and always show the select mark.
     */
    private fun setSingleRow(itemViewBinding: ItemClassify0Binding, name: String?, isSelect: Boolean) {
        itemViewBinding.ivState.visibility = View.GONE
        itemViewBinding.ivSelectState.visibility = View.VISIBLE
        itemViewBinding.ivSelectState.isEnabled = !isSelect
        itemViewBinding.tvText.isSelected = isSelect
        itemViewBinding.tvText.text = name
    }

    /**
     * Chooses between the collapse and expand icons, each in a selected and an unselected form.
     * Selection is read from the disabled state that setData set on ivState.
     */
    private fun setExpandedImg(itemViewBinding: ItemClassify0Binding, expanded: Boolean) {
        val selected = !itemViewBinding.ivState.isEnabled
        itemViewBinding.ivState.setImageResource(
            if (expanded) {
                if (selected) R.drawable.select_cut_select else R.drawable.select_cut_nomorl
            } else {
                if (selected) R.drawable.select_add_select else R.drawable.select_add_nomorl
            }
        )
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ViewBinding {
        return ItemClassify0Binding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    /**
     * Refreshes the icon from item.isExpanded rather than from the expanded argument.
     */
    override fun setExpandedAni(itemViewBinding: ViewBinding, item: BaseNode, expanded: Boolean) {
        if (itemViewBinding is ItemClassify0Binding && item is DealerGoodsCategory) {
            setExpandedImg(itemViewBinding, item.isExpanded)
        }
    }

    /**
     * Every row is type 0, matching the single full-span DefaultProvider registered for type 0
     * below.
     */
    override fun getItemType(data: MutableList<out BaseNode>, position: Int): Int = 0

    override fun getNodeProvider(): List<DefaultProvider>? = null

    override fun getFullSpanNodeProvider(): MutableList<DefaultProvider> = arrayListOf(DefaultProvider(0, this))

    override fun getChildClickViewId(): Array<Int> = arrayOf()

    /**
     * Result keys that the calling screen reads back from the returned intent.
     */
    companion object {
        const val RESULT_DATA_NAME = "select_bean"
        const val RESULT_DATA_SHOW_NAME = "select_bean_show_name"
    }
}
