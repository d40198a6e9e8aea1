/*
 * Drives the goods search page. Setting searchKeywordM saves the keyword to the local history
 * table, through an observer that is registered at construction and removed in onCleared. The
 * first read of searchInitBeanM starts getSearchInit, which reads the stored history first and
 * then requests the hot keywords. Every history DAO call here passes HISTORY_TAG, so reads, moves
 * and clears only touch rows filed under that tag.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.example.fragment.library.base.db.AppDatabase
import com.jaldabex.library.base.db.History
import com.valvoza.shuzhigyl.bean.HistoryKeyword
import com.valvoza.shuzhigyl.bean.SearchInitBean
import com.valvoza.shuzhigyl.main.api.Api
import tools.shenle.slbaseandroid.baseall.launch

/**
 * 商品搜索：热搜词来自服务端，历史搜索词存在本地数据库，每次搜索的词记入历史
 */
class GoodsSearchViewModel(repository: Api) : BaseGoodsListViewModel(repository) {
    /**
     * A non-blank value is saved to history. Blank and null values are ignored.
     */
    val searchKeywordM = MutableLiveData<String>()

    /**
     * The first access loads the hot keywords and the saved history.
     */
    val searchInitBeanM: MutableLiveData<SearchInitBean> by lazy {
        MutableLiveData<SearchInitBean>().apply {
            getSearchInit()
        }
    }

    /**
     * The observer is kept in a field so that onCleared can remove the same instance.
     */
    private val saveKeyword = Observer<String> {
        if (!it.isNullOrBlank()) {
            addHistory(it)
        }
    }

    init {
        // observeForever has no lifecycle owner, so this observer stays active until it is
        // removed.
        searchKeywordM.observeForever(saveKeyword)
    }

    fun getSearchInit() {
        launch {
            // Each stored row becomes a HistoryKeyword, with its numeric id turned into text.
            val history = AppDatabase.getDB().historyDao.findByTag(HISTORY_TAG).map {
                HistoryKeyword(it.id.toString(), it.content)
            }
            // Without hot keywords the history is still shown.
            val hot = runCatching { repository.getHotKeywordListM(1, 20).dataConvert() }.getOrNull()
            searchInitBeanM.value = SearchInitBean(hot, history)
        }
    }

    /**
     * A repeated keyword moves to the front instead of being stored twice.
     */
    fun addHistory(keyword: String) {
        launch {
            val dao = AppDatabase.getDB().historyDao
            // The keyword's old row is deleted before the new one is inserted. For example,
            // searching "milk" twice leaves a single row, the newer one.
            dao.deleteContent(HISTORY_TAG, keyword)
            dao.insert(History(content = keyword, tag = HISTORY_TAG))
        }
    }

    fun clearHistory() {
        launch {
            // Only the database is cleared; searchInitBeanM keeps the history it last held until
            // getSearchInit runs again.
            AppDatabase.getDB().historyDao.deleteByTag(HISTORY_TAG)
        }
    }

    override fun onCleared() {
        // Without this call, the forever observer would keep its reference after the view model is
        // cleared.
        searchKeywordM.removeObserver(saveKeyword)
        super.onCleared()
    }

    companion object {
        const val HISTORY_TAG = "goods_search"
    }
}
