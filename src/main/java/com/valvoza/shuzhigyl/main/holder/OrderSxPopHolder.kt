/*
 * Builds an order filter popup: a list of filter groups, each a three-column grid of single-choice
 * option buttons, under a header with begin and end date fields. The base holder feeds OderSxBean
 * groups to setData, which binds each group's options into a nested adapter. setMoreTypeView wires
 * the header and the reset, confirm and outside-tap actions. Confirm collects the dates and the
 * checked option type of the first three groups, hands them to back, then closes. show builds the
 * BasePopupWindow once around the lazily inflated root binding and anchors it to the given view.
 */
package com.valvoza.shuzhigyl.main.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.bean.OderSxBean
import com.jaldabex.library.base.bean.OderSxBeanItem
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.HeadSxBinding
import com.valvoza.shuzhigyl.databinding.HolderPopOrderSxBinding
import com.valvoza.shuzhigyl.databinding.ItemBaseSelectButtonBinding
import com.valvoza.shuzhigyl.databinding.ItemOrderSxBinding
import razerdp.basepopup.BasePopupWindow
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.baseall.showDate
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

/*订单筛选弹窗*/
class OrderSxPopHolder(activitySl: BaseActivitySl<*>, val back:  (String?,String?,String?,String?,String?)->Unit) :
   BaseRecycleViewDataVBHolderSl<OderSxBean, ItemOrderSxBinding>(activitySl) {
    /**
     * Created on the first show call and reused afterwards, so the popup keeps its views and
     * selections between openings.
     */
    private var pop: BasePopupWindow? = null
    /**
     * Shared by getRootView and getRecyclerView; whichever runs first inflates it, so both return
     * views from one layout instance.
     */
    var bindingNew: HolderPopOrderSxBinding? = null
    private var headBinding: HeadSxBinding? = null
    override fun getRootView(): View {
        if (bindingNew == null) {  //是否已经初始化
            bindingNew = HolderPopOrderSxBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.root        //返回当前view对应的root
    }

    override fun getRecyclerView(): MaxHeightRecyclerView? {
        if (bindingNew == null) {  //是否已经初始化
            bindingNew = HolderPopOrderSxBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.rvPop
    }

    /**
     * Uses bindingNew with !!, so the root binding must already be inflated when this runs.
     */
    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<OderSxBean, ItemOrderSxBinding>,
        rv: MaxHeightRecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
          headBinding = HeadSxBinding.inflate(activity.layoutInflater)
          // The overlay vTcBg is shown while the date picker is open and hidden again by the
          // picker's dismiss listener; the tapped text view is passed as the picker's target.
          headBinding!!.tvBeginTime.setOnClickListener {
              bindingNew!!.vTcBg.visibility=View.VISIBLE
              showDate(activity, headBinding!!.tvBeginTime,"yyyy-MM-dd", outColor = UIUtilsSl.getColor(R.color.transparent), decorView = bindingNew!!.root, dismissListener = {
                  bindingNew!!.vTcBg.visibility = View.GONE
              })
          }
          headBinding!!.tvEndTime.setOnClickListener {
              bindingNew!!.vTcBg.visibility = View.VISIBLE
              showDate(activity, headBinding!!.tvEndTime,"yyyy-MM-dd", outColor = UIUtilsSl.getColor(R.color.transparent) ,decorView = bindingNew!!.root, dismissListener = {
                  bindingNew!!.vTcBg.visibility = View.GONE
              })
          }
        // Reset clears both dates to empty text and, in every group, checks only the option at
        // index 0; a group whose list is empty or null is left unchanged.
        bindingNew!!.tvCz.setOnClickListener {
            headBinding!!.tvBeginTime.text=""
            headBinding!!.tvEndTime.text=""
            adapter.data.forEach {
                it.sx_item_list?.forEachIndexed { index, value ->
                    value.is_check = index==0
                }
            }
            adapter.notifyDataSetChanged()
        }
        bindingNew!!.vOut.setOnClickListener {
            dismiss()
        }
        // Dates are read back from the header text, so an unpicked or reset date arrives as an
        // empty string, not null.
        bindingNew!!.tvOk.setOnClickListener {
            val beginTime = headBinding!!.tvBeginTime.text.toString()
            val endTime = headBinding!!.tvEndTime.text.toString()
            var beginState:String?=null;var endState:String?=null;var thirdState:String?=null
            // Only groups 0, 1 and 2 are read and later groups are ignored; a group with no
            // checked option leaves its value null, and if several are checked the first wins.
            adapter.data.forEachIndexed{ index, value ->
                value.sx_item_list?.firstOrNull { it.is_check }?.let {
                    when(index) {
                        0-> beginState=it.type
                        1 -> endState=it.type
                        2 -> thirdState=it.type
                    }
                }
            }
            // Argument order is begin date, end date, then the types picked in group 0, group 2
            // and group 1.
            back.invoke(beginTime,endTime,beginState,thirdState,endState)
            dismiss()
        }
        // The header is added as the adapter's header view, so it scrolls with the group list.
        adapter.addHeaderView(headBinding!!.root)
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemOrderSxBinding =
        ItemOrderSxBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    /**
     * Drops both bindings; getRootView and getRecyclerView would inflate a new root binding if
     * called again.
     */
    override fun onDestroy() {
        super.onDestroy()
        bindingNew = null
        headBinding = null
    }

    override fun initListener() {

    }

    override fun onItemClick(
        item: OderSxBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
    }

    /**
     * Called for each group row; recycled rows keep their nested adapter, so only the title and
     * the option list are rebound.
     */
    override fun setData(
        itemViewBinding: ItemOrderSxBinding,
        item: OderSxBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.apply {
            tvStateName.text = item.sx_title
            // Reuses the nested adapter already attached to rvItem and only creates a grid adapter
            // (3 columns, with the given divider drawable) when none exists yet.
            val adapter: DefaultRecyclerAdapter<OderSxBeanItem, ItemBaseSelectButtonBinding> =
                itemViewBinding.rvItem.adapter as DefaultRecyclerAdapter<OderSxBeanItem, ItemBaseSelectButtonBinding>?
                    ?: DefaultRecyclerAdapter.getInstanceGridLayout(itemViewBinding.rvItem,object :
                        BaseAdapterInterface<OderSxBeanItem, ItemBaseSelectButtonBinding> {
                        override fun setData(
                            itemViewBinding: ItemBaseSelectButtonBinding,
                            item: OderSxBeanItem,
                            layoutPosition: Int,
                            itemViewType: Int,
                            helper: BaseViewHolder
                        ) {
                            itemViewBinding.tvItem.apply {
                                // The checked option is disabled, so tapping it again still runs
                                // the click handler but changes nothing visible.
                                isEnabled = !item.is_check
                                text = item.title
                            }
                        }

                        override fun initItemViewBinding(
                            parent: ViewGroup,
                            viewType: Int
                        ): ItemBaseSelectButtonBinding =
                            ItemBaseSelectButtonBinding.inflate(
                                LayoutInflater.from(
                                    parent.context
                                ), parent, false
                            )

                    }, object : DefaultRecyclerAdapter.OnItemClick<OderSxBeanItem> {
                        override fun onItemClick(
                            item: OderSxBeanItem,
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            //单选：只保留当前点击项为选中
                            adapter?.data?.forEachIndexed { index, value ->
                                (value as OderSxBeanItem).is_check = index == position
                            }
                            // Clicking position 1 in options [A, B, C] leaves only B checked, then
                            // redraws the whole grid.
                            adapter?.notifyDataSetChanged()
                        }
                    }, 3, R.drawable.fenge_line_7_tran)
            // Options are bound by reference, so is_check changes made in the grid are the same
            // objects read by reset and confirm.
            adapter.setList(item.sx_item_list)
        }
    }


    /**
     * Popup settings are applied only on first creation; later calls just show it again at the new
     * anchor.
     */
    fun show(view: View) {
        if (pop == null) {
            pop=object : BasePopupWindow(activity) {}
            pop?.setContentView(getRootView())
            pop?.setAlignBackground(true)
            pop?.setAlignBackgroundGravity(Gravity.TOP)
            pop?.setBackgroundColor(UIUtilsSl.getColor(R.color.bg_trans_gray_40))
            pop?.setPopupGravityMode(
                BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,
                BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR
            )
            // Combined with the gravity modes above, the popup opens below the anchor and aligned
            // to its right side, with the gray background starting at its top edge.
            pop?.setPopupGravity(Gravity.BOTTOM or Gravity.RIGHT)
        }
        pop?.showPopupWindow(view)

    }

    /**
     * Does nothing if show has never been called, since pop is still null.
     */
    fun dismiss() {
        pop?.dismiss(true)
    }

    override fun isUseDefault(): Boolean = false

    override fun setFGLine(rv: RecyclerView) {

    }
}
