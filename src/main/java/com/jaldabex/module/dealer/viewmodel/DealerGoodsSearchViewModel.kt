/*
 * Keeps goods search history in the app's local database under one tag per goods status. It merges
 * the five tags into a single list on searchHistoryListM, and that list is reloaded after each
 * add.
 */
package com.jaldabex.module.dealer.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.fragment.library.base.db.AppDatabase
import com.jaldabex.library.base.db.History
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

/**
 * 经销商商品搜索：搜索词和本地历史。历史记录的 tag 是搜索时的商品状态(type)，点历史时切回该状态
 */
class DealerGoodsSearchViewModel : BaseViewModelSl() {
    var currentType: String = "1"

    val searchKeywordM = MutableLiveData<String>()

    /**
     * 各状态的历史合在一起，新的在前；首次使用时读取
     */
    val searchHistoryListM: MutableLiveData<List<History>> by lazy {
        MutableLiveData<List<History>>().also { getSearchHistory() }
    }

    fun getSearchHistory() {
        launch {
            val dao = AppDatabase.getDB().historyDao
            // Only tags in HISTORY_TAGS are read. History saved while currentType holds any other
            // value is never shown.
            searchHistoryListM.value = HISTORY_TAGS.flatMap { dao.findByTag(it) }.sortedByDescending { it.id }
        }
    }

    /**
     * 同一状态下重复的词移到最前
     */
    fun addSearchHistory(keyword: String) {
        launch {
            val dao = AppDatabase.getDB().historyDao
            // Deleting before inserting keeps one row per word and status. Searching "tea" twice
            // under type "2" leaves a single "tea" row, and that row gets the newer id.
            dao.deleteContent(currentType, keyword)
            dao.insert(History(content = keyword, tag = currentType))
            getSearchHistory()
        }
    }

    fun clearSearchHistory() {
        launch {
            val dao = AppDatabase.getDB().historyDao
            // Clears tag by tag, then publishes an empty list directly instead of reading the
            // database again.
            HISTORY_TAGS.forEach { dao.deleteByTag(it) }
            searchHistoryListM.value = listOf()
        }
    }

    companion object {
        val HISTORY_TAGS = listOf("1", "2", "3", "4", "5")
    }
}
