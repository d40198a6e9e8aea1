/*
 * Action string constants for notifying that shop info, description or activity changed.
 */
package com.jaldabex.module.storemg

object ShopManagerConfig {
    //通知变化的action
    const val NOTIFY_SHOP_INFO = "notify_shop_info"
    const val NOTIFY_SHOP_DESC_INFO = "notify_shop_desc_info"
    const val NOTIFY_SHOP_ACT = "notify_shop_act"
}
