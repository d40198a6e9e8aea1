/*
 * Submits the selected goods as an out order for the current warehouse. It returns the outcome as
 * a NetResult instead of posting LiveData, so the caller, running in a coroutine, decides what to
 * show.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.repository.exception.ApiException
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.CgkcOutInWarehouseCreateBean
import kotlinx.coroutines.CancellationException

/**
 * 出库单创建
 */
class CgkcOutOrderCreateViewModel(purchaseApi: PurchaseApi) : CgkcGoodsSelectViewModel(purchaseApi) {

    /**
     * Remark sent with the order. It is null if never set.
     */
    val out_remark = MutableLiveData<String>()

    suspend fun outOrderApi(): NetResult<CgkcOutInWarehouseCreateBean> {
        return try {
            val data = purchaseApi.addOutOrder(warehouseId(), out_remark.value, submitGoodsJson(), nowSeconds())
                .dataConvert() ?: CgkcOutInWarehouseCreateBean(null, null)
            // Runs only on success. Both catches below leave the selection in place.
            resetAllData()
            NetResult.Success(data)
        } catch (e: ApiException) {
            NetResult.Error(NetException(e.code, e.message))
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops. Any other failure becomes an
            // error with no code.
            if (e is CancellationException) throw e
            NetResult.Error(NetException(null, "网络异常"))
        }
    }
}
