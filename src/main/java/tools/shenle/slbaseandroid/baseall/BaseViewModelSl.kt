/*
 * Base ViewModel whose LiveData channels BaseViewModelSl activities observe: load state,
 * loading-dialog flag, close request, toast text and refresh flag.
 */
package tools.shenle.slbaseandroid.baseall

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tools.shenle.slbaseandroid.http.LoadState

/**
 * 基类ViewModel------>mvvm
 */
open class BaseViewModelSl : ViewModel() {
    /**
     * Each channel is built lazily on first access, so a channel that is never read or observed is
     * never created.
     */
    val loadState: MutableLiveData<LoadState> by lazy { MutableLiveData<LoadState>() }
    val showLoadingDialog: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val isCloseActivity: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val showToastStrM: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val refreshM: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    companion object
}
