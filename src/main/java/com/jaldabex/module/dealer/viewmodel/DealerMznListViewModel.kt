/*
 * Lists full-amount gift activities page by page for one tab and can end a single activity.
 * setActStatus posts notify_dealer_mzn after the end request returns. This view model never
 * reloads its own list directly.
 */
package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerMznItemBean
import com.jeremyliao.liveeventbus.LiveEventBus
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 满赠列表：time_flag 为页签（0 未开始 1 进行中 2 已结束），keyword 按活动名称搜索
 */
class DealerMznListViewModel(val repository: DealerApi) : BaseRefreshViewModelSl<DealerMznItemBean>() {
    var time_flag: String? = null
    var keyword: String? = null

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            // A null time_flag falls back to "1" and a null keyword to an empty string, so an
            // unset tab asks for tab "1".
            val list = repository.getDealerMznListM(time_flag ?: "1", keyword ?: "", page)
                .dataConvertWithLoadState(loadState, page)
            doSuccess(option, list)
        }
    }

    /**
     * 结束活动，成功后通知列表刷新
     */
    fun setActStatus(act_id: String?) {
        // A null id stops here, before any dialog or request.
        if (act_id == null) return
        launchWithDialog {
            repository.disableDealerMznM(act_id).dataConvertWithTs(showToastStrM, "活动已结束")
            // The event carries an empty string and no activity id.
            LiveEventBus.get("notify_dealer_mzn", String::class.java).post("")
        }
    }
}
