/*
 * Drives the dealer goods list. getDataList pages through goods for the current type tab and
 * filters, and titleBeanM loads the filter bar data on first read. The on/off-sale and
 * delete/restore actions report the affected goods_id on delPosition. getGgKcInfo loads the
 * per-spec stock of one item into dealerGoodsSpecBeanM. Changing type or a filter does not reload
 * anything by itself; the next getDataList call picks the change up.
 */
package com.jaldabex.module.dealer.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerGoodsCateTitleBean
import com.jaldabex.module.dealer.bean.DealerGoodsItem
import com.jaldabex.module.dealer.bean.DealerGoodsSpecBean
import tools.shenle.slbaseandroid.baseall.BaseRefreshViewModelSl
import tools.shenle.slbaseandroid.baseall.launch
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 经销商商品列表。type：1 销售中，2 仓库中，3 已售罄，4 回收站，5 待审核；其余为筛选条件，为空的不传
 */
class DealerGoodsListViewModel(var repository: DealerApi) : BaseRefreshViewModelSl<DealerGoodsItem>() {
    /**
     * Sent on every list request and never dropped, unlike the optional filters below. It defaults
     * to tab "1".
     */
    var type: String = "1"
    var keyword: String? = null
    var category_id: String? = null
    var tag_id: String? = null
    var goods_type: String? = null

    /**
     * 不为空时列表只供查看(分组商品)
     */
    var group_name: String? = null

    /**
     * 筛选栏的标签和分类，首次使用时请求
     */
    val titleBeanM: MutableLiveData<DealerGoodsCateTitleBean?> by lazy {
        // Reading titleBeanM for the first time starts the request and returns the LiveData still
        // empty. getTitleBean fills it later, and later reads do not request again.
        MutableLiveData<DealerGoodsCateTitleBean?>().also { getTitleBean() }
    }

    /**
     * 上下架、删除、恢复后从当前列表移除的商品 goods_id
     */
    val delPosition = MutableLiveData<String>()

    /**
     * 某个商品各规格的库存
     */
    val dealerGoodsSpecBeanM = MutableLiveData<List<DealerGoodsSpecBean>>()

    override fun getDataList(page: Int, option: Int, vararg key: String) {
        launchWithLoadState {
            // Each empty filter becomes null, so an empty filter behaves like an unset one. For
            // example, keyword "" sends no keyword at all.
            val list = repository.getDealerGoodsListM(
                type,
                page,
                category_id = category_id.takeUnless { it.isNullOrEmpty() },
                goods_type = goods_type.takeUnless { it.isNullOrEmpty() },
                keyword = keyword.takeUnless { it.isNullOrEmpty() },
                tag_id = tag_id.takeUnless { it.isNullOrEmpty() }
            ).dataConvertWithLoadState(loadState, page)
            // A null page result becomes an empty list before it reaches doSuccess.
            doSuccess(option, list ?: listOf())
        }
    }

    fun getTitleBean() {
        // The error handler ignores both of its arguments, so nothing in this method reacts to a
        // failed request.
        launch({ _, _ -> }) {
            // Answer first: naming titleBeanM before the request would re-enter its lazy initializer
            val bean = repository.getDealerGoodsCateTitleM().dataConvert()
            titleBeanM.value = bean
        }
    }

    /**
     * @param is_on_sale 1 上架，0 下架
     */
    fun upDownDealerGoods(goods_id: String, is_on_sale: Int) {
        launchWithDialog {
            repository.UpDownDealerGoodsM(goods_id, is_on_sale)
                .dataConvertWithTs(showToastStrM, if (is_on_sale == 1) "已上架" else "已下架")
            // This is set only after the request returns. It carries the goods_id, not a list
            // index.
            delPosition.value = goods_id
        }
    }

    /**
     * @param is_delete 1 删除(放入回收站)，0 恢复
     */
    fun delRevertDealerGoods(goods_id: String, is_delete: Int) {
        launchWithDialog {
            repository.delRevertDealerGoodsM(goods_id, is_delete)
                .dataConvertWithTs(showToastStrM, if (is_delete == 1) "已删除" else "已恢复")
            delPosition.value = goods_id
        }
    }

    /**
     * 规格库存；没带 goods_id 的规格记为所请求的商品
     */
    fun getGgKcInfo(goods_id: String?) {
        // A null or empty goods_id skips the request and leaves dealerGoodsSpecBeanM as it was.
        if (goods_id.isNullOrEmpty()) return
        launch {
            val list = repository.getDealerGoodsSpecM(goods_id).dataConvert() ?: listOf()
            // Fills missing ids in place. For example, specs A (goods_id null) and B (goods_id
            // "7") requested for "5" become A = "5" while B stays "7".
            list.forEach { if (it.goods_id == null) it.goods_id = goods_id }
            dealerGoodsSpecBeanM.value = list
        }
    }
}
