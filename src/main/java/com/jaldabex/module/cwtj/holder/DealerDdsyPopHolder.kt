/*
 * Shows filter groups in a popup anchored below a view, each group a title row with its options in
 * a three-column grid. Tapping an option checks it, clears one other checked option, and reports
 * the option through back with false before closing the popup. Any other close reports null with
 * true, told apart by the userDissmiss flag, which dismiss() sets and show() clears. The popup
 * layout binding is inflated once on first use and dropped in onDestroy.
 */
package com.jaldabex.module.cwtj.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.freddy.silhouette.ext.dp
import com.jaldabex.library.base.bean.OderSxBean
import com.jaldabex.library.base.bean.OderSxBeanItem
import com.jaldabex.library.base.databinding.HolderPopListSelectBinding
import com.jaldabex.library.base.databinding.ItemDaySxBinding
import com.jaldabex.library.base.databinding.ItemTitleRvSxBinding

import razerdp.basepopup.BasePopupWindow

import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

class DealerDdsyPopHolder(activitySl: BaseActivitySl<*>, val back: (OderSxBeanItem?, Boolean) -> Unit) :
    BaseRecycleViewDataVBHolderSl<OderSxBean, ItemTitleRvSxBinding>(activitySl) {

    /**
     * Null until getRootView or getRecyclerView first runs, and again after onDestroy.
     */
    var bindingNew: HolderPopListSelectBinding? = null
    /**
     * Built on the first show call and reused after that, so its settings and dismiss listener are
     * applied only once.
     */
    private var pop: BasePopupWindow? = null
    /**
     * True only while a close comes from a tap on an option, which keeps the dismiss listener from
     * reporting a second time.
     */
    var userDissmiss = false

    // Inflates the popup layout on first use
    private fun getDataBinding(): HolderPopListSelectBinding {
        if (bindingNew == null) {
            bindingNew = HolderPopListSelectBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!
    }

    override fun getRootView(): View {
        return getDataBinding().root
    }

    override fun getRecyclerView(): MaxHeightRecyclerView {
        return getDataBinding().rvPopSelect
    }

    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<OderSxBean, ItemTitleRvSxBinding>,
        rv: MaxHeightRecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
        // Caps the list at four fifths of the screen height: on a 2000 px screen it stops growing
        // at 1600 px and scrolls after that.
        rv.setMaxHeight(UIUtilsSl.getScreenHeight() * 4 / 5)
        rv.setPadding(0, 0, 0, UIUtilsSl.dip2px(13))
    }

    override fun initListener() {

    }

    override fun isUseDefault(): Boolean {
        return false
    }

    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                activity,
                RecyclerView.VERTICAL,
                R.drawable.fenge_line_2,
                13.dp
            )
        )
    }

    /**
     * Inflated without attaching to parent; the adapter adds the view itself.
     */
    override fun getItemViewBinding(parent: ViewGroup): ItemTitleRvSxBinding {
        return ItemTitleRvSxBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun setData(
        itemViewBinding: ItemTitleRvSxBinding, item: OderSxBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvStateName.text = item.sx_title
        // A recycled row keeps the grid adapter it already has, so each row view builds its
        // adapter once and later binds only swap the list.
        var adapterItem =
            itemViewBinding.rvItem.adapter as DefaultRecyclerAdapter<OderSxBeanItem, ItemDaySxBinding>?
        if (adapterItem == null) {
            // Three columns with a transparent divider; the option click handler is set up here,
            // once per row view.
            adapterItem = DefaultRecyclerAdapter.getInstanceGridLayout(
                itemViewBinding.rvItem,
                object :
                    BaseAdapterInterface<OderSxBeanItem, ItemDaySxBinding> {
                    override fun setData(
                        itemViewBinding: ItemDaySxBinding,
                        item: OderSxBeanItem,
                        layoutPosition: Int,
                        itemViewType: Int,
                        helper: BaseViewHolder
                    ) {
                        itemViewBinding.tvItem.text = item.title
                        itemViewBinding.tvItem.isSelected = item.is_check
                    }

                    override fun initItemViewBinding(
                        parent: ViewGroup,
                        viewType: Int
                    ): ItemDaySxBinding {
                        return ItemDaySxBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    }
                }, object : DefaultRecyclerAdapter.OnItemClick<OderSxBeanItem> {
                    override fun onItemClick(
                        item: OderSxBeanItem,
                        adapterItem: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        // Set without checking the old state, so tapping an option that is already
                        // checked still reports it and closes the popup.
                        item.is_check = true
                        adapterItem?.notifyItemChanged(position)
                        // Uncheck the first other checked item across all groups
                        run breakAll@{
                            // adapter is the holder's group list, not the grid adapter passed into
                            // this callback. Options with the same title as the tapped one are
                            // skipped. The search stops at the first match, so any further checked
                            // options stay checked. Example: groups [x checked, y] and [z];
                            // tapping z checks z, clears x, refreshes group row 0 and stops.
                            adapter?.data?.forEachIndexed { integer, oderSxBean ->
                                oderSxBean.sx_item_list?.forEachIndexed { index, oderSxBeanItem ->
                                    if (oderSxBeanItem.title != item.title) {
                                        if (oderSxBeanItem.is_check) {
                                            oderSxBeanItem.is_check = false
                                            adapter?.notifyItemChanged(integer)
                                            return@breakAll
                                        }
                                    }
                                }
                            }
                        }
                        // false marks a real choice; the dismiss listener sends null with true for
                        // every other close.
                        back.invoke(item, false)
                        dismiss()
                    }
                }, 3, R.drawable.fenge_line_7_tran
            )
        }
        adapterItem.setList(item.sx_item_list)
    }


    fun show(view: View) {
        // Cleared on each show so that a close by an outside tap or back press is reported again.
        userDissmiss = false
        if (pop == null) {
            pop = object : BasePopupWindow(activity) {}
            pop?.setContentView(getRootView())
            pop?.setAlignBackground(true)
            pop?.setAlignBackgroundGravity(Gravity.TOP)
            pop?.setPopupGravityMode(
                BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,
                BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR
            )
            pop?.setPopupGravity(Gravity.BOTTOM)

            pop?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    // Skipped after dismiss(), because the tapped option was already reported.
                    if (!userDissmiss) {
                        back.invoke(null, true)
                    }
                }
            })
        }
        pop?.showPopupWindow(view)


    }

    fun dismiss() {
        // Set before the popup closes, so the listener sees it whenever it runs.
        userDissmiss = true
        pop?.dismiss(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The next getDataBinding call inflates a new binding.
        bindingNew = null
    }

    /**
     * Taps on group rows do nothing; options are chosen only in the nested grid.
     */
    override fun onItemClick(
        item: OderSxBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
    }

}
