/*
 * Shows a single-choice list in a popup anchored to a view, and reports a new choice through back.
 * getRootView and getRecyclerView share one binding that is inflated on first use, so either can
 * be called first. show builds the popup once and reuses it. A row click moves
 * currentSelectPosition, refreshes the old and new rows, calls back and then closes the popup.
 */
package com.valvoza.shuzhigyl.main.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.databinding.HolderPopListSelectBinding
import com.valvoza.shuzhigyl.databinding.ItemPopSelectBinding
import razerdp.basepopup.BasePopupWindow
import razerdp.basepopup.BasePopupWindow.GravityMode
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseBeanSl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

/**
 * back gets the clicked item and its adapter position, but only when that position differs from
 * the current selection.
 */
class SelectorPopHolder(activity: BaseActivitySl<*>, val back: (BaseBeanSl, Int) -> Unit) :
    BaseRecycleViewDataVBHolderSl<BaseBeanSl, ItemPopSelectBinding>(activity) {
    override fun isUseDefault(): Boolean {
        return false
    }

    private var pop: BasePopupWindow? = null
    /**
     * -1 means nothing is selected, so no row shows the check icon until the first click.
     */
    var currentSelectPosition = -1
    /**
     * onDestroy clears this, and the next getRootView or getRecyclerView then inflates a new
     * binding.
     */
    var bindingNew: HolderPopListSelectBinding? = null

    override fun getRootView(): View {
        if (bindingNew == null) {
            bindingNew = HolderPopListSelectBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.root
    }

    override fun getRecyclerView(): MaxHeightRecyclerView {
        if (bindingNew == null) {
            bindingNew = HolderPopListSelectBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.rvPopSelect
    }

    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<BaseBeanSl, ItemPopSelectBinding>,
        rv: MaxHeightRecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
        // Caps the list at four fifths of the screen, e.g. 1600 px on a 2000 px screen, so long
        // lists scroll inside the popup.
        rv.maxHeight = UIUtilsSl.getScreenHeight() * 4 / 5
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemPopSelectBinding {
        return ItemPopSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun initListener() {
    }

    override fun setFGLine(rv: RecyclerView) {
        super.setFGLine(rv)
    }

    override fun setData(
        itemViewBinding: ItemPopSelectBinding,
        item: BaseBeanSl,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvSelect.text = item.name
        // Styling is recomputed on every bind, so a recycled row never keeps an old highlight.
        itemViewBinding.tvSelect.isSelected = currentSelectPosition == layoutPosition
        itemViewBinding.ivSelect.visibility =
            if (currentSelectPosition == layoutPosition) View.VISIBLE else View.GONE
    }

    override fun onItemClick(
        item: BaseBeanSl,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Clicking the row that is already selected skips the refresh and callback but still
        // dismisses.
        if (currentSelectPosition != position) {
            val temp = currentSelectPosition
            currentSelectPosition = position
            // With no earlier selection, temp is -1. Both rows are refreshed so the old check mark
            // clears and the new one appears.
            adapter?.notifyItemChanged(temp)
            adapter?.notifyItemChanged(currentSelectPosition)
            back(item, currentSelectPosition)
        }
        dismiss()
    }

    fun show(view: View, mLeft: Int = 0, mRight: Int = 0) {
        // All setup, including the padding from mLeft and mRight, runs only on the first call.
        // Later calls ignore new padding values.
        if (pop == null) {
            pop = object : BasePopupWindow(activity) {}
            pop!!.contentView = getRootView()
            // 设置为有背景的补齐父容器,默认是无背景的
            pop!!.setAlignBackground(true)
            pop!!.setAlignBackgroundGravity(Gravity.TOP or Gravity.LEFT)
            //当父容器大于Pop的时候填充对齐模式,默认居中
            pop!!.setPopupGravityMode(
                GravityMode.ALIGN_TO_ANCHOR_SIDE, GravityMode.RELATIVE_TO_ANCHOR
            )
            pop!!.popupGravity = Gravity.LEFT or Gravity.BOTTOM
            getRecyclerView().setPadding(UIUtilsSl.dip2px(mLeft), 0, UIUtilsSl.dip2px(mRight), 0)
        }
        this.pop!!.showPopupWindow(view)
    }

    fun dismiss() {
        // Does nothing if show has not yet built the popup.
        pop?.dismiss(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        bindingNew = null
    }
}
