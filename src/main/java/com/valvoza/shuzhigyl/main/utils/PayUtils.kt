/*
 * Starts a WeChat or Alipay payment when the view model publishes a PayBean, and reports the
 * outcome on LiveEventBus with orderSn as payload. The constructor observes payBeanM, with the
 * activity as lifecycle owner. Alipay runs on a worker thread and returns its result map to
 * mHandler on the main thread.
 */
package com.valvoza.shuzhigyl.main.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelpay.PayReq
import com.valvoza.shuzhigyl.MyApplication
import com.valvoza.shuzhigyl.bean.PayBean
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class PayUtils constructor(
    val mContext: BaseActivitySl<*>,
    val payViewModel: PayViewModel,
    val payTypeTag: String = NOMORL_PAY
) {

    companion object {
        const val FROM_ORDER = "shop_order"
        const val NOMORL_PAY = "goodsShopping"
        const val NOMORL_PAY_ORDER = "fromOrder"
        const val FROM_GOODS = "total_order"
        const val APPLY_PAY = "applyDistribution"
        const val INTEGRAK_PAY = "fromIntegral"

        const val PAY_TYPE_ALI = "1"
        const val PAY_TYPE_WECHAT = "2"
    }

    /**
     * Payload of pay_success and pay_fail. It stays null unless the caller sets it before the bean
     * arrives.
     */
    var orderSn: String? = null

    init {
        payViewModel.payBeanM.observe(mContext) {
            when (it.payment_id) {
                "3" -> {
                    //微信支付
                    wechatPay(it)
                }

                "4" -> {
                    //支付宝
                    aliPay(mContext, it.api_html)
                }

                else -> {
                    // Any other payment_id counts as paid at once, with no SDK call.
                    LiveEventBus.get("pay_success", String::class.java).post(orderSn)
                }
            }
        }
    }


    /**
     * 微信支付请求数据
     */
    fun wechatPay(weChatPay: PayBean) {
        // payViewModel must also be a BaseViewModelSl, or this cast throws. Without WeChat
        // installed, only a toast message is pushed.
        if (!UIUtilsSl.getContext().api.isWXAppInstalled) {
            (payViewModel as BaseViewModelSl).showToastStrM.value = "请先安装微信应用"
            return
        }
        val req = PayReq()
        req.appId = weChatPay.appid
        req.partnerId = weChatPay.partnerid
        req.prepayId = weChatPay.prepay_id
        req.packageValue = "Sign=WXPay"
        req.nonceStr = weChatPay.noncestr
        req.timeStamp = weChatPay.timestamp
        req.sign = weChatPay.sign
        // This path posts no event itself.
        MyApplication.mContext.api.sendReq(req)
    }

    /**
     * 支付宝支付请求数据
     */
    fun aliPay(mContext: Activity, orderInfo: String?) {
        val runnable = Runnable {
            val alipay = PayTask(mContext)
            val result: Map<String, String> = alipay.payV2(orderInfo, true)
            val msg = Message()
            // mHandler acts only on what = 1.
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(runnable)
        payThread.start()
    }

    val mHandler = Handler(Looper.getMainLooper()) {
        if (it.what == 1) {
            @Suppress("UNCHECKED_CAST")
            val resultStatus = (it.obj as Map<String, String>)
            // Only NOMORL_PAY and NOMORL_PAY_ORDER post an event. Any other tag drops the result.
            when (payTypeTag) {
                NOMORL_PAY,
                NOMORL_PAY_ORDER -> {
                    // Any other resultStatus, including a missing key, posts pay_fail.
                    if (resultStatus["resultStatus"] == "9000") {
                        LiveEventBus.get("pay_success", String::class.java).post(orderSn)
                    } else {
                        LiveEventBus.get("pay_fail", String::class.java).post(orderSn)
                    }
                }
            }
        }
        // Returning false lets the Handler also pass the message to its default handleMessage.
        false
    }

    private fun applyDistributionSuccess() {
        // Posts the text "null", not a null value.
        LiveEventBus.get<String>("distribution_success").post("null")
    }
}
