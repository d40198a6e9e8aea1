/*
 * Envelope for paged list replies, whose data wraps a ResponseListDataBean with paging fields and
 * the item list. Its helpers require code "1" as ResponseBean does, throwing ApiException
 * otherwise, and return only the inner list. dataConvertWithLoadState reports Empty or Success and
 * tags Success with "page_end" when the list is missing. dataConvertWithTs returns nothing and
 * only posts a toast.
 */
package com.jaldabex.library.base.repository.domain

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.repository.exception.ApiException
import tools.shenle.slbaseandroid.http.LoadState

class ResponseListBean<T> {
    var code: String? = null

    var message: String? = null

    var data: ResponseListDataBean<T>? = null

    var time: String? = null

    //code 不为 "1" 时抛出 ApiException
    fun dataConvert(): List<T>? {
        if (this.code != "1") {
            throw ApiException(this.code, this.message)
        }
        return this.data?.data
    }

    fun dataConvertWithLoadState(
        loadState: MutableLiveData<LoadState>,
        page: Int = 1
    ): List<T>? {
        if (this.code != "1") {
            throw ApiException(this.code, this.message)
        }
        // isNullOrEmpty covers a missing wrapper, a missing list and an empty list. For example,
        // page 1 with [] gives Empty, while page 3 with [] gives Success with an empty tag.
        if (this.data?.data.isNullOrEmpty() && page < 2) {
            loadState.value = LoadState.Empty()
        } else {
            loadState.value = LoadState.Success(if (this.data?.data == null) "page_end" else "")
        }
        return this.data?.data
    }

    /**
     * The same with the item type written out at the call, as callers write it.
     */
    @JvmName("dataConvertWithLoadStateAs")
    fun <R : T> dataConvertWithLoadState(loadState: MutableLiveData<LoadState>, page: Int = 1): List<R>? {
        // The list type is erased, so a mismatched element type only fails when an item is read.
        @Suppress("UNCHECKED_CAST")
        return dataConvertWithLoadState(loadState, page) as List<R>?
    }

    @Throws(ApiException::class)
    fun dataConvertWithTs(showToastStrM: MutableLiveData<String>,new_msg: String?=null) {
        if (this.code != "1") {
            throw ApiException(this.code, this.message)
        }
        showToastStrM.postValue(new_msg?:this.message)
    }
}
