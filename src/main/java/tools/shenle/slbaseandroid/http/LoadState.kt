/*
 * Four load-state subclasses each carry only a message, and their constructors never pass tag, so
 * the mutable tag is set afterwards to pick which observing pages react.
 */
package tools.shenle.slbaseandroid.http

/**
 * 页面加载状态；tag 为空时所有观察的页面都处理，否则只有简单类名等于 tag 的页面处理
 */
sealed class LoadState(val msg: CharSequence = "", var tag: String? = null) {
    class Loading(msg: CharSequence = "") : LoadState(msg)
    class Success(msg: CharSequence = "") : LoadState(msg)
    class Fail(msg: CharSequence = "") : LoadState(msg)
    class Empty(msg: CharSequence = "") : LoadState(msg)

    /**
     * Prints the subclass name with both fields, e.g. Fail(msg=timeout, tag=null).
     */
    override fun toString(): String {
        return "${javaClass.simpleName}(msg=$msg, tag=$tag)"
    }
}
