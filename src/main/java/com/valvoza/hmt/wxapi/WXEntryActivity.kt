/*
 * Receives WeChat Open SDK callbacks and also launches a mini program. onCreate and onNewIntent
 * hand the incoming intent to the API from getApi(), which calls back onReq or onResp; an intent
 * it cannot handle finishes the activity at once. Requests are ignored, a successful auth response
 * posts its code on the event bus, and every callback closes the page.
 */
package com.valvoza.hmt.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jaldabex.library.base.AppUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 微信回调页：微信授权成功后把 code 通过 "notify_wx_binding_code" 发出去，处理完即关闭
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        /**
         * 打开小程序的 path 页面，小程序 id 为初始化接口下发的 wx_mini_id
         */
        fun lauchWxMini(path: String) {
            val api = UIUtilsSl.getContext().getApi()
            if (!api.isWXAppInstalled) {
                UIUtilsSl.showToastSafe("请先安装微信应用")
                return
            }
            val req = WXLaunchMiniProgram.Req()
            req.userName = AppUtils.wxMiniId
            req.path = path
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            api.sendReq(req)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!UIUtilsSl.getContext().getApi().handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so later getIntent calls see it rather than the one that started
        // the activity.
        setIntent(intent)
        if (!UIUtilsSl.getContext().getApi().handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // Cancelled, denied or non-auth responses, and null, fail this check and only finish the
        // activity.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LiveEventBus.get("notify_wx_binding_code", String::class.java).post(resp.code)
        }
        finish()
    }
}
