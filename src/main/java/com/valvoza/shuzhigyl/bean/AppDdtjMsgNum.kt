/*
 * Holds two nullable string fields, waitsend and after_sale, with no other logic.
 */
package com.valvoza.shuzhigyl.bean

data class AppDdtjMsgNum(
    var waitsend: String?,
    var after_sale: String?
)
