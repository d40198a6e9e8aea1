/*
 * Shows a list of day options in a four-column grid inside a popup placed below an anchor view,
 * keeps one selected position, and reports choices through back. The base holder binds rows
 * through setData and routes taps to onItemClick. onItemClick moves the selection, rebinds the old
 * and new rows, calls back(item, false) and closes the popup. show builds the popup once and
 * reuses it after that. userDissmiss records whether the close came from dismiss(), so the dismiss
 * listener reports back(null, true) only for other closes.
 */
package com.jaldabex.library.base.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.HolderPopListSelectBinding
import com.jaldabex.library.base.databinding.ItemDaySxBinding
import razerdp.basepopup.BasePopupWindow
import razerdp.basepopup.BasePopupWindow.GravityMode
import razerdp.basepopup.BasePopupWindow.OnDismissListener
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.baseall.RecycleListStytle
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

/**
 * desc   :天数筛选pop选择
 */
class DealerDaySxPopHolder(activitySl: BaseMVVMActivity<*, *>, val back: (Any?, Boolean) -> Unit) :
    BaseRecycleViewDataVBHolderSl<Any, ItemDaySxBinding>(activitySl) {

    private var pop: BasePopupWindow? = null
    /**
     * Cleared by show and set by dismiss before the popup closes, so the dismiss listener can tell
     * a programmatic close from any other.
     */
    var userDissmiss = false
    var bindingNew: HolderPopListSelectBinding? = null

    override fun getRootView(): View {
        // Both this getter and getRecyclerView inflate the binding lazily, so whichever runs first
        // creates it and both return views from the same layout; after onDestroy clears it, the
        // next call inflates a new one.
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

    override fun getListStyle(rv: RecyclerView): Int {

        return RecycleListStytle.grid_style
    }

    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<Any, ItemDaySxBinding>,
        rv: MaxHeightRecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)

        // Caps the list at four fifths of the screen, e.g. a 2000 px screen allows at most 1600 px
        // before the list scrolls.
        rv.maxHeight = UIUtilsSl.screenHeight * 4 / 5
        rv.setPadding(UIUtilsSl.dip2px(13),0, UIUtilsSl.dip2px(13),0)
    }

    override fun getSpanCount(): Int {
        return 4
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemDaySxBinding {
        return ItemDaySxBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    /**
     * Overrides the base dividers without calling super, adding the same drawable in both
     * directions so grid cells get spacing vertically and horizontally.
     */
    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                activity, LinearLayoutManager.VERTICAL, R.drawable.fenge_line_10_tran
            )
        )
        rv.addItemDecoration(
            DividerItemDecoration(
                activity, LinearLayoutManager.HORIZONTAL, R.drawable.fenge_line_10_tran
            )
        )
    }

    override fun setData(
        itemViewBinding: ItemDaySxBinding,
        item: Any,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvItem.text=item.toString()
        // A row is highlighted only when its position equals currentSelectPosition, so the initial
        // -1 leaves every row plain.
        itemViewBinding.tvItem.isSelected=currentSelectPosition==layoutPosition

    }

    /**
     * The row index of the current choice, with -1 meaning no choice; cz resets it to -1.
     */
    var currentSelectPosition = -1  //当前选择

    override fun isUseDefault(): Boolean {
        return false
    }

    override fun onItemClick(
        item: Any, adapter: BaseQuickAdapter<*, *>,
        view: View, position: Int) {
        // The old index is saved before it is overwritten so that row can be rebound. For example,
        // with 2 selected, tapping 5 rebinds rows 2 and 5 and calls back with item 5.
        val lastSelect = currentSelectPosition
        if (currentSelectPosition != position) {
            currentSelectPosition = position
            adapter?.notifyItemChanged(lastSelect)
            adapter?.notifyItemChanged(position)
            back(item, false)
        }
        // The popup closes even when the already selected row is tapped again, but back is not
        // called in that case.
        dismiss()
    }


    override fun initListener() {
    }

    fun show(view: View) {
        userDissmiss = false
        if (pop == null) {
            // The popup is created and configured only on the first show, and later calls reuse it
            // with the same content view and listener.
            pop = object : BasePopupWindow(activity) {}
            pop!!.setContentView(getRootView())
            pop!!.setAlignBackground(true)
            pop!!.setAlignBackgroundGravity(Gravity.TOP)
            pop!!.setPopupGravityMode(
                GravityMode.ALIGN_TO_ANCHOR_SIDE,
                GravityMode.RELATIVE_TO_ANCHOR
            )
            pop!!.setPopupGravity(Gravity.BOTTOM)


            pop!!.setOnDismissListener(object : OnDismissListener() {
                override fun onDismiss() {
                    // A close that did not go through dismiss() reports back(null, true), while a
                    // pick produces only back(item, false).
                    if (!userDissmiss) back(null, true)
                }
            })
        }
        pop!!.showPopupWindow(view)

    }

    fun dismiss() {
        userDissmiss = true
        pop?.dismiss(true)
    }


    override fun onDestroy() {
        super.onDestroy()
        bindingNew = null
    }

    /**
     * 重置
     */
    fun cz() {
        // Clears the selection and rebinds the highlighted row without calling back or touching
        // the popup.
        val lastSelected = currentSelectPosition
        if (currentSelectPosition != -1) {
            currentSelectPosition = -1
            adapter?.notifyItemChanged(lastSelected)
        }
    }

}
