/*
 * Lists coupons that can be issued. On submit it either hands the picked coupons back to the
 * caller or issues them to user_id. The picks live in selectGoodsList, which leaves only through
 * submit: as JSON in a result Intent, or as a coupon list in the issue request.
 */
package com.jaldabex.module.dealer.viewmodel

import android.app.Activity
import android.content.Intent
import com.jaldabex.module.dealer.activity.DealerYhqFfListActivity
import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerYhqItemBean
import com.jeremyliao.liveeventbus.LiveEventBus
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 给某个用户发放优惠券：列出可发放的券，选中的券与张数一起提交；为选择而打开时（submit 为 false）选中的券交回打开它的页面
 */
class DealerYhqFfListViewModel(val repository: DealerApi) : BaseRefreshViewModelSl<DealerYhqItemBean>() {
    var type_id: String? = null
    var user_id: String? = null
    /**
     * Defaults to false, in which case submit returns the picks instead of issuing them.
     */
    var submit: Boolean = false
    val selectGoodsSkuId = ArrayList<String>()
    val selectGoodsList = ArrayList<DealerYhqItemBean>()

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            // A null type_id is sent as "2".
            val list = repository.getDealerYhqListM(type_id ?: "2", page = page)
                .dataConvertWithLoadState(loadState, page)
            doSuccess(option, list)
        }
    }

    fun submit() {
        if (!submit) {
            // opened to pick: the picked coupons go back to the screen that asked (KhglSelectHyqyActivity)
            UIUtilsSl.activity?.setResult(Activity.RESULT_OK, Intent().putExtra(DealerYhqFfListActivity.RESULT_DATA_NAME, GsonUtils.toJson(selectGoodsList)))
            isCloseActivity.value = true
            return
        }
        val userId = user_id
        // The checks run before any request, and each one shows its own text and returns. For
        // example, a user with no coupon picked stops at the second check.
        if (userId.isNullOrEmpty()) {
            showToastStrM.value = "请先选择用户"
            return
        }
        if (selectGoodsList.isEmpty()) {
            showToastStrM.value = "请选择要发放的优惠券"
            return
        }
        // Each pick becomes a map with only coupon_id, number (taken from ffNum) and
        // is_every_month_give. For example, two picks give a JSON array string of two objects.
        val couponList = GsonUtils.toJson(selectGoodsList.map {
            mapOf(
                "coupon_id" to it.coupon_id,
                "number" to it.ffNum,
                "is_every_month_give" to it.is_every_month_give
            )
        })
        launchWithDialog {
            repository.sendCouponToUserM(userId, couponList).dataConvertWithTs(showToastStrM, "发放成功")
            // Posted after the issue request returns, with an empty string and no user id.
            LiveEventBus.get("notify_dealer_user_yhq", String::class.java).post("")
            isCloseActivity.value = true
        }
    }
}
