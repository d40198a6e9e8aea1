/*
 * Holds shared constants in nested objects: event name strings, a "type" key with four string
 * values, and integer item-type codes. Nothing here has state or logic, so any change alters every
 * comparison made against these values.
 */
package com.jaldabex.module.storemg.support

object AppConfig {

    object Event {
        const val NOTIFY_SHOP_CHOOSE = "notify_shop_choose"
        const val NOTIFY_CATEGORY_CHOOSE = "notify_category_choose"
        const val NOTIFY_SCK_CHOOSE = "notify_sck_choose"
        const val NOTIFY_TAG_CHOOSE = "notify_tag_choose"
        const val NOTIFY_GOODS_CHOOSE = "notify_goods_choose"

        const val NOTIFY_NAV_SCK = "notify_nav_sck"

        const val NOTIFY_LINK_INFO = "notify_link_info"

        const val NOTIFY_LOCATION_MSG = "notify_location_msg"

    }

    object Key {
        const val TYPE = "type"
    }

    object Value {
        const val TYPE_THREE = "3"
        const val TYPE_ONE = "1"
        const val TYPE_FOUR = "4"
        const val TYPE_TWO = "2"
    }

    object ITEM_TYPE {
        /**
         * The codes run from 0 through 8 in steps of one.
         */
        const val ITEM_TYPE_0 = 0x00
        const val ITEM_TYPE_1 = 0x01
        const val ITEM_TYPE_2 = 0x02
        const val ITEM_TYPE_3 = 0x03
        const val ITEM_TYPE_4 = 0x04
        const val ITEM_TYPE_5 = 0x05
        const val ITEM_TYPE_6 = 0x06
        const val ITEM_TYPE_7 = 0x07
        const val ITEM_TYPE_8 = 0x08


    }
}
