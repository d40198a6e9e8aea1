/*
 * Builds a filter popup, shown below an anchor view, that pairs a start/end date choice with a
 * list of options and reports the result through back. The HolderPopTimeSelectBinding is inflated
 * lazily by whichever of getRootView or getRecyclerView runs first, and both return views from
 * that same binding. When typeMore is false, the list is a grid of ItemDaySxBinding cells. Its
 * selection is tracked either by currentSelectPosition (single) or by each item's
 * BaseNameIdInterface.is_check (multiple). When typeMore is true, each row is an OderSxBean with
 * its own inner grid of OderSxBeanItem whose is_check flags hold the selection. tvOk, tvCz and
 * vDis drive the result, reset and close paths, and userDissmiss decides whether closing also
 * calls back.
 */
package com.jaldabex.library.base.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.R
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.OderSxBean
import com.jaldabex.library.base.bean.OderSxBeanItem
import com.jaldabex.library.base.databinding.HolderPopTimeSelectBinding
import com.jaldabex.library.base.databinding.ItemDaySxBinding
import com.jaldabex.library.base.databinding.ItemTitleRvSxBinding
import com.jaldabex.library.base.inteface.BaseNameIdInterface

import razerdp.basepopup.BasePopupWindow

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.baseall.RecycleListStytle
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.showDate
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

/**
 * @param back 选中的item或者sx item列表、开始时间、结束时间、是否未经确认就关闭
 */
