/*
 * Holds one seller order. DdglChildOrder reuses this same class for its shop and store parts, so a
 * split order nests full order records. DdglOrderGoodsItem also points back to this class through
 * head when a row acts as a section header.
 */
package com.jaldabex.module.ddgl.bean

/**
 * 卖家订单(父订单、子订单共用)；child_order 有值时为拆单，shop 为门店现货子单，store 为仓库发货子单
 */
data class DdglOrderListItem(
    var order_id: Int? = null,
    var order_sn: String? = null,
    var order_status: Int? = null,
    var order_split: Boolean = false,
    var order_type: Int? = null,
    var type: Int? = null,
    var consignee: String? = null,
    var consignee_tel: String? = null,
    var address: String? = null,
    var remarks: String? = null,
    var timer_long: Long? = null,
    var child_order: DdglChildOrder? = null,
    var comment_status: Int? = null,
    var sku_list: List<DdglOrderGoodsItem>? = null,
    var delivery_type: Int? = null,
    var pay_status: Int? = null,
    var goods_amount: String? = null,
    var order_amount: String? = null,
    var money_paid: String? = null,
    var shipping_fee: String? = null,
    var coupon_id: Int? = null,
    var coupon_amount: String? = null,
    var order_discount_amount: String? = null,
    var a_order_to: Int? = null,
    var a_order_express_status: Int? = null,
    var button_type: List<DdglOrderButton>? = null,
    var goods_json_str: String? = null,
    var regiment_info: DdglRegimentInfo? = null,
    var create_time: String? = null,
    var pay_time: String? = null,
)

/**
 * Each part is a full DdglOrderListItem and may be null; a part could itself carry child_order,
 * and nothing here limits the depth.
 */
data class DdglChildOrder(
    var shop: DdglOrderListItem? = null,
    var store: DdglOrderListItem? = null,
)

/**
 * 拼团信息：progress 1 拼团中，2 拼团成功，3 已取消；regiment_type 2 按件数成团，否则按人数
 */
data class DdglRegimentInfo(
    var progress: Int? = null,
    var regiment_type: Int? = null,
    var short_num: Int? = null,
    var timer_long: Long? = null,
    var progress_info: List<DdglRegimentProgress>? = null,
)
