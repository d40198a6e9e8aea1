/*
 * Shows a popup list of goods units next to an anchor view and reports the unit the user picks.
 * show() stores the unit that is current and builds the popup once, with the HolderPopMenuBinding
 * root as its content. The base holder fills the list through getRecyclerView, getItemViewBinding
 * and setData, and sends taps to onItemClick. A tap fires back only when the tapped unit differs
 * from current_unit_id, and it always closes the popup.
 */
package com.valvoza.shuzhigyl.main.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.databinding.HolderPopMenuBinding
import com.jaldabex.module.dealer.databinding.ItemDealerMenuBinding
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.GoodsUnit
import razerdp.basepopup.BasePopupWindow
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

class CartUnitSelectPopHolder : BaseRecycleViewDataVBHolderSl<GoodsUnit, ItemDealerMenuBinding> {

    /**
     * Called with the tapped unit only when that unit's id differs from current_unit_id.
     */
    var back: ((GoodsUnit) -> Unit)? = null
    private var pop: BasePopupWindow? = null

    var goods_id: String? = null
    /**
     * Set by every show() call and by a tap on a different unit. onItemClick compares the tapped
     * unit's id against it.
     */
    var current_unit_id: String? = null

    constructor(activity: BaseActivitySl<*>, back: ((GoodsUnit) -> Unit)?) : super(activity) {
        this.back = back
    }

    constructor(fragmentSl: BaseFragmentSl<*, *>, back: ((GoodsUnit) -> Unit)?) : super(fragmentSl) {
        this.back = back
    }

    override fun initListener() {

    }


    /**
     * Inflated by whichever of getRootView or getRecyclerView runs first, so the popup content and
     * the list come from the same layout instance. onDestroy sets it back to null.
     */
    var bindingNew: HolderPopMenuBinding? = null
    override fun getRootView(): View {
        if (bindingNew == null) {
            bindingNew = HolderPopMenuBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.root
    }

    override fun getRecyclerView(): MaxHeightRecyclerView {
        if (bindingNew == null) {
            bindingNew = HolderPopMenuBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.rvPopSelect
    }

    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<GoodsUnit, ItemDealerMenuBinding>,
        rv: MaxHeightRecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
        // Runs after the base setup so this padding (9dp top, 3dp bottom) is the one that remains.
        rv.setPadding(0, UIUtilsSl.dip2px(9), 0, UIUtilsSl.dip2px(3))


    }

    override fun isUseDefault(): Boolean {
        return false
    }

    override fun setFGLine(rv: RecyclerView) {
        return
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemDealerMenuBinding {
        return ItemDealerMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun setData(
        itemViewBinding: ItemDealerMenuBinding,
        item: GoodsUnit,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {

        itemViewBinding.tvName.text = item.unit_name
        // The icon is hidden on every row, so each row shows only the unit name.
        itemViewBinding.ivIcon.isVisible = false

    }

    override fun onItemClick(
        item: GoodsUnit,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // With current "a", tapping "a" skips the callback and tapping "b" stores "b" and calls
        // back. If show() got null, any unit with a non-null id counts as a change.
        if (current_unit_id != item.unit_id) {
            current_unit_id = item.unit_id
            back?.let {
                it.invoke(item)
            }
        }
        // The popup closes whether or not the callback fired.
        dismiss()
    }

    fun show(view: View, unit_id: String?) {
        // Stored before the popup is shown, so taps are compared against the unit passed to this
        // call.
        current_unit_id = unit_id
        // The popup is built and configured only on the first call and reused after that.
        if (pop == null) {
            val popupWindow = object : BasePopupWindow(activity) {}
            pop = popupWindow
            popupWindow.setContentView(getRootView())
            popupWindow.setBackgroundColor(UIUtilsSl.getColor(R.color.transparent))
            popupWindow.setPopupGravityMode(
                BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,
                BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR
            )
            popupWindow.setPopupGravity(Gravity.BOTTOM or Gravity.RIGHT)
        }
        pop!!.showPopupWindow(view)
    }

    fun dismiss() {
        // Does nothing if show() was never called, because pop is still null.
        pop?.dismiss(true)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference to the inflated layout when the holder is destroyed.
        bindingNew = null

    }
}
