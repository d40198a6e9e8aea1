/*
 * The returned value signals the outcome: a String when the trimmed text is not an Int, and null
 * once editBuyNum has adjusted the number and it has been submitted with this row's
 * layoutPosition.
 */
package com.valvoza.shuzhigyl.main.fragment

import com.valvoza.shuzhigyl.bean.CartGoodsBean
import com.valvoza.shuzhigyl.databinding.ItemCartBinding

/**
 * 输入订购数弹窗的确定：按起采量、限采量、库存修正后显示并提交。
 * 输入为空或不是数字时提示并保留弹窗
 */
class CartNumEditTcCallback(
    private val itemViewBinding: ItemCartBinding,
    private val item: CartGoodsBean,
    private val fragment: HomeCartFragment,
    private val layoutPosition: Int
) : (String) -> Any? {
    override fun invoke(text: String): Any? {
        // Empty or non-numeric text returns the prompt and skips every step below.
        val num = text.trim().toIntOrNull() ?: return "请输入订购数"
        val finalNum = fragment.editBuyNum(
            itemViewBinding,
            num,
            item,
            itemViewBinding.tvUnit.text.toString()
        )
        // An adjusted result of 0 leaves the field showing what was typed, yet 0 is still passed
        // to changeNumPrice below.
        if (finalNum != 0)
            itemViewBinding.etItemNum.setText(finalNum.toString())
        fragment.changeNumPrice(item, finalNum, layoutPosition)
        return null
    }
}
