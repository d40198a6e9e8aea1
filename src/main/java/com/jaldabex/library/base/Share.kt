/*
 * Shares a mini-program card to a WeChat chat session, first building a thumbnail for it. The
 * public shareWeChatMini checks that WeChat is installed and hands off to getThumbData. If
 * shareImg is set, getThumbData loads it with Glide and scales it to a WX_THUMB_SIZE square; if
 * shareImg is empty or the load fails, it uses a screenshot of the current activity instead. The
 * resulting PNG bytes go to the private overload, which fills in the message and sends the
 * request, possibly later from inside a Glide callback.
 */
package com.jaldabex.library.base

import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import java.io.ByteArrayOutputStream
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.screenShot.ScreenShot

/**
 * Edge length in pixels of the square thumbnail; a loaded image of any aspect ratio becomes
 * 250x250.
 */
private var WX_THUMB_SIZE: Int = 250

/**
 * 分享到微信小程序
 */
@SuppressLint("CheckResult")
fun shareWeChatMini(bean: ShareInteface) {
    if (UIUtilsSl.context.api.isWXAppInstalled) {
        // Nothing is sent here; the request goes out from getThumbData, synchronously for a
        // screenshot or later once Glide finishes.
        getThumbData(bean)
    } else {
        ToastUtils.showShortToast(UIUtilsSl.activity, "您没有安装微信")
    }
}


@SuppressLint("CheckResult")
private fun shareWeChatMini(bean: ShareInteface, bmp: ByteArray?) {
    val api = UIUtilsSl.context.api
    // The install check repeats because this overload can run later from a Glide callback.
    if (api.isWXAppInstalled) {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = "http://www.qq.com"
        miniProgramObj.miniprogramType = 0//正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = AppUtils.wxMiniId //小程序原始id
        miniProgramObj.path = bean.shareUrl      //小程序页面路径
        val msg = WXMediaMessage(miniProgramObj)
        msg.title = bean.shareTitle        //小程序消息title
        // A null description falls back to the title, so the card always has some description
        // text.
        msg.description = bean.shareDesc ?: bean.shareTitle  //小程序消息desc
        msg.thumbData = bmp
        val req = SendMessageToWX.Req()
        // Gives a tag like "miniProgram" followed by the current milliseconds, so each request
        // gets a distinct transaction.
        req.transaction = buildTransaction("miniProgram")
        req.message = msg
        // The session scene sends the card to a single chat rather than to a timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    } else {
        ToastUtils.showShortToast(UIUtilsSl.activity, "您没有安装微信")
    }
}

@SuppressLint("CheckResult")
private fun getThumbData(bean: ShareInteface) {
    if (bean.shareImg.isNullOrEmpty()) {
        val bitmap = ScreenShot.takeScreenShotMini(UIUtilsSl.activity)
        shareWeChatMini(bean, bmpToByteArray(bitmap!!, true))
    } else {
        Glide.with(UIUtilsSl.activity!!).asBitmap().load(bean.shareImg).listener(object :
            RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                val bitmap = ScreenShot.takeScreenShotMini(UIUtilsSl.activity)
                // A failed load still shares, using a screenshot; returning false leaves Glide's
                // own failure handling in place.
                shareWeChatMini(bean, bmpToByteArray(bitmap!!, true))
                return false
            }

            override fun onResourceReady(
                resource: Bitmap?,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // A null resource ends the flow quietly, and no share is sent.
                if (resource != null) {
                    // The scale is exact, so the aspect ratio is not kept; bmpToByteArray then
                    // recycles this scaled copy.
                    val bitmap = Bitmap.createScaledBitmap(resource, WX_THUMB_SIZE, WX_THUMB_SIZE, true)
                    shareWeChatMini(bean, bmpToByteArray(bitmap, true))
                }
                return false
            }
        }).submit()
    }
}

fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    val output = ByteArrayOutputStream()
    // PNG is lossless, so the quality value 100 has no effect on the output.
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
    // Recycling happens only after compress has copied the pixels, and a caller passing true must
    // not touch the bitmap again.
    if (needRecycle) {
        bmp.recycle()
    }
    val result = output.toByteArray()
    try {
        output.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}

private fun buildTransaction(type: String?): String {
    // With a null type the tag is just the milliseconds string; otherwise the type is a prefix.
    return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
}
