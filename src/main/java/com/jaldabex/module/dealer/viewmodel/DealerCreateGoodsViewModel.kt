/*
 * Holds the whole form for one dealer product across the create, edit and view screens. When
 * goods_id is set, first access to editBeanM triggers getEditGoodsDetailBean, which copies the
 * server detail into the plain fields and lists before publishing it. The form screens then change
 * these fields. upGoods or editGoods turns the selections into comma-joined ID strings and JSON
 * strings and submits them. Every save or status change posts notify_dealer_goodslist: "create"
 * after a new product, otherwise the product's id.
 */
package com.jaldabex.module.dealer.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.bean.GoodsCategory
import com.jaldabex.library.base.bean.TagX
import com.jaldabex.library.base.repository.api.CommentApi
import com.jaldabex.library.base.viewmodel.BaseUpLoadViewModel
import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.bean.DealerEditGoodsDetailBean
import com.jaldabex.module.dealer.bean.GoodsTypeViewBean
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvoza.shuzhigyl.bean.AttrBean
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState
import tools.shenle.slbaseandroid.tool.GsonUtils

/**
 * 新建/编辑/查看经销商商品。goods_id 为空是新建；is_distribution 为 "1" 是代销商品，只能改分类和 sku
 */
class DealerCreateGoodsViewModel(var repository: DealerApi, commentApi: CommentApi) :
    BaseUpLoadViewModel(commentApi) {
    /**
     * Must be set before editBeanM is first read, because that first read decides whether the
     * detail is requested.
     */
    var goods_id: String? = null
    /**
     * A value set by the caller wins over the one from the detail.
     */
    var is_distribution: String? = null

    var category_id: String? = null
    var brand_id: String? = null
    var unit_id: String? = null

    /**
     * 已选的商品分类
     */
    val classify_id = ArrayList<GoodsCategory>()
    /**
     * Selected tags; their ids are sent comma-joined by tagIds.
     */
    val tagList = ArrayList<TagX>()

    /**
     * 已选的规格名和规格值
     */
    val specList = ArrayList<AttrBean>()

    /**
     * 规格明细(sku 列表)的 json 及条数
     */
    var skuBeanlist: String? = null
    /**
     * Row count of skuBeanlist, reset to 0 when the detail has no sku.
     */
    var skuBeanlistSize: Int = 0

    var goods_name: String? = null
    var goods_weight: String? = null
    var goods_selling_point: String? = null
    var goods_detail: String? = null

    /**
     * 动态属性的 json 数组
     */
    var attr: String? = null

    /**
     * 商品图片(Gallay 列表)的 json
     */
    var goods_imgs: String? = null

    /**
     * 类目的动态属性
     */
    val otherViewListBeanM = MutableLiveData<List<GoodsTypeViewBean>?>()

    /**
     * 商品详情；有 goods_id 时首次使用即请求
     */
    val editBeanM: MutableLiveData<DealerEditGoodsDetailBean> by lazy {
        // The request starts inside the lazy initialiser, so only the first access to this
        // property triggers it. The value arrives later through the LiveData.
        MutableLiveData<DealerEditGoodsDetailBean>().also {
            if (!goods_id.isNullOrEmpty()) getEditGoodsDetailBean()
        }
    }

    /**
     * 请求商品详情，并把已有的选择填入各字段(编辑时回显)
     */
    fun getEditGoodsDetailBean() {
        // Does nothing without goods_id. A null converted result ends the coroutine with the
        // fields unchanged.
        val id = goods_id ?: return
        launchWithLoadState {
            val bean = repository.getDealerEditGoodsDetailM(id).dataConvertWithLoadState(loadState)
                ?: return@launchWithLoadState
            category_id = bean.category_id
            brand_id = bean.brand_id
            unit_id = bean.unit_id
            // Keeps a flag the caller passed in and only fills it from the server when it is null.
            if (is_distribution == null) is_distribution = bean.is_distribution
            goods_name = bean.goods_name
            goods_weight = bean.goods_weight
            goods_selling_point = bean.goods_selling_point
            goods_detail = bean.goods_detail
            // Each list is cleared before it is refilled, so loading again replaces entries
            // instead of appending duplicates.
            classify_id.clear()
            bean.goods_category?.let { classify_id.addAll(it) }
            tagList.clear()
            bean.tag_arr?.let { tagList.addAll(it) }
            specList.clear()
            bean.spec?.let { specList.addAll(it) }
            // A null sku list leaves skuBeanlist null, which is later sent as "[]".
            skuBeanlist = bean.sku?.let { GsonUtils.toJson(it) }
            skuBeanlistSize = bean.sku?.size ?: 0
            // The fields are filled before the detail is published, so observers reading them
            // already see the server values.
            editBeanM.value = bean
            otherViewListBeanM.value = bean.attr
        }
    }

    /**
     * 换了类目后重新取动态属性
     */
    fun getOtherViews() {
        // Without a category there is nothing to request, and the previous attributes stay.
        val id = category_id ?: return
        launchWithDialog {
            otherViewListBeanM.value = repository.getDealerCreateGoodsOtherM(id).dataConvert()
        }
    }

    /**
     * Drops null ids and joins the rest with commas, so ids 12, null and 15 give "12,15". An empty
     * list gives "".
     */
    private fun classifyIds() = classify_id.mapNotNull { it.category_id }.joinToString(",")

    private fun tagIds() = tagList.mapNotNull { it.tag_id }.joinToString(",")

    /**
     * 新建商品
     * @param is_on_sale 0 放入仓库，1 上架出售
     */
    fun upGoods(is_on_sale: Int) {
        launchWithDialog {
            // Missing text fields are sent as empty strings, and missing JSON fields as "[]".
            repository.addDealerGoodsM(
                goods_name ?: "",
                category_id ?: "",
                brand_id ?: "",
                unit_id ?: "",
                goods_selling_point ?: "",
                goods_detail ?: "",
                goods_weight ?: "",
                is_on_sale,
                classifyIds(),
                tagIds(),
                attr ?: "[]",
                goods_imgs ?: "[]",
                skuBeanlist ?: "[]"
            ).dataConvertWithTs(showToastStrM, "保存成功")
            // "create" tells list listeners this is a new product rather than an existing id.
            LiveEventBus.get("notify_dealer_goodslist", String::class.java).post("create")
            // Set only after the save call returns.
            isCloseActivity.value = true
        }
    }

    /**
     * 保存编辑；代销商品只提交分类和 sku
     */
    fun editGoods() {
        val id = goods_id ?: return
        launchWithDialog {
            // The if expression yields whichever request ran, and the shared success toast applies
            // to it. A distribution product sends only its id, category ids and sku JSON.
            if (is_distribution == "1") {
                repository.editDealerTgGoodsM(id, classifyIds(), skuBeanlist ?: "[]")
            } else {
                repository.editDealerGoodsM(
                    id,
                    goods_name ?: "",
                    category_id ?: "",
                    brand_id ?: "",
                    unit_id ?: "",
                    goods_selling_point ?: "",
                    goods_detail ?: "",
                    goods_weight ?: "",
                    classifyIds(),
                    tagIds(),
                    attr ?: "[]",
                    goods_imgs ?: "[]",
                    skuBeanlist ?: "[]"
                )
            }.dataConvertWithTs(showToastStrM, "保存成功")
            // Posts the product id so listeners can tell which product changed.
            LiveEventBus.get("notify_dealer_goodslist", String::class.java).post(id)
            isCloseActivity.value = true
        }
    }

    /**
     * @param is_on_sale 1 上架，0 下架
     */
    fun upDownDealerGoods(goods_id: String, is_on_sale: Int) {
        // Any is_on_sale other than 1 shows the taken-down toast. The list is notified after the
        // call returns, but the page is not closed.
        launchWithDialog {
            repository.UpDownDealerGoodsM(goods_id, is_on_sale)
                .dataConvertWithTs(showToastStrM, if (is_on_sale == 1) "已上架" else "已下架")
            LiveEventBus.get("notify_dealer_goodslist", String::class.java).post(goods_id)
        }
    }

    /**
     * @param is_delete 1 删除，0 恢复
     */
    fun delRevertDealerGoods(goods_id: String, is_delete: Int) {
        // Any is_delete other than 1 shows the restored toast, and listeners get the product id.
        launchWithDialog {
            repository.delRevertDealerGoodsM(goods_id, is_delete)
                .dataConvertWithTs(showToastStrM, if (is_delete == 1) "已删除" else "已恢复")
            LiveEventBus.get("notify_dealer_goodslist", String::class.java).post(goods_id)
        }
    }
}
