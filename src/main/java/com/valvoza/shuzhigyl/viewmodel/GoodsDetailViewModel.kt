/*
 * Loads one product's detail and the page's related data, and carries out the page actions:
 * toggling collection, adding the goods to the store's warehouse, receiving a coupon and counting
 * the cart. Every request runs in a coroutine started by a base-class launcher, and each result
 * lands in its own MutableLiveData for the page to observe. getGoodsDetail starts the promotion
 * request itself, and only after the detail has arrived. collectionGoods reads the loaded detail
 * to learn the current state until its own first toggle has run, so the detail should be loaded
 * before the first toggle.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.bean.Attr
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvoza.shuzhigyl.bean.CartNumBean
import com.valvoza.shuzhigyl.bean.GoodsDetailBean
import com.valvoza.shuzhigyl.bean.TgGoodsDetailBean
import com.valvoza.shuzhigyl.inteface.AddCartInterface
import com.valvoza.shuzhigyl.main.api.Api
import kotlinx.coroutines.Job
import tools.shenle.slbaseandroid.baseall.BaseSingleLiveDataMore
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

class GoodsDetailViewModel(override val repository: Api) : BaseViewModelSl(), AddCartInterface {
    /**
     * These four fields are the state AddCartInterface requires. This class only supplies them and
     * never writes them itself.
     */
    override val addCartInfoListM = MutableLiveData<List<Attr>>()
    override val changeCartNumM = MutableLiveData<Int>()
    override val addCartSuccessM = MutableLiveData<Boolean>()
    override var addCartInfoJob: Job? = null

    val goodsDetailBeanM = MutableLiveData<GoodsDetailBean>()
    val tgGoodsDetailBeanM = MutableLiveData<TgGoodsDetailBean>()
    val collectionBeanM = MutableLiveData<GoodsDetailBean>()
    val cartNumM = MutableLiveData<Int>()
    val addMyCdSuccessM = MutableLiveData<Boolean>()
    val receiveCouponSuccessM = MutableLiveData<Boolean>()

    /**
     * Carries the adapter position of the received coupon as the first extra.
     */
    val receiveCouponSuccessInfoM = BaseSingleLiveDataMore(receiveCouponSuccessM, null)

    /**
     * The promotion request depends on is_distribution in the loaded detail, so it can only start
     * once the detail has been received.
     */
    fun getGoodsDetail(goods_id: String?) {
        launchWithLoadState {
            repository.getGoodsDetailM(goods_id).dataConvertWithLoadState<GoodsDetailBean>(loadState)?.let {
                goodsDetailBeanM.value = it
                // The promotion data is only there for goods open to distribution.
                if (it.is_distribution == "1") {
                    getTgGoodsDetail(goods_id)
                }
            }
        }
    }

    /**
     * getGoodsDetail calls this when is_distribution is "1". It can also be called directly to
     * reload the promotion data.
     */
    fun getTgGoodsDetail(goods_id: String?) {
        launch {
            repository.getTgGoodsDetailM(goods_id).dataConvert<TgGoodsDetailBean>()?.let {
                tgGoodsDetailBeanM.value = it
            }
        }
    }

    /**
     * Toggles the collection state shown last and tells the collection list to reload.
     */
    fun collectionGoods(goods_id: String?) {
        // The result of the last toggle takes priority over the loaded detail. If neither has been
        // loaded, isCollection is false and the request sets the state to 1.
        val isCollection = (collectionBeanM.value ?: goodsDetailBeanM.value)?.is_collection == 1
        val newState = if (isCollection) 0 else 1
        launchWithDialog {
            // The toast text follows the new state. For example, when is_collection was 1, the
            // call sends 0 and shows the cancelled message.
            repository.setGoodsCollectionM(goods_id, newState)
                .dataConvertWithTs(showToastStrM, if (isCollection) "已取消收藏" else "收藏成功")
            // This changes the held bean in place without setting the LiveData, so observers of
            // goodsDetailBeanM are not notified. The page learns of the change through
            // collectionBeanM on the next line.
            goodsDetailBeanM.value?.is_collection = newState
            // This minimal bean holds only the id and the new state, and the next toggle reads it
            // first.
            collectionBeanM.value = GoodsDetailBean(goods_id = goods_id, is_collection = newState)
            // Posts the goods id on notify_collect_goodslist, or an empty string when the id is
            // null.
            LiveEventBus.get("notify_collect_goodslist", String::class.java).post(goods_id ?: "")
        }
    }

    fun addMyCk(goods_id: String?, goods_sku_id: String?) {
        launchWithDialog {
            repository.addMyCkM(goods_id, goods_sku_id).dataConvertWithTs(showToastStrM, "已加入店铺仓库中")
            // Updates the promotion bean in place, without notifying its observers. It marks the
            // goods as distributed and adds one to on_sale_num: "4" becomes "5", and a missing or
            // non-numeric value becomes "1". addMyCdSuccessM then tells the page.
            tgGoodsDetailBeanM.value?.run {
                is_distribution = "1"
                on_sale_num = ((on_sale_num?.toIntOrNull() ?: 0) + 1).toString()
            }
            addMyCdSuccessM.value = true
        }
    }

    fun receiveCoupon(coupon_id: String?, position: Int) {
        launchWithDialog {
            repository.receiveCouponM(coupon_id).dataConvertWithTs(showToastStrM, "领取成功")
            // The position is stored before the success flag is set, so it is already in place
            // when observers of that flag run.
            receiveCouponSuccessInfoM.obj_arr = arrayOf(position)
            receiveCouponSuccessM.value = true
            // Posts an empty string on my_yhq_refresh so that its subscribers reload.
            LiveEventBus.get("my_yhq_refresh", String::class.java).post("")
        }
    }

    /**
     * This is the same cart-count request GoodsCateViewModel makes. A null result leaves cartNumM
     * unchanged.
     */
    fun getCartNum() {
        launch {
            repository.getCartNumM()?.dataConvert<CartNumBean>()?.let {
                cartNumM.value = it.cart_number
            }
        }
    }
}
