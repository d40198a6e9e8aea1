/*
 * Coroutine launchers for BaseViewModelSl that run a block in viewModelScope and send every
 * failure other than cancellation through ExceptionUtil. launch and launchWithDialog share
 * handleLaunchError. launchWithLoadState sets loadState instead of showing a toast.
 */
package tools.shenle.slbaseandroid.baseall

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tools.shenle.slbaseandroid.http.LoadState

/**
 * 在 viewModelScope（主线程）中执行请求，异常交给 ExceptionUtil 转成提示信息；
 * 传了 error 时由 error 处理（参数为提示信息和异常），否则提示信息以 toast 显示
 */
fun BaseViewModelSl.launch(
    error: ((String?, Throwable) -> Unit)? = null,
    doInBackground: suspend CoroutineScope.() -> Unit
): Job = viewModelScope.launch {
    try {
        doInBackground()
    } catch (e: Throwable) {
        // Cancellation is rethrown so the coroutine ends as cancelled and is not reported as an
        // error.
        if (e is CancellationException) throw e
        handleLaunchError(e, error)
    }
}

/**
 * 同 launch，执行期间显示加载弹框，结束（成功或失败）后关闭
 */
fun BaseViewModelSl.launchWithDialog(
    error: ((String?, Throwable) -> Unit)? = null,
    runBlock: suspend CoroutineScope.() -> Unit
): Job = viewModelScope.launch {
    showLoadingDialog.value = true
    try {
        runBlock()
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        handleLaunchError(e, error)
    } finally {
        // This sits in finally so the dialog closes on success, failure and cancellation alike.
        showLoadingDialog.value = false
    }
}

/**
 * 同 launch，开始时页面状态为加载中；失败时页面状态为错误（提示信息为错误文字），再交给 error
 */
fun BaseViewModelSl.launchWithLoadState(
    error: ((String?, Throwable) -> Unit)? = null,
    runBlock: suspend CoroutineScope.() -> Unit
): Job = viewModelScope.launch {
    loadState.value = LoadState.Loading()
    try {
        runBlock()
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        val msg = ExceptionUtil.catchException(e, this@launchWithLoadState)
        // A null message becomes empty text. Success does not touch loadState, so runBlock sets
        // the final state itself.
        loadState.value = LoadState.Fail(msg ?: "")
        error?.invoke(msg, e)
    }
}

/**
 * Without an error callback the message goes to showToastM, even when it is null.
 */
private fun BaseViewModelSl.handleLaunchError(e: Throwable, error: ((String?, Throwable) -> Unit)?) {
    val msg = ExceptionUtil.catchException(e, this)
    if (error != null) {
        error(msg, e)
    } else {
        showToastM(msg)
    }
}
