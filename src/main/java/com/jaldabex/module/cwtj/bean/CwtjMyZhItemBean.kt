package com.jaldabex.module.cwtj.bean

/**
 * 我的账户（银行卡）
 */
data class CwtjMyZhItemBean(
    var id: String?,
    var company_name: String?,
    var bank_account: String?, // 开户行
    var bank_num: String?,
    var balance: String?,
)
