/*
 * Implements the tag operations of the shared multi-select base with the dealer tag requests. Each
 * result is pushed on the base's LiveData (tagListBeanM, createClassifyM, editClassifyM or
 * delClassifyM). Create, rename and delete attach the position that was passed in.
 */
package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.library.base.bean.TagX
import com.jaldabex.library.base.viewmodel.BaseDealerMoreSelectViewModel
import com.jaldabex.module.dealer.api.DealerApi
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.http.LoadState

/**
 * 商品标签的多选，以及新建、改名、删除标签
 */
class DealerTagMoreSelectViewModel(var repository: DealerApi) : BaseDealerMoreSelectViewModel<TagX>() {

    override fun getTagList() {
        // The error handler turns a failure message into a Fail state, and a null message becomes
        // an empty string.
        launchWithDialog({ s, _ -> loadState.postValue(LoadState.Fail(s ?: "")) }) {
            val list = repository.getDealerGoodsTagListM().dataConvert()
            tagListBeanM.value = list
            // Null and empty both give the Empty state with its fixed text. tagListBeanM still
            // receives the null or empty list itself.
            if (list.isNullOrEmpty()) {
                loadState.postValue(LoadState.Empty("暂无可用标签"))
            } else {
                loadState.postValue(LoadState.Success())
            }
        }
    }

    /**
     * pid and level are not used by the dealer tag requests.
     */
    override fun createTag(category: String, pid: String?, position: Int, level: Int) {
        launchWithDialog {
            repository.createDealerGoodsTagM(category).dataConvert()?.run {
                this.position = position
                // If the reply has no tag name, the name that was sent is used.
                if (this.tag == null) this.tag = category
                createClassifyM.value = this
            }
        }
    }

    override fun editDealerGoodsTagM(category: String, id: String?, position: Int) {
        launchWithDialog {
            repository.editDealerGoodsTagM(id ?: "", category).dataConvert()
            // The edit reply is ignored. The published object is built from the sent id and the
            // new name.
            editClassifyM.value = TagX(tag_id = id, tag = category).apply { this.position = position }
        }
    }

    override fun delTag(id: String?, pid: String?, position: Int) {
        launchWithDialog {
            repository.delDealerGoodsTagM(id ?: "").dataConvert()
            // Carries only the id and the position, which is enough to remove the row.
            delClassifyM.value = TagX(tag_id = id).apply { this.position = position }
        }
    }
}
