/*
 * Kotlin entry points for the library's dialogs, status bar sizing, call prompt and city picker.
 * Most of them pass straight through to functions of the same name, with the receiver as the first
 * argument. The no-argument-callback showMsgTC wraps the ok and cancel clicks in string callbacks
 * that return null, so a click closes the dialog. It also replaces null button texts with the
 * default labels before delegating, and the city picker receiver version does the same for null
 * province, city and district names.
 */
package tools.shenle.slbaseandroid.baseall

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.lljjcoder.bean.CustomCityData
import com.lljjcoder.style.citycustome.CustomCityPicker
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.BaseViewDialog

/**
 * 以 Activity 为接收者的消息弹窗，[title] 为弹窗的标题文字；
 * dSubmit 返回字符串时弹窗以该字符串提示并保持打开（如输入校验失败），否则关闭
 */
fun Activity.showMsgTC(
    messsDialog: BaseMessageDialog?,
    dSubmit: ((String) -> Any?)?,
    title: CharSequence? = null,
    text: CharSequence? = "确定",
    resid: Int = BaseMessageDialog.BLUE,
    cancleSubmit: ((String) -> Any?)? = null,
    cancleText: CharSequence = "取消"
): BaseMessageDialog = (messsDialog?.also {
    // A reused dialog gets every argument set again before show(), so settings left from its last
    // use are overwritten, including callbacks that are now null. A null submit text falls back to
    // the default confirm label. A new dialog is built with the same chain of setters but without
    // an explicit show() call here.
    it.setBackground(resid).setOnDialogSubmit(dSubmit).setMessage(title).setSubmitText(text ?: "确定")
        .setOnNOCDialogSubmit(cancleSubmit).setCancelText(cancleText).show()
} ?: BaseMessageDialog(this, false)
    .setBackground(resid)
    .setOnDialogSubmit(dSubmit)
    .setMessage(title)
    .setSubmitText(text ?: "确定")
    .setOnNOCDialogSubmit(cancleSubmit)
    .setCancelText(cancleText))

/**
 * 确定/取消两个按钮都只做回调的消息弹窗；okStr 为空时按钮文字为“确定”，msgType 为弹窗配色
 */
fun showMsgTC(
    activity: Activity,
    messsDialog: BaseMessageDialog?,
    msg: CharSequence?,
    okClick: (() -> Unit)? = null,
    okStr: CharSequence? = "确定",
    noStr: CharSequence? = "取消",
    msgType: Int = BaseMessageDialog.BLUE,
    cancelclick: (() -> Unit)? = null
): BaseMessageDialog = showMsgTC(
    activity,
    messsDialog,
    okClick?.let { click -> { _: String -> click(); null } },
    msg,
    okStr ?: "确定",
    msgType,
    cancelclick?.let { click -> { _: String -> click(); null } },
    noStr ?: "取消"
)

/**
 * 把 view 的高度设为状态栏高度
 */
fun View.setBar() = setBar(this)

/**
 * 拨打电话确认弹窗
 */
fun Activity.onToCallWindow(phone: String, tc: BaseMessageDialog?) = onToCallWindow(this, phone, tc)

/**
 * 显示 holder 的弹窗，[dialog] 不为空时直接再次显示；[isBackTouchOutSide] 点击外部是否关闭
 */
fun Activity.showViewTC(
    baseHolder: BaseHolderSl<*, *>?,
    dialog: BaseViewDialog? = null,
    isFull: Boolean = false,
    isBackTouchOutSide: Boolean = false
): BaseViewDialog = dialog?.also { it.show() } ?: BaseViewDialog(this, baseHolder, isFull, isBackTouchOutSide, null)

/**
 * 以已有的选择器为接收者的自定义城市选择，同 showCustomCityPicker(mCityPicker, ...)
 */
fun CustomCityPicker?.showCustomCityPicker(
    context: Context,
    tv: TextView? = null,
    doUpdateCity: ((province: CustomCityData?, city: CustomCityData?, area: CustomCityData?) -> Unit)? = null,
    province: String? = "山东省",
    city: String? = "枣庄市",
    district: String? = "市中区",
    data: List<CustomCityData>?
): CustomCityPicker = showCustomCityPicker(
    this, context, tv, doUpdateCity, province ?: "山东省", city ?: "枣庄市", district ?: "市中区", data
)
