/*
 * Creates a customer from manually entered fields plus the sex and selected tags held here; null
 * inputs become empty strings. After the add request returns, it posts
 * "notify_khgl_adduser_success" and sets isCloseActivity.
 */
package com.jaldabex.module.khdp.viewmodel

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.module.khdp.CustomerApi
import com.jaldabex.module.khdp.bean.KuglTagItemBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog

/**
 * 手工添加客户
 */
class KhglCreateUserViewModel(val repository: CustomerApi) : BaseViewModelSl() {
    /**
     * Not sent; only the user_tag json reaches the request.
     */
    val tagList = ArrayList<KuglTagItemBean>()

    /** 选中标签 id 的 json 数组 */
    var user_tag: String? = null

    /** 1 男 2 女 0 未知 */
    private var sex: String = "0"

    fun setSex(sex: String) {
        this.sex = sex
    }

    fun addUser(tel: String?, user_name: String?, birth: String?, remark: String?) {
        launchWithDialog {
            repository.sendUserAddM(tel ?: "", user_name ?: "", sex, birth ?: "", user_tag ?: "", remark ?: "")
                .dataConvertWithTs(showToastStrM)
            LiveEventBus.get("notify_khgl_adduser_success", String::class.java).post("")
            isCloseActivity.value = true
        }
    }
}
