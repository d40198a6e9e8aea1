/*
 * Shows a multi-select popup of brands below an anchor view. Tapping a row toggles that brand's
 * is_check flag, the reset button clears every check and the OK button only closes the popup. On
 * each dismissal, makeSure joins the ids and names of the checked brands with commas and passes
 * both strings to back. The list uses list style when the host fragment is a GoodsCateAllFragment
 * and grid style otherwise. The checked state lives on the Brand objects in the adapter data, so
 * it carries over when the same popup is opened again.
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
import com.jaldabex.library.base.databinding.HolderPopSelectBinding
import com.jaldabex.library.base.databinding.ItemCateBrandBinding
import com.valvoza.shuzhigyl.bean.Brand
import com.valvoza.shuzhigyl.main.fragment.GoodsCateAllFragment
import razerdp.basepopup.BasePopupWindow
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.baseall.RecycleListStytle
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

/**
 * 品牌列表控制器
 */
class GoodsCateBrandPopHolder(
    val fragment: BaseFragmentSl<*, *>,
    val back: ((brand_ids:String,brand_names:String) -> Unit)
) : BaseRecycleViewDataVBHolderSl<Brand, ItemCateBrandBinding>(fragment) {


    /**
     * Built lazily by show() and reused on later calls.
     */
    private var pop: BasePopupWindow? = null


    override fun initListener() {

    }

    /**
     * Inflated by whichever of getRootView or getRecyclerView runs first. onDestroy sets it back
     * to null.
     */
    var bindingNew: HolderPopSelectBinding? = null
    override fun getRootView(): View {
        if (bindingNew == null) {
            bindingNew = HolderPopSelectBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.root
    }

    override fun getRecyclerView(): MaxHeightRecyclerView {
        if (bindingNew == null) {
            bindingNew = HolderPopSelectBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.rvPopSelect
    }

    /**
     * 取决于调用的fragment
     */
    override fun getListStyle(rv: RecyclerView): Int {
        // Hosts of type GoodsCateAllFragment get a single-column list. Every other host gets a
        // grid.
        return if (getFragmentSl() is GoodsCateAllFragment) {
            RecycleListStytle.list_style
        } else {
            RecycleListStytle.grid_style
        }
    }

    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<Brand, ItemCateBrandBinding>,
        rv: MaxHeightRecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
        // Limits the list to a third of the screen height. For example, a 1920 px screen gives a
        // cap of 640 px.
        rv.maxHeight = UIUtilsSl.getScreenHeight() / 3
        rv.setPadding(
            UIUtilsSl.dip2px(20),
            UIUtilsSl.dip2px(8),
            UIUtilsSl.dip2px(20),
            UIUtilsSl.dip2px(8)
        )

        // The !! requires bindingNew to be inflated already, by getRootView or getRecyclerView,
        // before this method runs. Reset only unchecks items and does not call back.
        bindingNew!!.tvCz.setOnClickListener {
            clear()
        }

        // OK only closes the popup. The dismiss listener set in show() sends the result.
        bindingNew!!.tvOk.setOnClickListener {
            dismiss()
        }

    }

    override fun isUseDefault(): Boolean {
        return false
    }

    override fun setFGLine(rv: RecyclerView) {
        return
    }

    // 汇总选中品牌的id和名称并回调
    private fun makeSure() {
        // Both builders grow together, so checking brandIdStr alone decides when to add a
        // separator. Checked brands (1, "A") and (3, "C") produce "1,3" and "A,C".
        val brandStr = StringBuilder()
        val brandIdStr = StringBuilder()
        // If the adapter or its data is null, back still runs with two empty strings, and the same
        // happens when nothing is checked.
        adapter?.data?.let { all ->
            for (i in 0 until all.size) {
                if (all[i].is_check) {
                    if (brandIdStr.isNotEmpty()) {
                        brandStr.append(",")
                        brandIdStr.append(",")
                    }
                    brandStr.append(all[i].brand_name)
                    brandIdStr.append(all[i].brand_id)
                }
            }
        }
        back.invoke(brandIdStr.toString(), brandStr.toString())
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemCateBrandBinding {
        return ItemCateBrandBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun setData(
        itemViewBinding: ItemCateBrandBinding,
        item: Brand,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // The checked flag controls the tick icon and the selected state of both the text and its
        // container.
        itemViewBinding.ivSelect.isVisible = item.is_check
        itemViewBinding.tvSelect.text = item.brand_name
        itemViewBinding.tvSelect.isSelected = item.is_check
        itemViewBinding.llSelect.isSelected = item.is_check

    }

    override fun onItemClick(
        item: Brand,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Changes the flag on the data object itself and redraws only that row. The result is sent
        // later, on dismiss.
        item.is_check = !item.is_check
        adapter?.notifyItemChanged(position)
    }

    fun show(view: View) {
        if (pop == null) {
            val popupWindow = object : BasePopupWindow(fragment) {}
            pop = popupWindow
            popupWindow.setContentView(getRootView())
            popupWindow.setAlignBackground(true)
            popupWindow.setAlignBackgroundGravity(Gravity.TOP or Gravity.LEFT)
            popupWindow.setPopupGravityMode(
                BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,
                BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR
            )
            popupWindow.setPopupGravity(Gravity.BOTTOM or Gravity.LEFT)

            // makeSure runs on every dismissal, whether it comes from OK, from dismiss(), or from
            // the popup library closing itself.
            popupWindow.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    makeSure()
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

    /**
     * Unchecks only the items that are checked and refreshes each changed position on its own.
     */
    fun clear() {
        adapter?.data?.let {
            for (i in 0 until it.size) {
                if (it[i].is_check) {
                    it[i].is_check = false
                    adapter?.notifyItemChanged(i)
                }
            }
        }
    }
}
