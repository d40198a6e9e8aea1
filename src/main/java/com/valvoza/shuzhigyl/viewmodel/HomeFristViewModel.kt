/*
 * Serves the first home tab: hot keywords, ad blocks and the inherited goods list. Each request
 * here passes an empty two-argument lambda as the first argument of launch, the same place where
 * LoginViewModel handles failure messages. Each block_id owns one MutableLiveData in
 * adLiveDataMap, so a page can observe a block before or after getAdInfo fills it.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.bean.AdBean
import com.jaldabex.library.base.inteface.AdItemClickInterface
import com.jaldabex.library.base.inteface.GetAdInterface
import com.jaldabex.library.base.repository.api.CommentApi
import com.valvoza.shuzhigyl.bean.HotKeyword
import com.valvoza.shuzhigyl.main.api.Api
import tools.shenle.slbaseandroid.baseall.launch

/**
 * 首页第一个标签：热搜词、各广告位（按 block_id 分开保存）和下面的商品列表
 */
class HomeFristViewModel(repository: Api, val commentApi: CommentApi) : BaseGoodsListViewModel(repository),
    GetAdInterface, AdItemClickInterface {

    val hotSearchKeyM = MutableLiveData<List<HotKeyword>?>()

    /**
     * Each block_id maps to the LiveData handed to every caller for that block.
     */
    private val adLiveDataMap = HashMap<String, MutableLiveData<List<AdBean>?>>()

    fun getHotSearchList() {
        launch({ _, _ -> }) {
            // Asks for page 1 with 10 entries. A null result is posted as null.
            hotSearchKeyM.value = repository.getHotKeywordListM(1, 10).dataConvert()
        }
    }

    override fun getAdLiveDate(block_id: String): MutableLiveData<List<AdBean>?> {
        // getOrPut creates the entry on the first request, so repeated calls for the same block
        // return the same object.
        return adLiveDataMap.getOrPut(block_id) { MutableLiveData<List<AdBean>?>() }
    }

    /**
     * 请求广告位 block_id 的前 limit 条，结果放进 getAdLiveDate(block_id)
     */
    override fun getAdInfo(block_id: String, limit: Int): MutableLiveData<List<AdBean>?> {
        val liveData = getAdLiveDate(block_id)
        launch({ _, _ -> }) {
            // The coroutine writes to the LiveData captured before launch, which is the same
            // object returned to the caller.
            liveData.value = repository.getAdListM(block_id, 1, limit).dataConvert()
        }
        return liveData
    }

    /**
     * 上报广告点击，结果不影响页面
     */
    override fun clickAdItem(item_id: String, goods_id: String) {
        launch({ _, _ -> }) {
            // The response is not read.
            commentApi.getAdItemClickM(item_id, goods_id)
        }
    }
}
