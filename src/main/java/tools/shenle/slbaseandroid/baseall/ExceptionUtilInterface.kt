package tools.shenle.slbaseandroid.baseall

/**
 * 异常处理接口，由应用实现，在 BaseApplicationSl 中注册
 */
interface ExceptionUtilInterface {
    /**
     * 返回要提示给用户的信息，null 或空表示不提示
     */
    fun catchException(e: Throwable, viewModelSl: BaseViewModelSl): String?
}
