/*
 * Loads pages of the dealer's coupons for one status and an optional name filter, and disables a
 * single coupon. getDataList sends type_id, or "2" when unset, plus the keyword, converts the
 * reply against loadState for that page and hands it to doSuccess. overYhq posts on the
 * "notify_dealer_yhq" channel once the disable call returns, so any screen listening there can
 * reload.
 */
package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerYhqItemBean
import com.jeremyliao.liveeventbus.LiveEventBus
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 优惠券列表：type_id "2" 进行中 "3" 已结束，keyword 按券名称搜索
 */
class DealerYhqListViewModel(val repository: DealerApi) : BaseRefreshViewModelSl<DealerYhqItemBean>() {
    var type_id: String? = null
    var keyword: String? = null

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            // An empty keyword is turned into null, so an empty and a null keyword reach the
            // request the same way.
            val list = repository.getDealerYhqListM(
                type_id ?: "2", page = page, coupon_name = keyword.takeUnless { it.isNullOrEmpty() }
            ).dataConvertWithLoadState(loadState, page)
            doSuccess(option, list)
        }
    }

    //停用优惠券
    fun overYhq(coupon_id: String?) {
        // A null id makes no request and posts nothing.
        if (coupon_id == null) return
        launchWithDialog {
            repository.disableDealerYhqM(coupon_id).dataConvertWithTs(showToastStrM, "优惠券已停用")
            LiveEventBus.get("notify_dealer_yhq", String::class.java).post("")
        }
    }
}
