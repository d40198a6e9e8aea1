/*
 * Shows a bottom popup with a list of CheckInteface items that the user can check or uncheck, then
 * confirm with a button. One PopSelectCheckBinding is inflated on first use, and both the root
 * view and the recycler view come from it. The base holder binds each row through setData and
 * sends taps to onItemClick, which flips is_check unless the item is disabled. The confirm button
 * gathers the checked items, passes them to back and closes the popup. show needs the binding to
 * exist already, and it reuses a single popup window across calls.
 */
package com.valvoza.shuzhigyl.dealer.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.databinding.ItemClassify0Binding
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.PopSelectCheckBinding

import razerdp.basepopup.BasePopupWindow

import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

/**
 * name becomes the popup title on each show, and back receives the checked items when the user
 * confirms.
 */
class CheckPopHolder(activityM: BaseActivitySl<*>, var name: String, var back: ((MutableList<CheckInteface>) -> Unit)? = null) : BaseRecycleViewDataVBHolderSl<CheckInteface, ItemClassify0Binding>(activityM) {

    var bindingNew: PopSelectCheckBinding? = null

    private var pop: BasePopupWindow? = null

    override fun setFGLine(rv: RecyclerView) {}

    override fun getRootView(): View {
        // Whichever getter runs first inflates the shared binding, so the root view and the
        // recycler view always come from the same layout.
        if (bindingNew == null) {
            bindingNew = PopSelectCheckBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.root
    }

    override fun getRecyclerView(): MaxHeightRecyclerView {
        if (bindingNew == null) {
            bindingNew = PopSelectCheckBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.rvPop
    }

    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<CheckInteface, ItemClassify0Binding>,
        rv: MaxHeightRecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
        // The list height is kept between two fifths and four fifths of the screen; for example, a
        // 2000 px screen gives a minimum of 800 and a maximum of 1600.
        rv.maxHeight = UIUtilsSl.getScreenHeight() * 4 / 5
        rv.minimumHeight = UIUtilsSl.getScreenHeight() * 2 / 5
        bindingNew!!.tvSure.setOnClickListener {
            val ret = mutableListOf<CheckInteface>()
            // Checked items are collected in adapter order, and an empty list is still passed to
            // back when nothing is checked.
            adapter.data.forEach {
                if (it.is_check) {
                    ret.add(it)
                }
            }
            back?.invoke(ret)
            dismiss()
        }
    }

    override fun initListener() {
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemClassify0Binding {
        return ItemClassify0Binding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun setData(
        itemViewBinding: ItemClassify0Binding,
        item: CheckInteface,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.apply {
            tvText.text = item.check_name
            tvText.isSelected=item.is_check
            // Disabled rows get type 0 and a fixed drawable, while enabled rows get type 2 and are
            // marked not enabled once checked.
            if (item.is_disable) {
                ivSelectState.type = 0
                ivSelectState.isEnabled = true
                ivSelectState.setImageResource(R.drawable.select_check_disable)
            } else {
                ivSelectState.type = 2
                ivSelectState.isEnabled = !item.is_check
            }
        }
    }

    override fun isUseDefault(): Boolean {
        return false
    }

    override fun onItemClick(
        item: CheckInteface,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Taps on disabled items are ignored, so their is_check value is never changed here.
        if (item.is_disable) {
            return
        }
        // The item object in the adapter's data is changed directly, and the confirm button reads
        // that same data.
        item.is_check = !item.is_check
        adapter?.notifyItemChanged(position)

    }

    fun show() {
        bindingNew!!.tvPopName.text = name
        // The window is built only on the first show; later calls just refresh the title and show
        // it again.
        if (pop == null) {
            pop = object : BasePopupWindow(activity) {}
            pop!!.contentView = rootView
            pop!!.setPopupGravity(Gravity.BOTTOM)
        }
        pop!!.showPopupWindow()
    }

    fun dismiss() {
        pop?.dismiss(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // show dereferences bindingNew, so it must not be called after this point.
        bindingNew = null
    }
}
