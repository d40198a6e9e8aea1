/*
 * Serves a fixed two-entry identity list with no request. Each load rebuilds both entries, checks
 * those whose tag_id is in selectUserIds, sets loadState to Success and delivers them with
 * OPTION_ONLY_ONE, ignoring the page and option passed in.
 */
package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.library.base.bean.TagX
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.http.LoadState

/**
 * 按身份发放优惠券：列出用户身份（会员/普通用户），selectUserIds 为选中的身份 id
 */
class DealerYhqSendByVipViewModel : BaseRefreshViewModelSl<TagX>() {
    val selectUserIds = ArrayList<String>()

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        val list = listOf(TagX("1", "会员用户"), TagX("0", "普通用户"))
        list.forEach { it.is_check = selectUserIds.contains(it.tag_id) }
        loadState.value = LoadState.Success()
        doSuccess(OPTION_ONLY_ONE, list)
    }
}
