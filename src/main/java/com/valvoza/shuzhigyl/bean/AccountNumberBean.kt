/*
 * Holds one bank account record and renders it as labelled multi-line text through toStr.
 */
package com.valvoza.shuzhigyl.bean

import com.jaldabex.library.base.inteface.StrInterface
import tools.shenle.slbaseandroid.tool.UIUtilsSl

data class AccountNumberBean(
    var bank_account: String?,
    var bank_name: String?,
    var bank_num: String?,
    var company_name: String?,
    var id: String?
): StrInterface {
    /**
     * A null bank_num is handed to formatPhone as an empty string, with a space separator.
     */
    override fun toStr(): String = "开户银行：${company_name}\n账户名称：${bank_account}\n银行账号：${UIUtilsSl.formatPhone(bank_num ?: "", " ")}"

}
