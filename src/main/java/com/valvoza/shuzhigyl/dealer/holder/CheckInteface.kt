package com.valvoza.shuzhigyl.dealer.holder

/**
 * 多选弹窗(CheckPopHolder)里的一项：规格名或规格值
 */
interface CheckInteface {
    /**
     * 所属规格的id
     */
    val attr_id: String?
    val check_name: String?
    var is_check: Boolean
    /**
     * 不可改动(已保存的规格值)
     */
    var is_disable: Boolean
}
