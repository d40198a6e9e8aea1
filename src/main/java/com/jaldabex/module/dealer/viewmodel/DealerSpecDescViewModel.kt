/*
 * Requests the sku rows for the chosen specs and unit and publishes them on skuBeanlistM. Image
 * upload comes from BaseUpLoadViewModel through commentApi.
 */
package com.jaldabex.module.dealer.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.repository.api.CommentApi
import com.jaldabex.library.base.viewmodel.BaseUpLoadViewModel
import com.jaldabex.module.dealer.api.DealerApi
import com.valvoza.shuzhigyl.bean.SkuBean
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 规格明细：按所选规格生成的 sku 列表，sku 图片在这里上传
 */
class DealerSpecDescViewModel(var repository: DealerApi, commentApi: CommentApi) : BaseUpLoadViewModel(commentApi) {
    val skuBeanlistM = MutableLiveData<List<SkuBean>>()

    /**
     * 编辑商品(goods_id 不为空)时带上 goods_id，已有的 sku 保留原来的内容
     */
    fun getDealerSpecDescList(goods_id: String?, unit_id: String, attr_data: String) {
        launchWithLoadState {
            // A blank goods_id counts as none, e.g. " " uses the new-goods request.
            val response = if (goods_id.isNullOrBlank()) {
                repository.getDealerSpecDescListM(attr_data, unit_id)
            } else {
                repository.getEditDealerSpecDescListM(attr_data, unit_id, goods_id)
            }
            // A null conversion still publishes an empty list, so observers get a list in either
            // case.
            skuBeanlistM.value = response.dataConvertWithLoadState(loadState) ?: listOf()
        }
    }
}
