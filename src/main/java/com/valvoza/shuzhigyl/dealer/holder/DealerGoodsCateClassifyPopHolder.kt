/*
 * Shows an anchored popup with a tree of DealerGoodsCategory nodes, where rows can be expanded and
 * exactly one category is chosen. The selection lives both in each node's is_check flag and in
 * currentCheckId, and getItemCheck reconciles the two each time a row is bound. A row tap moves
 * the check, calls back with the chosen item and closes the popup. A tap on the expand area only
 * expands or collapses nodes that have children. clear resets the selection to "0", and show
 * builds the popup once, anchored to the given view.
 */
package com.valvoza.shuzhigyl.dealer.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.bean.DealerGoodsCategory
import com.jaldabex.library.base.databinding.HolderPopClassifySelectBinding
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ItemCategory0Binding

import razerdp.basepopup.BasePopupWindow

import tools.shenle.slbaseandroid.adapter.DefaultFZMoreRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DefaultProvider
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewFzHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

class DealerGoodsCateClassifyPopHolder(
    fragment: BaseFragmentSl<*, *>,
    val back: (item: DealerGoodsCategory) -> Unit
) : BaseRecycleViewFzHolderSl<DealerGoodsCategory, ItemCategory0Binding>(fragment) {

    private var pop: BasePopupWindow? = null
    var bindingNew: HolderPopClassifySelectBinding? = null

    /**
     * Starts at "0", the same value clear restores.
     */
    var currentCheckId: String? = "0"
    /**
     * Reused as scratch: it first holds the index found by a search, then the clicked or reset
     * position.
     */
    var currentPosition = 0

    override fun getRootView(): View {
        if (bindingNew == null) {
            bindingNew = HolderPopClassifySelectBinding::class.java.getMethod(
                "inflate", LayoutInflater::class.java
            ).invoke(null, activity.layoutInflater) as HolderPopClassifySelectBinding
        }
        return bindingNew!!.root
    }

    /**
     * Shares the lazy binding with getRootView, so the list and the popup content come from one
     * inflation.
     */
    override val recyclerView: MaxHeightRecyclerView get() {
        if (bindingNew == null) {
            bindingNew = HolderPopClassifySelectBinding::class.java.getMethod(
                "inflate", LayoutInflater::class.java
            ).invoke(null, activity.layoutInflater) as HolderPopClassifySelectBinding
        }
        return bindingNew!!.rvPopSelect
    }

    override fun setMoreTypeView(adapter: DefaultFZMoreRecyclerAdapter, rv: MaxHeightRecyclerView) {
        super.setMoreTypeView(adapter, rv)
    }

    override val enableClickExpand: Boolean get() = false

    override fun getItemViewBinding(parent: ViewGroup): ItemCategory0Binding =
        ItemCategory0Binding::class.java.getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
        ).invoke(null, LayoutInflater.from(parent.context), parent, false) as ItemCategory0Binding

    override fun setData(
        itemNodelViewType: Int,
        itemViewBinding: ViewBinding,
        item: BaseNode,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // Rows that are not DealerGoodsCategory bound to ItemCategory0Binding are left untouched.
        if (item is DealerGoodsCategory && itemViewBinding is ItemCategory0Binding) {
            val itemCheck = getItemCheck(item)

            val layoutParams = itemViewBinding.ivState.layoutParams as RelativeLayout.LayoutParams
            // Indents by 13 dp per level below 1, so level 1 gets 0 and level 3 gets 26 dp; a null
            // level throws.
            layoutParams.marginStart = UIUtilsSl.dip2px((item.level!! - 1) * 13)

            // A checked row disables both icons, and setExpandedImg reads ivState.isEnabled, so
            // this has to happen before the setExpandedImg call below.
            itemViewBinding.ivSelectState.isEnabled = !itemCheck
            itemViewBinding.ivState.isEnabled = !itemCheck

            itemViewBinding.ivSelectState.visibility = View.VISIBLE

            if (item.level == 1) {
                // A top-level leaf hides the icon and frees its space.
                itemViewBinding.ivState.visibility = if (item.childNode.isNullOrEmpty()) View.GONE else View.VISIBLE
            } else {
                // Deeper leaves use INVISIBLE, which keeps the icon's space so text lines up with
                // siblings that have one.
                itemViewBinding.ivState.visibility = if (item.childNode.isNullOrEmpty()) View.INVISIBLE
                else View.VISIBLE
            }

            itemViewBinding.tvText.isSelected = itemCheck
            itemViewBinding.tvText.text = item.category

            setExpandedImg(itemViewBinding.ivState, item.isExpanded)
        }
    }

    //    选中的状态
    private fun getItemCheck(item: DealerGoodsCategory): Boolean {
        // An unchecked node becomes checked only when UIUtilsSl.isEmptyAnd0 holds for both its id
        // and currentCheckId. A checked node is unchecked when currentCheckId fails that test and
        // differs from its id. The flag is written back so later binds agree.
        return if (!item.is_check) {
            if (UIUtilsSl.isEmptyAnd0(item.id) && UIUtilsSl.isEmptyAnd0(currentCheckId)) {
                item.is_check = true
                true
            } else
                false
        } else {
//            选中了
            if (!UIUtilsSl.isEmptyAnd0(currentCheckId) && currentCheckId != item.id) {
                item.is_check = false
                false
            } else
                true
        }
    }



    /**
     * Expanded nodes get the cut image and collapsed ones the add image; a disabled (checked) icon
     * uses the _select variant.
     */
    private fun setExpandedImg(ivState: ImageView, isExpanded: Boolean) {
        ivState.setImageResource(
            if (isExpanded) {
                if (!ivState.isEnabled) R.drawable.select_cut_select
                else R.drawable.select_cut_nomorl
            } else {
                if (!ivState.isEnabled) R.drawable.select_add_select
                else R.drawable.select_add_nomorl
            }
        )
    }

    override fun setExpandedAni(itemViewBinding: ViewBinding, item: BaseNode, expanded: Boolean) {
        if (item is BaseExpandNode && itemViewBinding is ItemCategory0Binding) {
            // Refreshes the icon from the node's new expanded state once it has been toggled.
            setExpandedImg(itemViewBinding.ivState, item.isExpanded)
        }
    }

    override fun getChildClickViewId(): Array<Int>? {
        // Only taps on v_click_expand reach onItemChildClick, so they can expand a row without
        // selecting it.
        return arrayOf(R.id.v_click_expand)
    }

    override fun getFullSpanNodeProvider(): MutableList<DefaultProvider>? {
        // A single provider with type 0 matches getItemType, which always returns 0.
        return arrayListOf(
            DefaultProvider(0, this)
        )
    }

    override fun onItemClick(
        item: DealerGoodsCategory,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Tapping the row that is already checked does nothing, and the popup stays open.
        if (!item.is_check) {
            // -1 when no entry in adapter.data is checked; otherwise that row is unchecked and
            // redrawn first.
            currentPosition = adapter.data.indexOfFirst { (it as? DealerGoodsCategory)?.is_check == true }
            if (currentPosition >= 0) {
                (adapter.data[currentPosition] as DealerGoodsCategory).is_check = false
                adapter.notifyItemChanged(currentPosition)
            }
            currentCheckId = item.id
            item.is_check = true
            currentPosition = position
            adapter.notifyItemChanged(position)
            // The callback runs before the popup closes.
            back(item); dismiss()
        }
    }

    override fun onItemChildClick(item: BaseNode, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.v_click_expand) {
            // Nodes with no children ignore the expand tap.
            if (!item.childNode.isNullOrEmpty()) {
                (adapter as DefaultFZMoreRecyclerAdapter).expandOrCollapse(position, true, true, 110)
            }
        }
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return 0
    }

    override fun getNodeProvider(): MutableList<DefaultProvider>? {
        return null
    }

    override fun initListener() {

    }

    override fun setFGLine(rv: RecyclerView) {

    }

    override val isUseDefault: Boolean get() = false

    override fun onDestroy() {
        super.onDestroy()
        bindingNew = null
    }

    fun clear() {
        // Unchecks the first checked entry, then resets the id and redraws row 0 so it is
        // re-evaluated under the reset id; adapter must already exist.
        currentPosition = adapter!!.data.indexOfFirst { (it as? DealerGoodsCategory)?.is_check == true }
        if (currentPosition >= 0) {
            (adapter!!.data[currentPosition] as DealerGoodsCategory?)!!.is_check = false
            adapter!!.notifyItemChanged(currentPosition)
        }
        currentCheckId = "0"
        currentPosition = 0
        adapter!!.notifyItemChanged(currentPosition)
    }

    fun show(view: View) {
        if (pop == null) {
            // E.g. a 1080 px wide screen at density 3 gives 1080 - 288 = 792 px.
            val width = UIUtilsSl.getScreenWidth() - UIUtilsSl.dip2px(96)
            // Built once; later calls only re-show it against the new anchor.
            pop = object : BasePopupWindow(fragmentSl, width, ViewGroup.LayoutParams.WRAP_CONTENT) {}
            pop!!.contentView = rootView
            pop!!.setAlignBackground(true)
            pop!!.setAlignBackgroundGravity(Gravity.RIGHT or Gravity.TOP)
            pop!!.setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE)
            pop!!.setPopupGravity(Gravity.RIGHT or Gravity.TOP)
        }
        // Positioned against the given anchor view, aligned to its right and top edges.
        pop!!.showPopupWindow(view)
    }

    fun dismiss() {
        pop?.dismiss(true)
    }
}
