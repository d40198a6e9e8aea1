/*
 * Loads one goods detail from the PurchaseApi call that matches where the goods is shown, which
 * goodsDetailType fixes at construction, and posts the result to goodsDetail.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.CheckGoodsDetailBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch

/**
 * 商品详情，按来源取对应单据里的商品
 */
class StockGoodsDetailViewModel(
    var goodsDetailType: CgkcGoodsDetailType,
    var purchaseApi: PurchaseApi
) : BaseViewModelSl() {

    /**
     * Can be set to null when conversion yields nothing, unlike the other detail models, which
     * skip a null result.
     */
    val goodsDetail = MutableLiveData<CheckGoodsDetailBean?>()

    fun goodsDetail(orderId: String, goodsId: Int, skuId: String) {
        launch {
            // This when is an expression over the enum, so it must be exhaustive: adding an enum
            // value will not compile until a branch is added here.
            val response = when (goodsDetailType) {
                // Stock detail uses only goodsId; orderId and skuId are ignored.
                CgkcGoodsDetailType.StockDetail -> purchaseApi.goodsDetail(goodsId)
                // Only the check branch also sends skuId. The order branches send goodsId and
                // orderId.
                CgkcGoodsDetailType.Check -> purchaseApi.checkGoodsDetail(goodsId, orderId, skuId)
                CgkcGoodsDetailType.InOrder -> purchaseApi.orderListGoodsDetail(goodsId, orderId)
                CgkcGoodsDetailType.InWarehouseOrder -> purchaseApi.inWarehouseGoodsDetail(goodsId, orderId)
                CgkcGoodsDetailType.OutWarehouseOrder -> purchaseApi.outWarehouseGoodsDetail(goodsId, orderId)
                CgkcGoodsDetailType.PurchaseOrder -> purchaseApi.purchaseOrderGoodsDetail(goodsId, orderId)
                CgkcGoodsDetailType.RefundOrder -> purchaseApi.refundOrderGoodsDetail(goodsId, orderId)
            }
            goodsDetail.value = response.dataConvert()
        }
    }
}
