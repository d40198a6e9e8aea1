/*
 * Holds four nullable string totals, including a wx_bind value.
 */
package com.jaldabex.module.cwtj.bean

data class CwtjFkjlZjBean(

    var pre_money: String?,//待入账
    var total_money: String?,
    var wx_bind: String?,
    var withdraw_money: String?,//已提现


)
