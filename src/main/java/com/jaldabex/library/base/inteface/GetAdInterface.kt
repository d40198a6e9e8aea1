/*
 * Fetches ad lists by block id, each one handed back through a MutableLiveData that holds a
 * nullable list.
 */
package com.jaldabex.library.base.inteface

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.bean.AdBean

interface GetAdInterface {
    fun getAdLiveDate(block_id: String): MutableLiveData<List<AdBean>?>
    fun getAdInfo(block_id: String, limit: Int): MutableLiveData<List<AdBean>?>
}
