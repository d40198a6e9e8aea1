/*
 * Goods-list display settings; each setting is a code and value pair, and setGoodsListSetting
 * sends one pair back.
 */
package com.jaldabex.module.storemg.bean

/**
 * 商品列表装修的设置：好评率、销量是否显示，列表模板
 */
class ShopGoodListInfoBean(
    var data: GoodListSetData,
)

class GoodListSetData(
    var applause_rate_show: GoodListSetting,
    var sale_num_show: GoodListSetting,
    var good_list_template_use: GoodListSetting,
    var good_list_template: List<GoodListTemplate>,
)

class GoodListSetting(
    var code: String,
    var value: String,
)

class GoodListTemplate(
    var template_id: Int? = null,
)
