/*
 * Generic envelope for API replies that holds a status code, message, payload and time, with
 * helpers that unwrap the payload. Each helper treats any code other than "1", including null, as
 * a failure and throws ApiException with that code and message. dataConvertWithLoadState also
 * updates a LoadState LiveData for paged loading, and dataConvertWithTs posts a toast message. The
 * "As" variants only cast the result to a subtype the caller chooses.
 */
package com.jaldabex.library.base.repository.domain

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.repository.exception.ApiException
import tools.shenle.slbaseandroid.http.LoadState

class ResponseBean<T> {
    var code: String? = null

    var message: String? = null

    var data: T? = null

    var time: String? = null

    //code 不为 "1" 时抛出 ApiException
    fun dataConvert(): T? {
        if (this.code != "1") {
            throw ApiException(this.code, this.message)
        }
        return this.data
    }

    /**
     * The same with the data type written out at the call, as most callers write it.
     */
    @JvmName("dataConvertAs")
    fun <R : T> dataConvert(): R? {
        // This cast is unchecked, so a wrong R fails with ClassCastException where the caller uses
        // the value, not here.
        @Suppress("UNCHECKED_CAST")
        return dataConvert() as R?
    }

    /**
     * JvmName keeps this apart from the non-generic overload, which erases to the same JVM name
     * and parameters.
     */
    @JvmName("dataConvertWithLoadStateAs")
    fun <R : T> dataConvertWithLoadState(loadState: MutableLiveData<LoadState>, page: Int = 1): R? {
        @Suppress("UNCHECKED_CAST")
        return dataConvertWithLoadState(loadState, page) as R?
    }

    //第一页且无数据时置为 Empty，否则置为 Success
    fun dataConvertWithLoadState(loadState: MutableLiveData<LoadState>, page: Int = 1): T? {
        if (this.code != "1") {
            throw ApiException(this.code, this.message)
        }
        // page < 2 counts page 1 and any lower value as the first page. For example, page 2 with
        // null data still reports Success.
        if ((this.data == null) && page < 2) {
            // setValue must run on the main thread, unlike postValue in dataConvertWithTs.
            loadState.value = LoadState.Empty()
        } else if (this.data is List<*> && page < 2) {
            if ((this.data as List<*>).size == 0) {
                loadState.value = LoadState.Empty()
            } else {
                loadState.value = LoadState.Success()
            }
        } else {
            loadState.value = LoadState.Success()
        }
        return this.data
    }

    fun dataConvertWithTs(showToastStrM: MutableLiveData<String>,new_msg: String?=null): T? {
        if (this.code != "1") {
            throw ApiException(this.code, this.message)
        }
        // Falls back to the server message when new_msg is null; postValue can be called from any
        // thread.
        showToastStrM.postValue(new_msg?:this.message)
        return this.data
    }
}
