package com.jaldabex.module.storemg.bean

/**
 * 店铺名称和店铺描述剩余的修改次数
 */
class ShopNameNumBean(
    var shop_name_num: Int? = null,
    var shop_desc_num: Int? = null,
)
