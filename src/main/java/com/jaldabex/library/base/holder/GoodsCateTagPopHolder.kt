/*
 * Shows a multi-select tag list inside an anchored popup and reports the checked tags when the
 * popup closes. One HolderPopSelectBinding is inflated lazily and shared between the root view and
 * the recycler view, and each TagX row is drawn from its is_check flag. Taps toggle that flag, the
 * reset button clears every flag, and the confirm button only dismisses. Each dismissal, by button
 * or otherwise, runs makeSure, which joins the checked ids and names into comma lists and passes
 * them to back before calling the optional dismissListener.
 */
package com.jaldabex.library.base.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.bean.TagX
import com.jaldabex.library.base.databinding.HolderPopSelectBinding
import com.jaldabex.library.base.databinding.ItemCateBrandBinding

import razerdp.basepopup.BasePopupWindow

import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.baseall.RecycleListStytle
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

/**
 * back receives the comma-joined ids first and the matching names second.
 */
class GoodsCateTagPopHolder(val fragment: BaseFragmentSl<*,*>, val back:((tagId:String,tagName:String)->Unit)) : BaseRecycleViewDataVBHolderSl<TagX,ItemCateBrandBinding>(fragment) {

    /**
     * Created on the first show and reused afterwards, so the content view, gravity settings and
     * dismiss listener are set up only once.
     */
    private var pop: BasePopupWindow? = null
    var dismissListener: BasePopupWindow.OnDismissListener? = null
    var bindingNew : HolderPopSelectBinding ?= null
    override fun getRootView(): View {
        if (bindingNew == null){
            // Whichever of getRootView and getRecyclerView runs first inflates the shared binding,
            // and the other then reuses it.
            val invoke = HolderPopSelectBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, activity.layoutInflater)
            bindingNew = invoke as HolderPopSelectBinding
        }
        return bindingNew!!.root
    }

    override fun getRecyclerView(): MaxHeightRecyclerView {
        if (bindingNew == null){
            val invoke = HolderPopSelectBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, activity.layoutInflater)
            bindingNew = invoke as HolderPopSelectBinding
        }
        return bindingNew!!.rvPopSelect
    }

    override fun getListStyle(rv: RecyclerView): Int {
        // Uses a list layout when fragmentSl is an OtherListStyle and a grid layout otherwise.
        return if (fragmentSl is OtherListStyle){
            RecycleListStytle.list_style
        }else{
            RecycleListStytle.grid_style
        }
    }
    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<TagX, ItemCateBrandBinding>,
        rv: MaxHeightRecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
        // Caps the list at a third of the screen height, for example 600 px on an 1800 px screen;
        // longer lists scroll.
        rv.maxHeight = UIUtilsSl.getScreenHeight() / 3
        rv.setPadding(UIUtilsSl.dip2px(20), UIUtilsSl.dip2px(8), UIUtilsSl.dip2px(20), UIUtilsSl.dip2px(8))
        // Depends on bindingNew already being inflated, which getRecyclerView does.
        bindingNew!!.tvCz.setOnClickListener { clear() }
        // Confirming only needs a dismiss, because the dismiss listener collects the selection.
        bindingNew!!.tvOk.setOnClickListener { dismiss() }
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemCateBrandBinding {
        val invoke = ItemCateBrandBinding::class.java.getMethod("inflate",
            LayoutInflater::class.java, ViewGroup::class.java,Boolean::class.java)
            .invoke(null, LayoutInflater.from(parent.context),parent,false)
        return invoke as ItemCateBrandBinding
    }

    override fun setData(
        itemViewBinding: ItemCateBrandBinding,
        item: TagX,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // The check icon, text and row background all follow is_check, so rebinding after a toggle
        // repaints the whole row.
        itemViewBinding.ivSelect.visibility = if (item.is_check) View.VISIBLE else View.GONE
        itemViewBinding.tvSelect.text = item.tag
        itemViewBinding.tvSelect.isSelected = item.is_check
        itemViewBinding.llSelect.isSelected = item.is_check
    }

    override fun onItemClick(
        item: TagX,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Only the flag changes here; nothing is reported until the popup closes.
        item.is_check = !item.is_check
        adapter?.notifyItemChanged(position)
    }
    fun show(view: View){
        if (pop == null){
            pop = object : BasePopupWindow(fragment) {}
            pop!!.setContentView(getRootView())
            pop!!.setAlignBackground(true)
            pop!!.setAlignBackgroundGravity(Gravity.TOP or Gravity.LEFT)
            pop!!.setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR)
            pop!!.setPopupGravity(Gravity.BOTTOM or Gravity.LEFT)
            pop!!.onDismissListener = object : BasePopupWindow.OnDismissListener() {
                // makeSure runs before dismissListener, so the selection reaches back before any
                // outside listener reacts.
                override fun onDismiss() {
                    //如果关闭则确定选中
                    makeSure()
                    dismissListener?.onDismiss()
                }
            }
        }
        pop!!.showPopupWindow(view)
    }
    private fun makeSure() {
        var brandStr = StringBuilder()
        var brandId = StringBuilder()

        adapter?.data?.forEach {
            if (it.is_check){
                // A comma goes before every entry except the first. For example, checked tags A
                // (id 1) and C (id 3) produce back("1,3", "A,C"), and with nothing checked both
                // strings are empty.
                if (brandId.isNotEmpty()){
                    brandStr.append(",")
                    brandId.append(",")
                }
                brandStr.append(it.tag)
                brandId.append(it.tag_id)
            }
        }
        val brandIdStr = brandId.toString()
        val brandStrStr = brandStr.toString()
        back(brandIdStr,brandStrStr)
    }

    fun dismiss(){
        pop?.dismiss(true)
    }

    fun setOnDismissListener(listener: BasePopupWindow.OnDismissListener) {
        this.dismissListener = listener
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the binding so its views are not held after destroy; a later getRootView call
        // would inflate a new one.
        bindingNew = null
    }
    /**
     * 清空所有选项
     */
    fun clear(){
        // Only rows that were checked are notified, and back is not called until the next dismiss.
        adapter?.data?.forEachIndexed(){i,it->
            if (it.is_check){
                it.is_check = false
                adapter?.notifyItemChanged(i)
            }
        }
    }
    override fun initListener() {
    }

    override fun isUseDefault(): Boolean {
        return false
    }

    override fun setFGLine(rv: RecyclerView) {
    }
}
