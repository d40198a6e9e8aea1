/*
 * A mutable holder for one optional Runnable, onClickRight; nothing here runs it.
 */
package tools.shenle.slbaseandroid.view

/**
 * 消息弹窗确定按钮的回调结果：确定时执行 onClickRight（右侧的确定按钮）
 */
class MsgDialogCallBack {
    var onClickRight: Runnable? = null
}
