/*
 * Global hook that turns a Throwable into a message through the interface registered by init.
 */
package tools.shenle.slbaseandroid.baseall

/**
 * 异常处理类入口
 */
object ExceptionUtil {
    var inter: ExceptionUtilInterface? = null  //接口

    fun init(inter: ExceptionUtilInterface?) {
        // Only the first non-null registration sticks; later init calls are ignored.
        if (ExceptionUtil.inter == null) {
            ExceptionUtil.inter = inter
        }
    }

    fun catchException(e: Throwable, viewModelSl: BaseViewModelSl): String? {
        // let runs even with no interface. A null or empty result prints the stack trace and is
        // returned as is.
        return inter?.catchException(e, viewModelSl).let {
            if (it.isNullOrEmpty()) e.printStackTrace()
            it
        }
    }
}
