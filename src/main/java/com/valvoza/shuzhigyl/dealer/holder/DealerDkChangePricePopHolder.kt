/*
 * Shows a bottom popup holding a list of DealerGoods rows, with its height capped at three fifths
 * of the screen and a close button. The popup layout binding is inflated lazily by whichever of
 * getRootView or getRecyclerView runs first, and both return views from that one binding. show
 * builds the BasePopupWindow on first use around rootView and reuses it afterwards. dismiss hides
 * it, and onDestroy drops the binding.
 */
package com.valvoza.shuzhigyl.dealer.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.databinding.HolderPopDealerChangePriceBinding
import com.jaldabex.module.dealer.databinding.ItemDealerPopGoodsDkBinding
import com.valvoza.shuzhigyl.bean.DealerGoods

import razerdp.basepopup.BasePopupWindow

import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

class DealerDkChangePricePopHolder(activity: BaseMVVMActivity<*, *>) :
    BaseRecycleViewDataVBHolderSl<DealerGoods, ItemDealerPopGoodsDkBinding>(activity) {

    /**
     * Created on the first show call and reused; stays null until then.
     */
    private var pop: BasePopupWindow? = null
    var bindingNew: HolderPopDealerChangePriceBinding? = null

    override fun getRootView(): View {
        if (bindingNew == null) {
            // Inflated via reflection with only a LayoutInflater, so the layout is created without
            // a parent.
            bindingNew = HolderPopDealerChangePriceBinding::class.java.getMethod(
                "inflate", LayoutInflater::class.java
            ).invoke(null, activity.layoutInflater) as HolderPopDealerChangePriceBinding
        }
        return bindingNew!!.root
    }

    override fun getRecyclerView(): MaxHeightRecyclerView {
        if (bindingNew == null) {
            bindingNew = HolderPopDealerChangePriceBinding::class.java.getMethod(
                "inflate", LayoutInflater::class.java
            ).invoke(null, activity.layoutInflater) as HolderPopDealerChangePriceBinding
        }
        return bindingNew!!.rvPop
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemDealerPopGoodsDkBinding =
        ItemDealerPopGoodsDkBinding::class.java.getMethod(
            "inflate", LayoutInflater::class.java
        ).invoke(null, activity.layoutInflater) as ItemDealerPopGoodsDkBinding

    override fun initListener() {

    }

    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<DealerGoods, ItemDealerPopGoodsDkBinding>,
        rv: MaxHeightRecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
        // Integer maths multiplies before dividing, so a 2400 px screen gives 2400 * 3 / 5 = 1440
        // px.
        rv.layoutParams.height = UIUtilsSl.getScreenHeight() * 3 / 5
        // Relies on bindingNew having already been inflated by getRootView or getRecyclerView; the
        // !! throws otherwise.
        bindingNew!!.ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun setFGLine(rv: RecyclerView) {

    }

    override fun isUseDefault(): Boolean = false

    override fun setData(
        itemViewBinding: ItemDealerPopGoodsDkBinding,
        item: DealerGoods,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {

    }

    override fun onItemClick(
        item: DealerGoods,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

    }

    fun show() {
        if (pop == null) {
            pop = object : BasePopupWindow(activity) {}
            // rootView calls getRootView, which inflates the binding if needed, so the popup shows
            // the same layout that holds rvPop.
            pop!!.contentView = rootView
            pop!!.setKeyboardAdaptive(true)
            pop!!.setPopupGravity(Gravity.BOTTOM)
        }
        pop!!.showPopupWindow()
    }

    fun dismiss() {
        // The safe call makes this a no-op if show has never been called.
        pop?.dismiss(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference so a later getRootView or getRecyclerView call inflates a new
        // binding.
        bindingNew = null
    }
}
