/*
 * One goods row of SjtjZfphbListViewModel's list, with counts kept as strings.
 */
package com.jaldabex.module.cwtj.bean

data class SjtjZfphbItemBean(
    var goods_id: String?,
    var goods_name: String?,
    var goods_thumbnail: String?,
    var pay_user_num: String?,
)
