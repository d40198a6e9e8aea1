/*
 * Backs a multi-select screen for the dealer's own goods categories, and also creates, renames and
 * deletes them. getTagList fills tagListBeanM and posts a load state. Each change publishes a
 * DealerGoodsCategory carrying the row's adapter position on its own LiveData, createClassifyM,
 * editClassifyM or delClassifyM, so the screen can update that row.
 */
package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.library.base.bean.DealerGoodsCategory
import com.jaldabex.library.base.viewmodel.BaseDealerMoreSelectViewModel
import com.jaldabex.module.dealer.api.DealerApi
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.http.LoadState

/**
 * 经销商商品分类的多选，以及新建、改名、删除分类
 */
class DealerClassifyMoreSelectViewModel(var repository: DealerApi) :
    BaseDealerMoreSelectViewModel<DealerGoodsCategory>() {

    override fun getTagList() {
        // Failures post a Fail state with the message, or an empty one when none is given. The
        // list is stored before the state is posted. A null or empty list posts Empty instead of
        // Success.
        launchWithDialog({ s, _ -> loadState.postValue(LoadState.Fail(s ?: "")) }) {
            val list = repository.getDealerGoodsClassifyListM().dataConvert()
            tagListBeanM.value = list
            if (list.isNullOrEmpty()) {
                loadState.postValue(LoadState.Empty("暂无可用分类"))
            } else {
                loadState.postValue(LoadState.Success())
            }
        }
    }

    /**
     * 一级分类的上级为 "0"
     */
    override fun createTag(category: String, pid: String?, position: Int, level: Int) {
        launchWithDialog {
            // The returned category gets the caller's position, level and pid. Locally pid stays
            // null for a top-level category even though "0" was sent. If the response omits the
            // name, the typed name is used.
            repository.createDealerGoodsClassifyM(category, pid ?: "0").dataConvert()?.run {
                this.position = position
                this.level = level
                this.pid = pid
                if (this.category == null) this.category = category
                createClassifyM.value = this
            }
        }
    }

    /**
     * The repository takes the id first and the name second, the reverse of this method's
     * parameters. A null id is sent as an empty string.
     */
    override fun editDealerGoodsTagM(category: String, id: String?, position: Int) {
        launchWithDialog {
            repository.editDealerGoodsClassifyM(id ?: "", category).dataConvert()
            // The published object is built locally from the new name and id, not from the server
            // response.
            editClassifyM.value = DealerGoodsCategory(category = category, id = id).apply {
                this.position = position
            }
        }
    }

    /**
     * Publishes the deleted id and pid with the row's position once the delete call returns. A
     * null id is sent as an empty string.
     */
    override fun delTag(id: String?, pid: String?, position: Int) {
        launchWithDialog {
            repository.delDealerGoodsClassifyM(id ?: "").dataConvert()
            delClassifyM.value = DealerGoodsCategory(id = id, pid = pid).apply {
                this.position = position
            }
        }
    }
}