class DealerAllTimeSxPopHolder(
    val activitySl: BaseMVVMActivity<*,*>,
    val isSingleTimeSelect: Boolean = true,
    val isSingleRvSelect :Boolean = true,
    val typeMore: Boolean = false,
    val isSingleItemSelect :Boolean = true,
    val back: (data:Any?,strTime:String?,endTime:String?,isUserDissmiss :Boolean) -> Unit,
    ) : BaseRecycleViewDataVBHolderSl<Any, ViewBinding>(activitySl) {
    /**
     * Lazily inflated by getRootView or getRecyclerView and cleared in onDestroy; every later !!
     * access assumes it has already been inflated and not yet cleared.
     */
    var bindingNew: HolderPopTimeSelectBinding? = null
    /**
     * Optional hook, called after cz() when tvCz is tapped, so the caller can also reset its own
     * state.
     */
    var czListener: (()->Unit)? = null

    /**
     * Created on the first show() and reused afterwards, so the dismiss listener is registered
     * only once.
     */
    private var pop: BasePopupWindow? = null

    /**
     * Read by the dismiss listener: true suppresses the back call, false makes it call back(null,
     * null, null, true). dismiss() sets it, and show() resets it to false, so a close from outside
     * the popup also reports with the flag true.
     */
    var userDissmiss = false
    fun show(view: View) {
        userDissmiss = false
        if (pop == null) {
            // The content view comes from getRootView(), so the binding is inflated here if the
            // recycler setup has not done it yet.
            pop = object : BasePopupWindow(activity) {}.apply {
                setContentView(getRootView())
                setAlignBackground(true)
                setAlignBackgroundGravity(Gravity.TOP)
                setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,
                        BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR)
                setPopupGravity(Gravity.BOTTOM)

                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        if (!userDissmiss){
                            back(null,null,null,true)
                        }
                    }
                })
            }
        }
        pop!!.showPopupWindow(view)
    }

    /**
     * The default true is used after tvOk has already called back, so the listener stays silent
     * and back is not called twice. vDis passes false to get the null result.
     */
    fun dismiss(isUserDissmiss:Boolean = true){
        userDissmiss = isUserDissmiss
        pop?.dismiss(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        bindingNew = null
    }

    override fun getRootView(): View {
        if (bindingNew == null) {
            // Inflation goes through the binding class's static inflate(LayoutInflater) method,
            // called by reflection, with the activity's inflater.
            bindingNew = HolderPopTimeSelectBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, activity.layoutInflater) as HolderPopTimeSelectBinding
        }
        return bindingNew!!.root
    }

    /**
     * Repeats the lazy inflation from getRootView so that either method can run first and both
     * share one binding.
     */
    override fun getRecyclerView(): MaxHeightRecyclerView {
        if (bindingNew == null) {
            bindingNew = HolderPopTimeSelectBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, activity.layoutInflater) as HolderPopTimeSelectBinding
        }
        return bindingNew!!.rvPopSelect
    }


    /**
     * typeMore shows a vertical list of titled groups; otherwise the options form a flat grid.
     */
    override fun getListStyle(rv: RecyclerView): Int {
        return if (typeMore){
            RecycleListStytle.list_style
        }else{
            RecycleListStytle.grid_style
        }
    }

    /**
     * The outer grid has 4 columns when the grid style is in use.
     */
    override fun getSpanCount(): Int {
        return 4
    }

    override fun setMoreTypeView(adapter: DefaultRecyclerAdapter<Any, ViewBinding>, rv: MaxHeightRecyclerView) {
        super.setMoreTypeView(adapter, rv)
        // Caps the list height at four fifths of the screen; for example, a 2000 px screen gives
        // 1600 px.
        rv.maxHeight = (UIUtilsSl.screenHeight * 4 / 5)
        if (!typeMore){
            // The side and top padding is only applied in grid mode.
            rv.setPadding( UIUtilsSl.dip2px(13),UIUtilsSl.dip2px(10),UIUtilsSl.dip2px(13),0)
        }
        bindingNew!!.apply {
            tvStartTime.setOnClickListenerOnce {
                // This callback runs once a start date is picked. It first drops the single item
                // selection when an end date is already set. It then checks the picked date
                // against today and the end date, and on failure it clears the date, shows a toast
                // and calls show() on the callback argument again.
                showDate(activity,tvStartTime,"yyyy-MM-dd",booleanArrayOf(true,true,true,false,false,false),null,null,{
                    if (isSingleTimeSelect){
                        bindingNew!!.tvEndTime.text?.let {
                            if (!it.isNullOrBlank() && currentSelectPosition != -1){
                                val currentSelectPositionTemp = currentSelectPosition
                                currentSelectPosition = -1
                                adapter.notifyItemChanged(currentSelectPositionTemp)
                            }
                        }
                    }
                    // Dates are parsed with the yyyy-MM-dd pattern and compared by the parsed
                    // values. A start later than today is checked first, and only after that a
                    // start later than the end.
                    if (!bindingNew!!.tvStartTime.text.isNullOrEmpty() && TimeUtil.getStringToDate(bindingNew!!.tvStartTime.text.toString(),"yyyy-MM-dd") > TimeUtil.getStringToDate(
                            TimeUtil.getDateTime(),"yyyy-MM-dd")){
                        bindingNew!!.tvStartTime.text = ""
                        activitySl.showToast("开始时间不能大于今天")
                        it?.show()
                    }else if (!bindingNew!!.tvStartTime.text.isNullOrEmpty() && !bindingNew!!.tvEndTime.text.isNullOrEmpty() && TimeUtil.getStringToDate(bindingNew!!.tvStartTime.text.toString(),"yyyy-MM-dd") > TimeUtil.getStringToDate(bindingNew!!.tvEndTime.text.toString(),"yyyy-MM-dd")){
                        bindingNew!!.tvStartTime.text = ""
                        activitySl.showToast("开始时间不能大于结束时间")
                        it?.show()
                    }
                }, UIUtilsSl.getColor(R.color.transparent),bindingNew!!.root)
            }
            tvEndTime.setOnClickListenerOnce {
                // Mirrors the start-date callback, validating the end date against today and then
                // against the start date.
                showDate(activity,tvEndTime,"yyyy-MM-dd",booleanArrayOf(true,true,true,false,false,false),null,null,{
                    if (isSingleTimeSelect){
                        bindingNew!!.tvStartTime.text?.let {
                            if (!it.isNullOrBlank() && currentSelectPosition != -1){
                                val currentSelectPositionTemp = currentSelectPosition
                                currentSelectPosition = -1
                                adapter.notifyItemChanged(currentSelectPositionTemp)
                            }
                        }
                    }
                    if (!bindingNew!!.tvEndTime.text.isNullOrEmpty() && TimeUtil.getStringToDate(bindingNew!!.tvEndTime.text.toString(),"yyyy-MM-dd") > TimeUtil.getStringToDate(
                            TimeUtil.getDateTime(),"yyyy-MM-dd")){
                        bindingNew!!.tvEndTime.text = ""
                        activitySl.showToast("结束时间不能大于今天")
                        it?.show()
                    }else if (!bindingNew!!.tvEndTime.text.isNullOrEmpty() && !bindingNew!!.tvStartTime.text.isNullOrEmpty() && TimeUtil.getStringToDate(bindingNew!!.tvStartTime.text.toString(),"yyyy-MM-dd") > TimeUtil.getStringToDate(bindingNew!!.tvEndTime.text.toString(),"yyyy-MM-dd")){
                        bindingNew!!.tvEndTime.text = ""
                        activitySl.showToast("结束时间不能小于开始时间")
                        it?.show()
                    }
                }, UIUtilsSl.getColor(R.color.transparent),bindingNew!!.root)
            }

            tvCz.setOnClickListenerOnce {
                cz()
                czListener?.invoke()
            }
            tvOk.setOnClickListenerOnce {
                // In group mode or multi-select mode, the whole adapter list is sent and the
                // caller reads the is_check flags. Otherwise only the item at
                // currentSelectPosition is sent, or null when it is -1.
                if (typeMore || !isSingleItemSelect){
                    back.invoke(adapter.data,bindingNew!!.tvStartTime.text.toString(),bindingNew!!.tvEndTime.text.toString(),false)
                }else{
                    back.invoke(if (currentSelectPosition != -1){adapter.data.get(currentSelectPosition)}else{null},bindingNew!!.tvStartTime.text.toString(),bindingNew!!.tvEndTime.text.toString(),false)
                }
                dismiss()
            }

            // Closes with isUserDissmiss false, so the dismiss listener calls back with nulls and
            // the flag true.
            vDis.setOnClickListener {
                dismiss(false)
            }
        }
    }

    /**
     * Index of the selected cell in single-select grid mode, with -1 meaning nothing is selected;
     * onItemClick, cz and the date callbacks change it.
     */
    var currentSelectPosition = -1
    /**
     * Clears both date fields and the list selection. Group mode refreshes only the rows where a
     * flag was actually cleared. Single-select mode refreshes the previously selected index after
     * setting it to -1. Multi-select mode clears every checked BaseNameIdInterface and redraws the
     * whole list.
     */
    fun cz(){
        bindingNew!!.tvStartTime.text = ""
        bindingNew!!.tvEndTime.text = ""
        if (typeMore){
            adapter?.data?.forEachIndexed { index, any ->
                var isCHange = false
                (any as? OderSxBean)?.sx_item_list?.forEach {
                    if (it.is_check){
                        it.is_check = false
                        isCHange = true
                    }
                }
                if (isCHange){
                    adapter?.notifyItemChanged(index)
                }
            }
        }else{
            if (isSingleItemSelect){
                val currentSelectPositionTemp1 = currentSelectPosition
                currentSelectPosition = -1
                adapter?.notifyItemChanged(currentSelectPositionTemp1)
            }else{
                //多选
                adapter?.data?.filter {
                    (it is BaseNameIdInterface && it.is_check)
                }?.forEach {
                    (it as BaseNameIdInterface).is_check = false
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The row binding depends on the mode: group rows with a title and inner list, or plain option
     * cells. Both are inflated by reflection with attachToParent set to false.
     */
    override fun getItemViewBinding(parent: ViewGroup): ViewBinding {
        return if (typeMore){
            ItemTitleRvSxBinding::class.java.getMethod(
                "inflate",
                LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
            )
                .invoke(null, LayoutInflater.from(parent.context), parent, false) as ItemTitleRvSxBinding
        }else{
            ItemDaySxBinding::class.java.getMethod(
                "inflate",
                LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
            )
                .invoke(null, LayoutInflater.from(parent.context), parent, false) as ItemDaySxBinding
        }

    }

    /**
     * Adds two divider decorations that use the same drawable and differ only in the second
     * constructor argument.
     */
    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                activity, 1,
                tools.shenle.slbaseandroid.R.drawable.fenge_line_10_tran
            )
        )
        rv.addItemDecoration(
            DividerItemDecoration(
                activity, 0,
                tools.shenle.slbaseandroid.R.drawable.fenge_line_10_tran
            )
        )
    }

    /**
     * A null or blank title hides the title view instead of showing it empty.
     */
    fun showTimeTitle(timeTitle:String?){
        bindingNew!!.tvTimeTitle.apply {
            visibility = if (timeTitle.isNullOrBlank()){
                View.GONE
            }else{
                View.VISIBLE
            }
            text = timeTitle
        }
    }

    /**
     * Presets the date fields directly, without the validation that runs when a date is picked.
     */
    fun setInitTime(startTime:String?,endTime:String?){
        bindingNew!!.tvStartTime.text = startTime
        bindingNew!!.tvEndTime.text = endTime
    }

    override fun getBulidFun(): Boolean = true

    override fun setData(
        itemViewBinding: ViewBinding,
        item: Any,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // The branch is chosen by the binding type, which getItemViewBinding has already matched
        // to typeMore.
        when(itemViewBinding){
            is ItemDaySxBinding -> {
                if (isSingleItemSelect){
                    // Single-select cells show the item's toString() and are highlighted only at
                    // currentSelectPosition.
                    itemViewBinding.tvItem.text = item.toString()
                    itemViewBinding.tvItem.isSelected = if (currentSelectPosition == layoutPosition){ true}else{false}
                }else{
                    if (item is BaseNameIdInterface){
                        itemViewBinding.tvItem.text = item.baseName
                        itemViewBinding.tvItem.isSelected = item.is_check
                    }else{
                        // Multi-select mode requires every item to implement BaseNameIdInterface,
                        // because the checked state is stored on the item itself.
                        throw Exception("item not BaseNameIdInterface")
                    }
                }
            }
            is ItemTitleRvSxBinding -> {
                if (item is OderSxBean) {
                    itemViewBinding.tvStateName.text = item.sx_title
                    // A recycled row keeps its inner adapter, so it is created only once per view
                    // and then refilled by setList.
                    var rvAdapterInner: DefaultRecyclerAdapter<OderSxBeanItem, ItemDaySxBinding>? =
                        itemViewBinding.rvItem.adapter as DefaultRecyclerAdapter<OderSxBeanItem, ItemDaySxBinding>?

                    if (rvAdapterInner == null) {
                        rvAdapterInner = DefaultRecyclerAdapter.getInstanceGridLayout(
                            itemViewBinding.rvItem,
                            object :BaseAdapterInterface<OderSxBeanItem,ItemDaySxBinding>{
                                override fun setData(itemViewBinding: ItemDaySxBinding,item: OderSxBeanItem,layoutPosition: Int,itemViewType: Int,helper: BaseViewHolder) {
                                    itemViewBinding.tvItem.text = item.title
                                    itemViewBinding.tvItem.isSelected = item.is_check
                                }

                                override fun initItemViewBinding(parent: ViewGroup,viewType: Int): ItemDaySxBinding {
                                    return ItemDaySxBinding::class.java.getMethod(
                                        "inflate",LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java).invoke(null, LayoutInflater.from(parent.context), parent, false) as ItemDaySxBinding
                                }
                            },
                            object: DefaultRecyclerAdapter.OnItemClick<OderSxBeanItem> {
                                override fun onItemClick(
                                    item: OderSxBeanItem,
                                    adapter: BaseQuickAdapter<*, *>,
                                    view: View,
                                    position: Int
                                ) {
                                    // Tapping an inner option always sets it checked; a tap here
                                    // never unchecks it.
                                    item.is_check = true
                                    adapter?.notifyItemChanged(position)
                                    // When isSingleRvSelect is true, the loop scans every group
                                    // for the first other checked option, unchecks it, refreshes
                                    // that outer row, and returns. For example, checking an option
                                    // in group 1 while group 0 has one checked refreshes row 0.
                                    if (isSingleRvSelect){
                                        //单选
                                        this@DealerAllTimeSxPopHolder.adapter?.data?.forEachIndexed { index, any ->
                                            (any as OderSxBean).sx_item_list?.forEachIndexed { indexInner, itemInner ->
                                                if (itemInner !== item && itemInner.is_check){
                                                    itemInner.is_check = false
                                                    this@DealerAllTimeSxPopHolder.adapter?.notifyItemChanged(index)
                                                    return
                                                }
                                            }
                                        }
                                    }else{
                                        //多选
                                        rvAdapterInner?.data?.forEachIndexed { index, itemInner ->
                                            if (itemInner.title != item.title && itemInner.is_check){
                                                itemInner.is_check = false
                                                rvAdapterInner?.notifyItemChanged(index)
                                                return
                                            }
                                        }
                                    }
                                }
                            },
                            3,
                            tools.shenle.slbaseandroid.R.drawable.fenge_line_7_tran
                        )
                    }
                    // Replaces the inner list with this group's sx_item_list on every bind, so a
                    // reused row shows the current group's options.
                    rvAdapterInner.setList(item.sx_item_list)

                }
            }
            else -> {}
        }
    }

    override fun initListener() {

    }

    override fun isUseDefault(): Boolean = false

    /**
     * Taps on outer rows only act in grid mode, because group rows handle selection through their
     * inner adapters.
     */
    override fun onItemClick(
        item: Any,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if (!typeMore){
            if (isSingleItemSelect){
                //单选
                if (currentSelectPosition != position){
                    val currentSelectPositionTemp1 = currentSelectPosition
                    currentSelectPosition = position
                    adapter?.notifyItemChanged(currentSelectPositionTemp1)
                    adapter?.notifyItemChanged(position)
                }
            }else{
                //多选
                if (item is BaseNameIdInterface) {
                    // Multi-select toggles the item's own flag, so selections survive rebinding
                    // and are read from adapter.data when tvOk sends them.
                    item.is_check = !item.is_check
                    adapter?.notifyItemChanged(position)
                }
            }
        }
    }
}
