/*
 * Backs the shared tag picker with the customer-tag endpoints. getTagList fills tagListBeanM. Each
 * change reports through createClassifyM, editClassifyM or delClassifyM with the row's list
 * position, so the screen can update that one row without reloading. pid and level come with the
 * base signature and are not used here.
 */
package com.jaldabex.module.khdp.viewmodel

import com.jaldabex.library.base.viewmodel.BaseDealerMoreSelectViewModel
import com.jaldabex.module.khdp.CustomerApi
import com.jaldabex.module.khdp.bean.KuglTagItemBean
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState
import tools.shenle.slbaseandroid.http.LoadState

/**
 * 客户标签：列表、新建、编辑、删除
 */
class KhdpBaseMoreSelectViewModel(val repository: CustomerApi) :
    BaseDealerMoreSelectViewModel<KuglTagItemBean>() {

    override fun getTagList() {
        launchWithLoadState {
            tagListBeanM.value = repository.getUserTagListM().dataConvertWithLoadState(loadState)
            refreshM.value = false
        }
    }

    override fun createTag(category: String, pid: String?, position: Int, level: Int) {
        launchWithDialog {
            // When the reply has no body, a local tag holding only the typed name and no id stands
            // in, so a row is still added.
            val bean = repository.addUserTagM(category).dataConvertWithTs(showToastStrM)
                ?: KuglTagItemBean(tag_name = category)
            // Tells the observer where to place the new row.
            bean.position = position
            createClassifyM.value = bean
            loadState.value = LoadState.Success()
        }
    }

    override fun editDealerGoodsTagM(category: String, id: String?, position: Int) {
        launchWithDialog {
            repository.editUserTagM(id ?: "", category).dataConvertWithTs(showToastStrM)
            // Built from the inputs, not the reply, so the row shows the name as typed.
            editClassifyM.value = KuglTagItemBean(id, category).apply { this.position = position }
        }
    }

    override fun delTag(id: String?, pid: String?, position: Int) {
        launchWithDialog {
            repository.delUserTagM(id ?: "").dataConvertWithTs(showToastStrM)
            // Only id and position are carried, which is all the observer needs to drop the row.
            delClassifyM.value = KuglTagItemBean(id).apply { this.position = position }
        }
    }
}
