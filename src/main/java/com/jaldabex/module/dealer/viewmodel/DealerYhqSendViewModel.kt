/*
 * Lets a dealer issue the constructor's coupon either to picked users or to a whole identity
 * group. getDataList searches users by keyword and re-checks those already in selectUserIds, so
 * picks survive paging and refresh. sendYhq and sendGo both call sendDealerYhqM, then post on
 * "notify_dealer_yhq" and set isCloseActivity.
 */
package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.library.base.bean.TagX
import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerUser
import com.jeremyliao.liveeventbus.LiveEventBus
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 发放优惠券：按用户身份（会员/普通用户）或指定用户发放 coupon_id
 */
class DealerYhqSendViewModel(val coupon_id: String?, val repository: DealerApi) :
    BaseRefreshViewModelSl<DealerUser>() {
    private var keyword: String? = null
    /**
     * user_id values of picked users; getDataList reads it to restore check marks, but nothing
     * here adds to it.
     */
    val selectUserIds = ArrayList<String>()
    /**
     * Identity ids, taken from listVip, chosen for group sending; sendGo reads one of them by
     * index.
     */
    val selectSendUserIds = ArrayList<String>()

    /**
     * 可选的用户身份，id 即 is_membership 的值
     */
    val listVip: List<TagX> = listOf(TagX("1", "会员用户"), TagX("0", "普通用户"))

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            val list = repository.getDealerUserListM(page, search_ctx = keyword.takeUnless { it.isNullOrEmpty() })
                .dataConvertWithLoadState(loadState, page)
            // A null list skips the marking and doSuccess receives null.
            list?.forEach { it.isCheck = selectUserIds.contains(it.user_id) }
            doSuccess(option, list)
        }
    }

    //发给指定用户
    fun sendYhq(coupon_range: String, user_ids: String) {
        launchWithDialog {
            // user_ids and coupon_range go out exactly as the caller built them; a null coupon_id
            // is sent as "".
            repository.sendDealerYhqM(coupon_range, user_ids = user_ids, coupon_id = coupon_id ?: "")
                .dataConvertWithTs(showToastStrM, "发放成功")
            LiveEventBus.get("notify_dealer_yhq", String::class.java).post("")
            isCloseActivity.value = true
        }
    }

    /**
     * 按身份发放给 selectSendUserIds 里的第一个身份；location 为发起发放的页面位置，不参与请求
     */
    fun sendGo(index: Int, location: Any?) {
        // The identity at index is sent; an index past the end, e.g. 1 when only one identity is
        // picked, returns without a request. location is never read.
        val membership = selectSendUserIds.getOrNull(index) ?: return
        launchWithDialog {
            // The range is fixed to "membership" and the identity id travels in is_membership.
            repository.sendDealerYhqM("membership", is_membership = membership, coupon_id = coupon_id ?: "")
                .dataConvertWithTs(showToastStrM, "发放成功")
            LiveEventBus.get("notify_dealer_yhq", String::class.java).post("")
            isCloseActivity.value = true
        }
    }
}
