/*
 * Lists group-buy activities for one tab and runs three per-activity actions: complete the group
 * now, delete, and invalidate. Each action returns early on a null id. After its request returns,
 * it calls back rather than posting an event or changing the list.
 */
package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerPtItemBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 拼团列表：time_flag 为列表页签（1 未开始 2 进行中 3 已结束 4 已失效），keyword 按活动名称搜索
 */
class DealerPtListViewModel(val repository: DealerApi) : BaseRefreshViewModelSl<DealerPtItemBean>() {
    var time_flag: String? = null
    var keyword: String? = null

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            // A null time_flag is sent as "1" and a null keyword as an empty string.
            val list = repository.getDealerPtListM(time_flag ?: "1", keyword ?: "", page)
                .dataConvertWithLoadState(loadState, page)
            doSuccess(option, list)
        }
    }

    //立即成团
    fun joinNow(regiment_id: String?, back: () -> Unit) {
        if (regiment_id == null) return
        launchWithDialog {
            repository.successDealerPtM(regiment_id).dataConvert()
            // back runs inside the coroutine after the request returns, not when joinNow is
            // called. Plain dataConvert is used, so no success text is passed.
            back()
        }
    }

    //删除
    fun delete(regiment_id: String?, back: () -> Unit) {
        if (regiment_id == null) return
        launchWithDialog {
            repository.delDealerPtM(regiment_id).dataConvert()
            // Like joinNow, this reports through back only after the request has returned.
            back()
        }
    }

    //活动失效
    fun loseFX(regiment_id: String?, back: () -> Unit) {
        if (regiment_id == null) return
        launchWithDialog {
            repository.disableDealerPtM(regiment_id).dataConvert()
            // back runs after the request returns. How the list reflects the change is left to it.
            back()
        }
    }
}
