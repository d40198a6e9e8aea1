/*
 * Holds one chosen goods id, which unlike most beans here is non-null.
 */
package com.jaldabex.module.storemg.bean

class ChooseGoodsId(
    var goods_id: Int,
)
