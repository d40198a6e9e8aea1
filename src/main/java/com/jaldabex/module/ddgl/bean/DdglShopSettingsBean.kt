/*
 * Maps the shop's basic settings response. Every field is nullable, so a setting that is missing
 * from the response stays null.
 */
package com.jaldabex.module.ddgl.bean

/**
 * 店铺基础设置，每项的值在 value 里(开关为 "1" / "0")
 */
data class DdglShopSettingsBean(
    var order_price_low: DdglShopSettingItem? = null,
    var direct_to_user: DdglShopSettingItem? = null,
    var shop_shipping: DdglShopSettingItem? = null,
    var user_to_shop: DdglShopSettingItem? = null,
    var exp_shipping: DdglShopSettingItem? = null,
    var pay_delay: DdglShopSettingItem? = null,
    var enough_not_warning: DdglShopSettingItem? = null,
    var delivery_notice: DdglShopSettingItem? = null,
    var sale_after_service_delay: DdglShopSettingItem? = null,
    var package_confirm_delay: DdglShopSettingItem? = null,
    var shop_sale_after: DdglShopSettingItem? = null,
    var store_sale_after: DdglShopSettingItem? = null,
    var comment_show_is_disable: DdglShopSettingItem? = null,
)

/**
 * Wraps a single setting. value is kept as text, so callers compare or parse it themselves.
 */
data class DdglShopSettingItem(
    var value: String? = null,
)
