/*
 * Loads one review into pjDetailM and submits the merchant reply. onSubmit reads the loaded detail
 * to choose between the first-reply request and the edit-reply request. After the request returns,
 * it posts the review id on notify_dealer_pjmg and sets isCloseActivity.
 */
package com.jaldabex.module.dealer.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerPjmgDetail
import com.jeremyliao.liveeventbus.LiveEventBus
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 评价详情及商家回复。已回复过的评价改用修改回复的接口
 */
class DealerPjmgDetailViewModel(var comment_id: String?, var repository: DealerApi) : BaseViewModelSl() {
    val pjDetailM = MutableLiveData<DealerPjmgDetail>()

    fun getPjDetail() {
        launchWithLoadState {
            // A null comment_id still sends a request, with an empty id.
            repository.getDealerOrderPjmgDetailM(comment_id ?: "").dataConvertWithLoadState(loadState)?.let {
                pjDetailM.value = it
            }
        }
    }

    /**
     * @param is_show "1" 显示评价，"0" 隐藏
     */
    fun onSubmit(is_show: String, content: String) {
        // Unlike getPjDetail, a null id stops here and nothing is sent.
        val id = comment_id ?: return
        launchWithDialog {
            // This depends on getPjDetail having finished. It is false before pjDetailM has a
            // value or when the reply content is empty, and then the first-reply request is
            // chosen.
            val replied = !pjDetailM.value?.reply_info?.content.isNullOrEmpty()
            if (replied) {
                repository.editDealerOrderPjmgDetailM(id, content, is_show)
            } else {
                repository.submitDealerOrderPjmgDetailM(id, content, is_show)
            }.dataConvertWithTs(showToastStrM, "回复成功")
            // The event carries the review id, whereas the other events in this package post an
            // empty string.
            LiveEventBus.get("notify_dealer_pjmg", String::class.java).post(id)
            isCloseActivity.value = true
        }
    }
}
