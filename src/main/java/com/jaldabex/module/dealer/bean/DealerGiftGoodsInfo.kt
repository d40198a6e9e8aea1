package com.jaldabex.module.dealer.bean

import com.valvoza.shuzhigyl.bean.DealerGoods

/**
 * 一个赠品（或满折/满减的折扣值 discount）及其数量
 */
data class DealerGiftGoodsInfo(
    var gift_goods_id: String? = null,
    var gift_goods_sku_id: String? = null,
    var gift_info: DealerGoods? = null,
    var gift_number: String? = null,
    var discount: String? = null
)
