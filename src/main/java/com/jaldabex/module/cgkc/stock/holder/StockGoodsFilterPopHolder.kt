/*
 * Shows a filter popup under an anchor view: a list of filter groups, each with a three-column
 * grid of single-choice buttons. The popup reports a selected type back through the callback. The
 * holder's list binds each CgkcGoodsFilterBean to a row, and each row holds an inner grid adapter
 * for that group's items. The root view and the recycler come from one lazily inflated binding, so
 * whichever is requested first inflates it. The popup window is built on the first show and reused
 * afterwards.
 */
package com.jaldabex.module.cgkc.stock.holder

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.CgkcGoodsFilterBean
import com.jaldabex.module.cgkc.bean.CgkcGoodsFilterItemBean
import com.jaldabex.module.cgkc.databinding.CgkcHolderPopOrderSxBinding
import com.jaldabex.module.cgkc.databinding.CgkcItemBaseSelectButtonBinding
import com.jaldabex.module.cgkc.databinding.ItemPopStockGoodsFilterBinding

import razerdp.basepopup.BasePopupWindow

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

class StockGoodsFilterPopHolder(
    fragment: BaseFragmentSl<*, *>,
    var callback: (type: Int?) -> Unit
) :
    BaseRecycleViewDataVBHolderSl<CgkcGoodsFilterBean, ItemPopStockGoodsFilterBinding>(fragment) {
    /**
     * Created by getRootView or getRecyclerView, whichever runs first. It is set back to null in
     * onDestroy, so a later call to either inflates a new binding.
     */
    var bindingNew: CgkcHolderPopOrderSxBinding? = null
    override fun getRootView(): View {
        if (null == bindingNew) {
            bindingNew = bindInflate()
        }
        return bindingNew!!.root
    }

    override fun getRecyclerView(): MaxHeightRecyclerView? {
        if (null == bindingNew) {
            bindingNew = bindInflate()
        }
        return bindingNew!!.rvPop
    }

    override fun initListener() {
        bindingNew?.tvOk?.setOnClickListener {
            // Reads only the first group's items and passes the type of the first checked entry.
            // It passes null when there is no data, the first group's list is empty or null, or
            // nothing is checked.
            callback(data?.get(0)?.sx_item_list?.firstOrNull { it.is_check() }?.type)
        }
        bindingNew?.tvCz?.setOnClickListener {
            // Reset reports null, the same value confirm gives when nothing is checked. It leaves
            // the items' is_check flags as they are.
            callback(null)
        }
    }

    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<CgkcGoodsFilterBean, ItemPopStockGoodsFilterBinding>,
        rv: MaxHeightRecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemPopStockGoodsFilterBinding {
        // Calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) by reflection
        // with attachToParent false, so the RecyclerView attaches the row view itself.
        return ItemPopStockGoodsFilterBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        ).invoke(
            null,
            LayoutInflater.from(parent.context), parent, false
        ) as ItemPopStockGoodsFilterBinding
    }

    override fun onItemClick(
        item: CgkcGoodsFilterBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
    }

    override fun setFGLine(rv: RecyclerView) {
    }

    private var pop: BasePopupWindow? = null
    fun show(view: View) {
        // The popup is configured only on the first call and then reused, so its content view and
        // gravity settings are applied once.
        if (null == pop) {
            pop = object : BasePopupWindow(activity) {}
            pop!!.setContentView(getRootView())
            pop!!.setAlignBackground(true)
            // The dimmed background is aligned to the top edge. The popup's placement is worked
            // out relative to the anchor using bottom|right gravity.
            pop!!.setAlignBackgroundGravity(Gravity.TOP)
            pop!!.setBackgroundColor(UIUtilsSl.getColor(R.color.bg_trans_gray_40))
            pop!!.setPopupGravityMode(
                BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,
                BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR
            )
            pop!!.setPopupGravity(Gravity.BOTTOM or Gravity.RIGHT)
        }
        pop!!.showPopupWindow(view)
    }

    fun dismiss() {
        // Before the first show, pop is still null and this call does nothing.
        pop?.dismiss(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown. The next getRootView or getRecyclerView call inflates a
        // fresh binding.
        bindingNew = null
    }

    override fun isUseDefault(): Boolean {
        return false
    }

    override fun setData(
        itemViewBinding: ItemPopStockGoodsFilterBinding,
        item: CgkcGoodsFilterBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder,
    ) {
        itemViewBinding.tvStateName.text = item.sx_title
        // The inner adapter is stored on the row's RecyclerView, so it is created only the first
        // time a row view is bound. Recycled rows reuse it, and only its list is replaced below.
        var adapter = itemViewBinding.rvItem.adapter as DefaultRecyclerAdapter<CgkcGoodsFilterItemBean, CgkcItemBaseSelectButtonBinding>?
        if (null == adapter) {
            // Builds a three-column grid using the given divider drawable. The click handler is
            // attached once, together with the adapter.
            adapter = DefaultRecyclerAdapter.getInstanceGridLayout(
                itemViewBinding.rvItem,
                object :
                    BaseAdapterInterface<CgkcGoodsFilterItemBean, CgkcItemBaseSelectButtonBinding> {
                    @SuppressLint("SetTextI18n")
                    override fun setData(
                        itemViewBinding: CgkcItemBaseSelectButtonBinding,
                        item: CgkcGoodsFilterItemBean,
                        layoutPosition: Int,
                        itemViewType: Int,
                        helper: BaseViewHolder
                    ) {
                        // A checked entry is drawn in the view's disabled state, and unchecked
                        // entries are drawn enabled.
                        itemViewBinding.tvItem.isEnabled = !item.is_check()
                        itemViewBinding.tvItem.text = item.title
                    }

                    override fun initItemViewBinding(
                        parent: ViewGroup,
                        viewType: Int
                    ): CgkcItemBaseSelectButtonBinding {
                        return CgkcItemBaseSelectButtonBinding::class.java.getMethod(
                            "inflate",
                            LayoutInflater::class.java,
                            ViewGroup::class.java,
                            Boolean::class.javaPrimitiveType
                        ).invoke(
                            null,
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        ) as CgkcItemBaseSelectButtonBinding
                    }
                }, object : DefaultRecyclerAdapter.OnItemClick<CgkcGoodsFilterItemBean> {
                    override fun onItemClick(
                        item: CgkcGoodsFilterItemBean,
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        // single choice: only the clicked entry stays checked
                        adapter?.data?.forEach { (it as CgkcGoodsFilterItemBean).is_check = it == item }
                        // The whole list is redrawn because two entries change. For example, with
                        // [A checked, B, C], clicking C sets A to false and C to true.
                        adapter?.notifyDataSetChanged()
                    }
                }, 3, R.drawable.fenge_line_7_tran
            )
        }
        // Replaces the grid's items with this group's list. The click handler writes is_check into
        // these same beans, so a selection stays in the data across rebinds and later shows of the
        // popup.
        adapter.setList(item.sx_item_list)
    }
}
