/*
 * Binds the four cart row layouts: a goods row with a quantity stepper, a quantity dialog, a unit
 * picker and a nested list; an activity threshold header; an invalid-goods footer; and a gift
 * group. initItemViewBinding picks the binding from the view type, and setData then fills it by
 * checking both the binding class and the item class. Every quantity change goes through
 * fragment.editBuyNum. The number it returns is written back to the field and passed on to
 * fragment.changeNumPrice along with the row position.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.setShopFonntsNumBold
import com.jaldabex.library.base.setShopFonntsNumRegular
import com.valvoza.shuzhigyl.bean.CartActInfo
import com.valvoza.shuzhigyl.bean.CartGoodsBean
import com.valvoza.shuzhigyl.databinding.FootSxCartBinding
import com.valvoza.shuzhigyl.databinding.HeadCartMzBinding
import com.valvoza.shuzhigyl.databinding.ItemCartBinding
import com.valvoza.shuzhigyl.databinding.ItemCartOrderGiftBinding
import com.valvoza.shuzhigyl.main.holder.CartUnitSelectPopHolder
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerMultiAdapter
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * @Description: 购物车item的view
 */
class CartMainAdapterDelegate(val fragment: HomeCartFragment) :
    BaseAdapterInterface<Any, ViewBinding> {

    /**
     * Holds the dialog last returned by showMsgTC, and passes it back in on the next tap so that
     * call receives the previous instance.
     */
    var numEditTc: BaseMessageDialog? = null

    @SuppressLint("SetTextI18n")
    override fun setData(
        itemViewBinding: ViewBinding,
        item: Any,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // Each branch needs a matching binding and item class; if the pair does not match any
        // branch, nothing is bound.
        if (itemViewBinding is ItemCartBinding && item is CartGoodsBean) {
            setShopFonntsNumBold(itemViewBinding.tvPrice)
            itemViewBinding.tvOldPrice.setShopFonntsNumRegular()
            itemViewBinding.ivItemAdd.setOnClickListener {
                // Text that is empty or not numeric makes the add button start from 1 instead of
                // failing.
                val num = try {
                    itemViewBinding.etItemNum.text.toString().toInt() + 1
                } catch (ex: java.lang.Exception) {
                    1
                }
                // The last argument is true only when the bean's stored goods_number is above 0;
                // the initial call at the end of this branch passes false.
                fragment.editBuyNum(
                    itemViewBinding,
                    num,
                    item,
                    itemViewBinding.tvUnit.text.toString(),
                    (item.goods_number ?: 0) > 0
                ).apply {
                    // Inside apply, this is the Int returned by editBuyNum, so the field shows the
                    // adjusted count, not necessarily num.
                    itemViewBinding.etItemNum.setText(this.toString())
                    fragment.changeNumPrice(item, this, layoutPosition)
                }
            }
            itemViewBinding.ivItemCut.setOnClickListener {
                var num = try {
                    itemViewBinding.etItemNum.text.toString().toInt()
                } catch (ex: java.lang.Exception) {
                    0
                }
                // Stepping below min_volume drops straight to 0. For example, with min_volume 5
                // and 5 shown, 4 < 5 gives 0 rather than 4.
                num = if (num - 1 < item.min_volume) {
                    0
                } else {
                    num - 1
                }
                val newNum: Int = fragment.editBuyNum(
                    itemViewBinding,
                    num,
                    item,
                    itemViewBinding.tvUnit.text.toString(),
                    (item.goods_number ?: 0) > 0
                )
                // A result of 0 leaves the field's text unchanged, but changeNumPrice still
                // receives 0.
                if (newNum != 0)
                    itemViewBinding.etItemNum.setText(newNum.toString())
                fragment.changeNumPrice(item, newNum, layoutPosition)
            }
            // Here this refers to the delegate itself, which is handed to the confirm callback;
            // the dialog is prefilled with the bean's goods_number.
            itemViewBinding.etItemNum.setOnClickListener {
                numEditTc =
                    fragment.activity.showMsgTC(
                        numEditTc, CartNumEditTcCallback(
                            itemViewBinding,
                            item,
                            fragment,
                            layoutPosition
                        ),
                        "输入数量"
                    )
                        .setShowDscEdit(
                            "输入订购数",
                            item.goods_number.toString(),
                            InputType.TYPE_CLASS_NUMBER,
                            confirmCallback = CartNumEditConfirmCallback(
                                itemViewBinding,
                                item,
                                this
                            )
                        )
            }
            // The unit arrow is shown only when there are at least two units, and the click
            // handler below applies the same test, so a single unit opens no picker.
            itemViewBinding.ivUnit.visibility =
                if ((item.unit?.size ?: 0) > 1) View.VISIBLE else View.GONE
            itemViewBinding.llUnit.setOnClickListener {
                if ((item.unit?.size ?: 0) > 1) {
                    val unitHolder =
                        CartUnitSelectPopHolder(fragment, CartUnitSelectPopCallback(fragment, item))
                    unitHolder.setData(item.unit)
                    unitHolder.show(itemViewBinding.llUnit, item.unit_id)
                }
            }
            // A recycled row keeps its nested adapter, so one is created through
            // fragment.initItemGoodsAdapter only when none is attached yet.
            val shopAdapter =
                (itemViewBinding.rvBaseRecycleview.adapter as DefaultRecyclerMultiAdapter<Any, ViewBinding>?)
                    ?: fragment.initItemGoodsAdapter(itemViewBinding.rvBaseRecycleview)
            // The nested list is ordered as activity entries first, then the goods bean itself,
            // then its gift goods; null act_info or gift_goods just adds nothing.
            val goodsList = mutableListOf<Any>()
            item.act_info?.let { actList -> goodsList.addAll(actList) }
            goodsList.add(item)
            item.gift_goods?.let { giftList -> goodsList.addAll(giftList) }
            shopAdapter.setList(goodsList)

            // The unit name shown is the first unit whose unit_id equals the bean's; if none
            // matches, tvUnit keeps the text it already had.
            item.unit?.let { list ->
                for (unit in list) if (unit.unit_id == item.unit_id) {
                    itemViewBinding.tvUnit.text = unit.unit_name
                    break
                }
            }
            // These values are set after the click listeners are attached; the listeners read the
            // field and tvUnit when clicked, not when attached.
            itemViewBinding.etItemNum.setText(item.goods_number.toString())
            itemViewBinding.tvPrice.text = UIUtilsSl.formatMidPrice(item.sale_price!!, 12)
            itemViewBinding.tvOldPrice.text = UIUtilsSl.formatPrice(item.shop_price.toString())
            // OR-ing the strike-through flag has no further effect when a reused view already
            // carries it. The old price is hidden when shop_price is null or not above 0.
            itemViewBinding.tvOldPrice.apply {
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                visibility = if ((item.shop_price ?: 0f) > 0f) View.VISIBLE else View.GONE
            }
            // This runs after tvUnit is set, so editBuyNum receives the unit that is now shown;
            // its return value is not used here.
            fragment.editBuyNum(
                itemViewBinding,
                item.goods_number!!,
                item,
                itemViewBinding.tvUnit.text.toString(),
                false
            )
        } else if (itemViewBinding is HeadCartMzBinding && item is CartActInfo) {
            // The header shows angle_mark and lists the activity's discount entries through a
            // nested adapter, created once per view.
            itemViewBinding.tvMjName.text = item.angle_mark
            val jmAdapter = (itemViewBinding.rvMj.adapter as DefaultRecyclerAdapter<Any?, ViewBinding>?)
                ?: DefaultRecyclerAdapter.getInstanceLinearLayout(
                    itemViewBinding.rvMj, CartMjBindingAdapter()
                )
            jmAdapter.setList(item.discount)
        } else if (itemViewBinding is FootSxCartBinding && item is List<*>) {
            // The footer title counts every invalid entry in the list.
            itemViewBinding.tvSxName.text = "失效商品${item.size}件"
            val sxAdapter = (itemViewBinding.rvSxRecycleview.adapter as DefaultRecyclerAdapter<Any?, ViewBinding>?)
                ?: DefaultRecyclerAdapter.getInstanceLinearLayout(
                    itemViewBinding.rvSxRecycleview, CartSxBindingAdapter(fragment)
                )
            itemViewBinding.tvSxClear.setOnClickListener {
                // The clear button goes to the view model instead of this adapter's list, calling
                // delCartGoods with null and 1.
                fragment.mViewModel.delCartGoods(null, 1)
            }
            sxAdapter.setList(item)
        } else if (itemViewBinding is ItemCartOrderGiftBinding && item is List<*>) {
            // A gift group shows its list through a nested adapter, created once per view just as
            // in the other branches.
            val shopAdapter =
                (itemViewBinding.rvBaseRecycleview.adapter as DefaultRecyclerAdapter<Any?, ViewBinding>?)
                    ?: DefaultRecyclerAdapter.getInstanceLinearLayout(
                        itemViewBinding.rvBaseRecycleview, CartOrderGiftBindingAdapter(fragment)
                    )
            shopAdapter.setList(item)
        }
    }

    /**
     * The bindings are created by reflection, calling each class's static inflate(LayoutInflater,
     * ViewGroup, Boolean) with false so the view is not attached to the parent.
     */
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ViewBinding {
        return when (viewType) {
            1 -> {
                HeadCartMzBinding::class.java.getMethod(
                    "inflate",
                    LayoutInflater::class.java,
                    ViewGroup::class.java,
                    Boolean::class.java
                ).invoke(null, LayoutInflater.from(parent.context), parent, false) as HeadCartMzBinding
            }
            3 -> {
                ItemCartOrderGiftBinding::class.java.getMethod(
                    "inflate",
                    LayoutInflater::class.java,
                    ViewGroup::class.java,
                    Boolean::class.java
                )
                    .invoke(null, LayoutInflater.from(parent.context), parent, false) as ItemCartOrderGiftBinding
            }
            4 -> {
                FootSxCartBinding::class.java.getMethod(
                    "inflate",
                    LayoutInflater::class.java,
                    ViewGroup::class.java,
                    Boolean::class.java
                )
                    .invoke(null, LayoutInflater.from(parent.context), parent, false) as FootSxCartBinding
            }
            else -> {
                // Type 2 and any other value not listed above all use the goods row layout.
                ItemCartBinding::class.java.getMethod(
                    "inflate",
                    LayoutInflater::class.java,
                    ViewGroup::class.java,
                    Boolean::class.java
                )
                    .invoke(null, LayoutInflater.from(parent.context), parent, false) as ItemCartBinding
            }
        }
    }


}
