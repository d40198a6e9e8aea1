/*
 * Shows an order's progress steps as a bottom popup containing a height-limited list, with one row
 * per OrderStep. getRootView and getRecyclerView share one lazily inflated
 * HolderPopOrderStateBinding, and either call can create it first. show stores the creation date,
 * builds the BasePopupWindow once and then reuses it. setData draws each row's lines and icons
 * from its own status and the previous row's status.
 */
package com.valvoza.shuzhigyl.main.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvoza.shuzhigyl.bean.OrderStep
import com.valvoza.shuzhigyl.databinding.HolderPopOrderStateBinding
import com.valvoza.shuzhigyl.databinding.ItemPopOrderStateBinding
import razerdp.basepopup.BasePopupWindow
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

class OrderStatePopHolder(
    activitySl: BaseActivitySl<*>,
    val title: String? = "订单状态",
) :
    BaseRecycleViewDataVBHolderSl<OrderStep, ItemPopOrderStateBinding>(activitySl) {
    /**
     * Whichever getter runs first inflates this; onDestroy sets it back to null.
     */
    var bindingNew: HolderPopOrderStateBinding? = null

    override fun getRootView(): View {
        if (bindingNew == null) {
            bindingNew = HolderPopOrderStateBinding.inflate(activity.layoutInflater)!!
            bindingNew!!.tvTitle.text = title
        }
        return bindingNew!!.root
    }

    override fun getRecyclerView(): MaxHeightRecyclerView {
        if (bindingNew == null) {
            bindingNew = HolderPopOrderStateBinding.inflate(activity.layoutInflater)!!
        }
        return bindingNew!!.rv
    }

    override fun isUseDefault(): Boolean {
        return false
    }

    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<OrderStep, ItemPopOrderStateBinding>,
        rv: MaxHeightRecyclerView,
    ) {
        super.setMoreTypeView(adapter, rv)
        rv.apply {
            // Caps the list at four fifths of the screen height and keeps it at least two fifths
            // tall; on a 2000 px screen that is 800 to 1600 px.
            maxHeight = UIUtilsSl.getScreenHeight() * 4 / 5
            minimumHeight = UIUtilsSl.getScreenHeight() * 2 / 5
        }
    }

    private var pop: BasePopupWindow? = null
    var creatDate: String? = null
    /**
     * The date is stored before showing, so rows bound afterwards display it; the popup is created
     * on the first call only.
     */
    fun show(creatDate: String?) {
        this.creatDate = creatDate
        if (pop == null) {
            pop = object : BasePopupWindow(activity) {}
            pop!!.setContentView(rootView)
            pop!!.popupGravity = 80
        }
        pop!!.showPopupWindow()
    }

    fun dismiss() {
        pop?.dismiss(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        bindingNew = null
    }

    override fun setData(
        itemViewBinding: ItemPopOrderStateBinding,
        item: OrderStep,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder,
    ) {
        // A status of 1 marks a step as reached; the first row has no predecessor, so this is
        // false for it.
        val lastItemSelected =
            if (layoutPosition > 0) data!![layoutPosition - 1].status == 1 else false
        itemViewBinding.vLineSubmitUp.visibility =
            if (layoutPosition == 0) View.INVISIBLE else View.VISIBLE
        itemViewBinding.vLineSubmitUp.isSelected = lastItemSelected
        itemViewBinding.vLineSubmitDown.visibility =
            if (layoutPosition == data!!.size - 1) View.INVISIBLE else View.VISIBLE
        itemViewBinding.vLineSubmitDown.isSelected = item.status == 1
        itemViewBinding.ivSubmit0.isSelected = layoutPosition == (data!!.size - 1) || item.status == 1
        // ivSubmit1 shows only on a reached step whose predecessor is not reached, and ivSubmit0
        // is removed there. For statuses [0,1,1], row 1 gets ivSubmit1, row 2 a selected ivSubmit0
        // and row 0 an unselected ivSubmit0.
        itemViewBinding.ivSubmit1.visibility =
            if (lastItemSelected || item.status != 1) View.INVISIBLE else View.VISIBLE
        if (!lastItemSelected && item.status == 1) {
            itemViewBinding.ivSubmit0.visibility = View.GONE
        } else {
            itemViewBinding.ivSubmit0.visibility = View.VISIBLE
        }
        // ivSubmit1 is disabled only when the first row is reached.
        itemViewBinding.ivSubmit1.isEnabled = layoutPosition != 0 || item.status != 1
        activity.loadImage(item.img, itemViewBinding.ivSubmit2)
        itemViewBinding.tvSubmit.text = item.title
        itemViewBinding.tvSubmit.isSelected = item.status == 1
        // Only the last row shows the date.
        itemViewBinding.tvDate.visibility =
            if (layoutPosition == data!!.size - 1) View.VISIBLE else View.GONE
        itemViewBinding.tvDate.text = creatDate
    }

    /**
     * Has no body and no super call, so the base implementation is skipped.
     */
    override fun setFGLine(rv: RecyclerView) {

    }

    override fun getItemViewBinding(parent: ViewGroup): ItemPopOrderStateBinding {
        return ItemPopOrderStateBinding.inflate(activity.layoutInflater)!!
    }

    override fun initListener() {
        // Assumes one of the getters has already inflated the binding.
        bindingNew!!.ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun onItemClick(
        item: OrderStep,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
    }

}
