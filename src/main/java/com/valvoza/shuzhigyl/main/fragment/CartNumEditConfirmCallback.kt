/*
 * Parses the typed quantity and lets the fragment's editBuyNum adjust it for this row and the unit
 * text shown. A non-zero result is written back into the field, and the result is then submitted
 * through changeNumPrice.
 */
package com.valvoza.shuzhigyl.main.fragment

import com.valvoza.shuzhigyl.bean.CartGoodsBean
import com.valvoza.shuzhigyl.databinding.ItemCartBinding

/**
 * 输入订购数时点键盘上的完成：同弹窗的确定，输入不是数字时不改动
 */
class CartNumEditConfirmCallback(
    private val itemViewBinding: ItemCartBinding,
    private val item: CartGoodsBean,
    private val delegate: CartMainAdapterDelegate
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Text that is not an Int after trimming, such as "" or "2.5", ends the call with nothing
        // changed.
        val num = text.trim().toIntOrNull() ?: return
        val fragment = delegate.fragment
        val finalNum = fragment.editBuyNum(
            itemViewBinding,
            num,
            item,
            itemViewBinding.tvUnit.text.toString()
        )
        if (finalNum != 0)
            itemViewBinding.etItemNum.setText(finalNum.toString())
        // -1 takes the place of the row position that the dialog callback passes. This call runs
        // even when the adjusted number is 0.
        fragment.changeNumPrice(item, finalNum, -1)
    }
}
