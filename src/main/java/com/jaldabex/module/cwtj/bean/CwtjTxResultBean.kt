/*
 * Holds an id and a withdraw_money amount, both as nullable strings.
 */
package com.jaldabex.module.cwtj.bean

data class CwtjTxResultBean(
    var id: String?,
    var withdraw_money: String?,
)
