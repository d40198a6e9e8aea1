/*
 * Holds, checks and submits the warehouse record being edited. updateData must run first to give
 * warehouseInfo a value. checkData then validates that copy, and warehouseUpdate sends all of its
 * fields to PurchaseApi.
 */
package com.jaldabex.module.cgkc.stock

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.WarehouseInfo
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.extensions.isPhoneValid
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.tool.GsonUtils

class WarehouseEditViewModel(
    var purchaseApi: PurchaseApi
) : BaseViewModelSl() {

    var warehouseInfo = MutableLiveData<WarehouseInfo>()

    fun updateData(data: WarehouseInfo?) {
        // Serializing to JSON and parsing it back produces a separate WarehouseInfo, so later
        // edits do not change the object passed in.
        warehouseInfo.value = GsonUtils.fromJson(GsonUtils.toJson(data), WarehouseInfo::class.java)
    }

    /**
     * 校验数据
     */
    fun checkData(callback: (Boolean, String) -> Unit) {
        // Rules run in order and stop at the first failure, so the callback fires exactly once;
        // the name is the only required field.
        if (warehouseInfo.value?.warehouse_name.isNullOrEmpty()) {
            callback.invoke(false, "请填写仓库名称")
            return
        }
        // Lengths count UTF-16 chars: an 11-character name fails here, while a null field counts
        // as length 0 and passes.
        if ((warehouseInfo.value?.warehouse_name?.length ?: 0) > 10) {
            callback.invoke(false, "仓库名称最多输入10个字符")
            return
        }
        if ((warehouseInfo.value?.warehouse_management?.length ?: 0) > 10) {
            callback.invoke(false, "收货人最多输入10个字符")
            return
        }
        // A missing or empty mobile number is skipped, and only a non-empty one is checked.
        if (warehouseInfo.value?.contact_mobile.isNullOrEmpty() != true) {
            val phoneValidResult = warehouseInfo.value?.contact_mobile.isPhoneValid(false)
            if (!phoneValidResult) {
                callback.invoke(false, "请输入11位有效手机号")
                return
            }
        }
        if ((warehouseInfo.value?.operating_address?.length ?: 0) > 30) {
            callback.invoke(false, "地址最多输入30个字符")
            return
        }
        if ((warehouseInfo.value?.remark?.length ?: 0) > 50) {
            callback.invoke(false, "备注信息最多输入50个字符")
            return
        }
        callback.invoke(true, "")
    }

    /**
     * 编辑仓库
     */
    fun warehouseUpdate(callback: () -> Unit) {
        launchWithDialog {
            // If the call returns null, ?. skips dataConvert and the callback still runs; if
            // dataConvert throws, the callback is not reached.
            purchaseApi.warehouseUpdate(
                warehouse_id = warehouseInfo.value?.warehouse_id,
                warehouse_name = warehouseInfo.value?.warehouse_name,
                warehouse_management = warehouseInfo.value?.warehouse_management,
                contact_mobile = warehouseInfo.value?.contact_mobile,
                operating_address = warehouseInfo.value?.operating_address,
                remark = warehouseInfo.value?.remark,
            )?.dataConvert()
            callback.invoke()
        }
    }

}
