/*
 * Posts non-empty messages to showToastStrM inside viewModelScope; null or empty strings are
 * silently dropped.
 */
package tools.shenle.slbaseandroid.baseall

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * 扩展函数toast显示信息
 */
fun BaseViewModelSl.showToastM(str: String?) {
    viewModelScope.launch {
        if (!str.isNullOrEmpty()) {
            showToastStrM.postValue(str)
        }
    }
}
