/*
 * Shows a list of sort options in a popup, aligned to the anchor's left edge and below it, and
 * keeps one selected position. Rows come from setData, and taps go to onItemClick, which moves the
 * selection, rebinds both affected rows, calls back(item, position) and closes the popup. show
 * builds the popup once for the fragment and reuses it. The dismiss listener has no guard, so each
 * reported close also calls back(null, -1), including the one that follows a pick.
 */
package com.jaldabex.library.base.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.databinding.HolderPopListSelectBinding
import com.jaldabex.library.base.databinding.ItemCateSortBinding
import razerdp.basepopup.BasePopupWindow
import razerdp.basepopup.BasePopupWindow.GravityMode
import razerdp.basepopup.BasePopupWindow.OnDismissListener
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseBeanSl
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

/**
 * desc   :排序pop选择
 */
class GoodsCateSortPopHolder(val fragment: BaseFragmentSl<*,*>, val back: (BaseBeanSl?, Int) -> Unit) :
    BaseRecycleViewDataVBHolderSl<BaseBeanSl, ItemCateSortBinding>(fragment) {

    private var pop: BasePopupWindow? = null
    var bindingNew: HolderPopListSelectBinding? = null

    /**
     * Both this getter and getRecyclerView inflate the same binding lazily, so the popup content
     * and the list share one layout whichever is called first.
     */
    override fun getRootView(): View {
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

    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<BaseBeanSl, ItemCateSortBinding>,
        rv: MaxHeightRecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
        // Limits the list height to four fifths of the screen, e.g. at most 1600 px on a 2000 px
        // screen, with 13 dp padding on each side.
        rv.maxHeight = UIUtilsSl.screenHeight * 4 / 5
        rv.setPadding(UIUtilsSl.dip2px(13),0, UIUtilsSl.dip2px(13),0)

    }

    override fun getItemViewBinding(parent: ViewGroup): ItemCateSortBinding {
        return ItemCateSortBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun setFGLine(rv: RecyclerView) {
        super.setFGLine(rv)
    }

    override fun setData(
        itemViewBinding: ItemCateSortBinding,
        item: BaseBeanSl,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvSelect.text=item.name
        itemViewBinding.tvSelect.isSelected=currentSelectPosition==layoutPosition
        // The check icon is VISIBLE only on the selected row and GONE elsewhere, so unselected
        // rows leave no space for it.
        itemViewBinding.ivSelect.visibility=if(currentSelectPosition==layoutPosition) View.VISIBLE else View.GONE
    }

    var currentSelectPosition = -1  //当前选择

    override fun isUseDefault(): Boolean {
        return false
    }

    override fun onItemClick(
        item: BaseBeanSl, adapter: BaseQuickAdapter<*, *>,
        view: View, position: Int
    ) {
        // The previous index is captured before it is replaced so that row is rebound too. Tapping
        // the current row again skips back and only closes the popup.
        val lastSelect = currentSelectPosition
        if (currentSelectPosition != position) {
            currentSelectPosition = position
            adapter?.notifyItemChanged(lastSelect)
            adapter?.notifyItemChanged(position)
            back(item, position)
        }
        dismiss()
    }

    override fun initListener() {
    }


    fun show(view: View) {
        if (pop == null) {
            pop = object : BasePopupWindow(fragment) {}
            pop!!.setContentView(getRootView())
            pop!!.setAlignBackground(true)
            pop!!.setAlignBackgroundGravity(Gravity.TOP or Gravity.LEFT)
            pop!!.setPopupGravityMode(
                GravityMode.ALIGN_TO_ANCHOR_SIDE,
                GravityMode.RELATIVE_TO_ANCHOR
            )
            pop!!.setPopupGravity(Gravity.LEFT or Gravity.BOTTOM)


            pop!!.setOnDismissListener(object : OnDismissListener(){
                override fun onDismiss() {
                    // This runs on each reported close, so callers get back(null, -1) after
                    // back(item, position) when a pick closes the popup.
                    back(null,-1)
                }
            })
        }
        pop!!.showPopupWindow(view)

    }

    fun dismiss() {
        pop?.dismiss(true)
    }


    override fun onDestroy() {
        super.onDestroy()
        bindingNew = null
    }

    fun clear(){
        // Resets to -1 and rebinds the previously selected row without calling back.
        val lastSelect = currentSelectPosition
        currentSelectPosition = -1
        adapter?.notifyItemChanged(lastSelect)

    }
}
