/*
 * Forwards each spec value picked elsewhere to the detail activity's changeArr, acting as a plain
 * function.
 */
package com.valvoza.shuzhigyl.main.activity

import com.jaldabex.library.base.bean.UnitValue

/**
    @Description: 商品详情，规格切换listener
 */
class GoodsDetailArrListener(val activity: GoodsDetailActivity):
    (UnitValue) -> Unit{
    override fun invoke(it: UnitValue) {
        activity.changeArr(it)
    }
}
