/*
 * Shows a bottom popup where the user edits the unit prices of an order's goods and its shipping
 * fee, then submits them through the view model. show() stores the order id, sets the shipping
 * field, asks the view model for the goods and opens the popup, which is built on first use. The
 * goods list observed in init fills the adapter. Each row's price field writes edits back into its
 * item, and confirm validates those items and sends them. A "notify_order_item_refresh" event
 * shows its text as a toast and closes the popup.
 */
package com.jaldabex.module.ddgl.holder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.module.ddgl.bean.DdglOrderGoodsItem
import com.jaldabex.module.ddgl.bean.DdglOrderGoodsPriceItem
import com.jaldabex.module.ddgl.bean.DdglOrderListItem
import com.jaldabex.module.ddgl.databinding.DdglItemUpdateOrderPriceBinding
import com.jaldabex.module.ddgl.databinding.DdglPopUpdateOrderPriceBinding
import com.jaldabex.module.ddgl.view.afterTextChangedKeep2DecimalPlaces
import com.jaldabex.module.ddgl.viewmodel.DdglUpdateOrderPriceInterface
import com.jaldabex.module.ddgl.getGiftStr
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView
import razerdp.basepopup.BasePopupWindow

/**
 * 编辑订单价格弹窗
 */
class DdglUpdateOrderPricePopHolder(activity: BaseActivitySl<*>,
    val mViewModel: DdglUpdateOrderPriceInterface) :
    BaseRecycleViewDataVBHolderSl<DdglOrderGoodsItem, DdglItemUpdateOrderPriceBinding>(activity) {
    /**
     * Built on the first show() and reused by every later call.
     */
    private var pop: BasePopupWindow? = null

    init {
        // The cast requires the activity to be a LifecycleOwner, and both observers below are
        // bound to that lifecycle.
        val owner = activity as LifecycleOwner
        mViewModel.getOrderGoodsList().observe(owner) {
            adapter?.setList(it)
        }

        // This fires whether or not the popup is open; dismiss() does nothing until show() has
        // built the popup.
        LiveEventBus.get("notify_order_item_refresh", String::class.java)
            .observe(owner) {
                activity.showToast(it)
                dismiss()
            }
    }

    var bindingNew: DdglPopUpdateOrderPriceBinding? = null

    /**
     * This and getRecyclerView() inflate the same binding lazily, so whichever the base class
     * calls first creates it for both.
     */
    override fun getRootView(): View {
        if (bindingNew == null) {
            bindingNew = DdglPopUpdateOrderPriceBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.root
    }

    override fun getRecyclerView() = let {
        if (bindingNew == null) {
            bindingNew = DdglPopUpdateOrderPriceBinding.inflate(activity.layoutInflater)
        }
        bindingNew!!.rvPop
    }

    private var orderId:Int? = null

    override fun initListener() {
        bindingNew?.tvCancel?.setOnClickListener {
            dismiss()
        }
        bindingNew?.tvConfirm?.setOnClickListener {
            // The shipping fee is checked only while the field is visible; 0 is accepted and
            // negative values are rejected.
            if (bindingNew?.tetShippingPrice?.visibility == View.VISIBLE){
                if (bindingNew?.tetShippingPrice?.valueText.isNullOrEmpty()){
                    (activity as BaseActivitySl<*>).showToast("请输入运费")
                    return@setOnClickListener
                }
                val i = bindingNew?.tetShippingPrice?.valueText?.toDouble()
                if (i == null || i < 0) {
                    (activity as BaseActivitySl<*>).showToast("请输入运费，最低为0元")
                    return@setOnClickListener
                }
            }
            val list = ArrayList<DdglOrderGoodsPriceItem>()
            val allList: MutableList<DdglOrderGoodsItem>? = adapter?.data
            // One item with an empty price stops the whole submission, even if earlier items were
            // already collected.
            allList?.forEach {
                if (it.goods_price.isNullOrEmpty()){
                    (activity as BaseActivitySl<*>).showToast("请输入商品价格")
                    return@setOnClickListener
                }
                list.add(DdglOrderGoodsPriceItem(it.goods_id,
                    it.goods_sku_id, it.goods_price, it.order_son_id))
            }
            // Nothing is sent until show() has set orderId.
            orderId?.let { orderId ->
                // The shipping fee text is sent even when the field is hidden
                val shippingFee = bindingNew?.tetShippingPrice?.valueText
                mViewModel.updateOrderPrice(orderId,
                    if (shippingFee.isNullOrEmpty()) 0.0 else shippingFee.toDouble(), list)
            }
        }
        bindingNew?.ivCancel?.setOnClickListener {
            dismiss()
        }
    }

    override fun setMoreTypeView(adapter: DefaultRecyclerAdapter<DdglOrderGoodsItem, DdglItemUpdateOrderPriceBinding>, rv: MaxHeightRecyclerView) {
        super.setMoreTypeView(adapter, rv)
        // The list height is kept between one fifth and one half of the screen, for example 400 to
        // 1000 pixels on a 2000-pixel screen.
        rv.setMaxHeight(UIUtilsSl.getScreenHeight() * 1 / 2)
        rv.setMinimumHeight(UIUtilsSl.getScreenHeight() * 1 / 5)
    }

    override fun getItemViewBinding(parent: ViewGroup): DdglItemUpdateOrderPriceBinding {
        return DdglItemUpdateOrderPriceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }
    override fun setData(
        itemViewBinding: DdglItemUpdateOrderPriceBinding,
        item: DdglOrderGoodsItem,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        activity.loadImage(item.goods_thumbnail, itemViewBinding.ivGoods)
        itemViewBinding.tvGoodsName.text = item.act_flag.getGiftStr()+ item.goods_name
        itemViewBinding.tvGoodsDesc.text = item.sku_name
        val priceView = itemViewBinding.etGoodsPrice
        // A non-null tag shows that this recycled field already has its watcher, so only one
        // watcher is ever added per field.
        val hasWatcher = priceView.tag != null
        // With the tag cleared, the watcher ignores the text change made by setText, so the new
        // item's text is not written into the item this row showed before.
        priceView.tag = null
        // A null price is displayed as "0", but the item's goods_price stays null until the user
        // edits it, so confirm rejects it.
        priceView.setText(item.goods_price ?: "0")
        // From here on, edits go to the item now bound to this row.
        priceView.tag = item
        if (!hasWatcher) {
            priceView.afterTextChangedKeep2DecimalPlaces {
                (priceView.tag as? DdglOrderGoodsItem)?.goods_price = it
            }
        }
        itemViewBinding.tvGoodsCount.text = "x${item.goods_number}"
    }

    override fun isUseDefault(): Boolean {
        return false
    }

    override fun onItemClick(
        item: DdglOrderGoodsItem,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

    }

    override fun setFGLine(rv: RecyclerView) {

    }

    fun show(orderItem: DdglOrderListItem) {
        this.orderId = orderItem.order_id

        bindingNew?.tetShippingPrice?.let {
            // The field is hidden when delivery_type is 3, or when both the child order's shop
            // type and store type are 2.
            it.visibility = if (orderItem.delivery_type == 3 ||
                (orderItem.child_order?.shop?.type == 2 && orderItem.child_order?.store?.type == 2)){
                View.GONE
            }else{
                View.VISIBLE
            }
        }
        // The value is set even when the field is hidden, and confirm sends it either way.
        bindingNew?.tetShippingPrice?.valueText = orderItem.shipping_fee ?: "0"
        // The goods arrive later through the observer set up in init.
        mViewModel.getOrderGoodsList(orderItem)
        if (pop == null) {
            pop = object : BasePopupWindow(activity) {}
            pop!!.setContentView(rootView)
            // Keyboard adaptation lets the popup move so the soft keyboard does not cover the
            // price fields.
            pop!!.setKeyboardAdaptive(true)
            pop!!.setPopupGravity(Gravity.BOTTOM)
        }

        pop!!.showPopupWindow()
    }

    fun dismiss() {
        pop?.dismiss(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, the listeners' safe calls do nothing, and getRootView() would inflate a new
        // binding.
        bindingNew = null
    }

}
