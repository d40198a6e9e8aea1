/*
 * Loads an order's comments into commentBeanM and one comment's detail into commentDetailBeanM,
 * and posts seller replies. After a reply, it broadcasts notify_comment_refresh so that screens
 * listening for that event can reload.
 */
package com.jaldabex.module.ddgl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.module.ddgl.api.DdglApi
import com.jaldabex.module.ddgl.bean.DdglCommentBean
import com.jaldabex.module.ddgl.bean.DdglCommentDetailBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 订单评价列表、评价详情、商家回复
 */
class DdglCommentViewModel(var repository: DdglApi) : BaseViewModelSl() {
    val commentBeanM = MutableLiveData<DdglCommentBean?>()
    /**
     * This LiveData is private and exposed only through the getter below, unlike commentBeanM.
     */
    private val commentDetailBeanM = MutableLiveData<DdglCommentDetailBean?>()

    fun getCommentDetailBeanM() = commentDetailBeanM

    fun getCommentList(orderId: Int) {
        launchWithLoadState {
            // An orderId of 0 or less is passed to getCommentList as null.
            commentBeanM.value = repository.getCommentList(orderId.takeIf { it > 0 }).dataConvert()
        }
    }

    fun getCommentDetail(commentId: Int) {
        launchWithDialog {
            commentDetailBeanM.value = repository.getCommentDetail(commentId).dataConvert()
        }
    }

    fun replyComment(commentId: Int, content: String, isShow: Int) {
        launchWithDialog {
            repository.replyComment(commentId, content, isShow).dataConvertWithTs(showToastStrM, "回复成功")
            // Posted with an empty string after the reply request and its toast have run in the
            // same coroutine.
            LiveEventBus.get("notify_comment_refresh", String::class.java).post("")
        }
    }
}
