/*
 * Called with the unit picked for one cart row. It sends that row's cart_id and the unit's unit_id
 * to changeCartUnit on the fragment's view model, and changes nothing on the row itself.
 */
package com.valvoza.shuzhigyl.main.fragment

import com.valvoza.shuzhigyl.bean.CartGoodsBean
import com.valvoza.shuzhigyl.bean.GoodsUnit

/**
 * 采购车里换了单位：提交该行的新单位
 */
class CartUnitSelectPopCallback(
    private val fragment: HomeCartFragment,
    private val item: CartGoodsBean
) : (GoodsUnit) -> Unit {
    override fun invoke(unit: GoodsUnit) {
        fragment.mViewModel.changeCartUnit(item.cart_id, unit.unit_id)
    }
}
