/*
 * Loads, creates, renames and deletes dealer goods categories through the repository, and posts
 * each result to live data fields inherited from the base view model. Every call runs inside
 * launchWithDialog, and only the list load reports failure through loadState. Edits and deletes
 * post a new category built from the caller's arguments, not from the response, so observers learn
 * which position and id changed.
 */
package com.jaldabex.module.storemg.viewmodel

import com.jaldabex.library.base.bean.DealerGoodsCategory
import com.jaldabex.library.base.repository.domain.ResponseBean
import com.jaldabex.library.base.viewmodel.BaseDealerMoreSelectViewModel
import com.jaldabex.module.storemg.ShopManagementApi
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.http.LoadState

open class DealerClassifyMoreSelectViewModel(
    var repository: ShopManagementApi
) : BaseDealerMoreSelectViewModel<DealerGoodsCategory>() {


    override fun getTagList() {
        // On failure the message is posted as a Fail state, and a null message becomes an empty
        // string.
        launchWithDialog({ s: String?, throwable: Throwable ->
            loadState.postValue(LoadState.Fail(s.orEmpty()))
        }) {
            val response = repository.getDealerGoodsClassifyListM()
            val list: List<DealerGoodsCategory>?  =
                response?.dataConvert()
            // The list is stored even when it is null or empty, before the matching state is
            // posted.
            tagListBeanM.value = list
            if (list.isNullOrEmpty()) {
                loadState.postValue(LoadState.Empty("暂无可用分类"))
            } else {
                loadState.postValue(LoadState.Success())
            }
        }
    }

    override fun createTag(category: String, pid: String?, position: Int, level: Int) {
        launchWithDialog {
            val response =
                repository.createDealerGoodsClassifyM(category, pid.orEmpty())
            val dealerGoodsCategory: DealerGoodsCategory? =
                response?.dataConvert()
            // The caller's position, level and pid are copied onto the created category. If the
            // response has no data, nothing is posted.
            dealerGoodsCategory?.run {
                this.position = position
                this.level = level
                this.pid = pid
                createClassifyM.value = this
            }
        }
    }

    override fun editDealerGoodsTagM(category: String, id: String?, position: Int) {
        launchWithDialog {
            val response =
                repository.editDealerGoodsClassifyM(id.orEmpty(), category)
            response?.dataConvert()
            editClassifyM.value = DealerGoodsCategory().apply {
                this.position = position
                this.id = id
                this.category = category
            }
        }
    }


    override fun delTag(id: String?, pid: String?, position: Int) {
        launchWithDialog {
            val response =
                repository.delDealerGoodsClassifyM(id.orEmpty())
            response?.dataConvert()
            delClassifyM.value = DealerGoodsCategory().apply {
                this.position = position
                this.id = id
                this.pid = pid
            }
        }
    }
}
