/*
 * Shows a list of progress entries in a popup that slides up from the bottom of the screen, drawn
 * as a vertical timeline whose first row is highlighted. One popup layout holds both the list and
 * a cancel icon. It is inflated once and shared between the list and the popup's content. Each
 * call to show loads a new list into the adapter, creates the popup on first use and then displays
 * it.
 */
package com.jaldabex.module.ddgl.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.ddgl.bean.DdglRegimentProgress
import com.jaldabex.module.ddgl.databinding.DdglItemRegimentProgrssBinding
import com.jaldabex.module.ddgl.databinding.DdglPopRegimentProgressBinding
import razerdp.basepopup.BasePopupWindow
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

class DdglRegimentProgressPopHolder(activity: BaseActivitySl<*>) :
    BaseRecycleViewDataVBHolderSl<DdglRegimentProgress, DdglItemRegimentProgrssBinding>(activity) {

    override fun isUseDefault() = false
    /**
     * The popup layout is inflated by whichever of this method and getRootView runs first, so the
     * list always lives inside the same view tree the popup displays.
     */
    override fun getRecyclerView(): MaxHeightRecyclerView {
        if (bindingNew == null) {
            bindingNew = DdglPopRegimentProgressBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.rvPop
    }

    override fun initListener() {
        bindingNew?.ivCancel?.setOnClickListener {
            dismiss()
        }
    }

    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<DdglRegimentProgress, DdglItemRegimentProgrssBinding>,
        rv: MaxHeightRecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
        // The list scrolls beyond half the screen height and never shrinks below a fifth of it; on
        // a 2000-pixel screen that is 1000 and 400 pixels.
        rv.maxHeight = UIUtilsSl.screenHeight * 1 / 2
        rv.minimumHeight = UIUtilsSl.screenHeight * 1 / 5
    }

    override fun getItemViewBinding(parent: ViewGroup): DdglItemRegimentProgrssBinding {
        return DdglItemRegimentProgrssBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun setData(
        itemViewBinding: DdglItemRegimentProgrssBinding,
        item: DdglRegimentProgress,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // The first data row sits at the position equal to the header count, for example 1 with
        // one header, and gets the alternate marker and no line above it.
        itemViewBinding.ivSubmit0.visibility = if (layoutPosition == adapter?.headerLayoutCount) View.INVISIBLE else View.VISIBLE
        itemViewBinding.ivSubmit1.visibility = if (layoutPosition == adapter?.headerLayoutCount) View.VISIBLE else View.INVISIBLE

        itemViewBinding.vLineTop.visibility = if (layoutPosition == adapter?.headerLayoutCount) View.INVISIBLE else View.VISIBLE
        // The last row, at data size plus header count minus one (2 for three items and no
        // headers), hides its line below so the timeline ends there.
        itemViewBinding.vLineBottom.visibility = if (layoutPosition == (adapter?.data?.size!! + adapter?.headerLayoutCount!!) - 1) View.INVISIBLE else View.VISIBLE

        itemViewBinding.tvStr.text = item.text
        itemViewBinding.tvDate.text = item.time

        // Only the first row's text is enabled, so its enabled style marks it apart from the
        // others.
        itemViewBinding.tvStr.isEnabled = layoutPosition == adapter?.headerLayoutCount

    }

    var bindingNew: DdglPopRegimentProgressBinding? = null

    override fun onItemClick(item: DdglRegimentProgress, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    // No divider lines between progress items
    override fun setFGLine(rv: RecyclerView) {

    }

    override fun getRootView(): View {
        if (bindingNew == null) {
            bindingNew = DdglPopRegimentProgressBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.root
    }

    fun show(data: List<DdglRegimentProgress>) {
        adapter?.setList(data)
        // Later calls reuse the same popup and only swap the list data.
        if (pop == null) {
            pop = object : BasePopupWindow(activity) {}
            pop!!.setContentView(rootView)
            pop!!.setKeyboardAdaptive(true)
            pop!!.setPopupGravity(Gravity.BOTTOM)

        }
        pop!!.showPopupWindow()
    }

    private var pop: BasePopupWindow? = null
    fun dismiss() {
        // Before the first show there is no popup, so this does nothing.
        pop?.dismiss(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        bindingNew = null
    }

}
