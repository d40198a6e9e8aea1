/*
 * Holds the supplier being added or edited, checks its fields and sends it to PurchaseApi.
 * updateSupplierInfo must run first to fill supplierInfo. checkData then reads that bean.
 * createSupplier or editSupplier reads the same bean when the request is sent, so later edits to
 * the bean are included. Neither send method runs checkData itself, so the caller has to call it
 * first.
 */
package com.jaldabex.module.cgkc.purchase

import androidx.lifecycle.MutableLiveData
import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.SupplierItemBean
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.tool.GsonUtils

// 新增、编辑 不同处理
class SupplierEditViewModel(var purchaseApi: PurchaseApi) : BaseViewModelSl() {

    //供货商数据
    var supplierInfo = MutableLiveData<SupplierItemBean>()

    //更新
    fun updateSupplierInfo(supplierJson: String?) {
        // A null or empty string gives a blank bean for adding. Any other string is parsed as JSON
        // into the bean for editing.
        if (supplierJson.isNullOrEmpty()) {
            supplierInfo.value = SupplierItemBean()
        } else {
            //编辑
            supplierInfo.value = GsonUtils.fromJson(supplierJson, SupplierItemBean::class.java)
        }

    }

    /**
     * 校验
     */
    fun checkData(callback: (suc: Boolean, msg: String) -> Unit) {
        // If no bean was ever set, every safe call yields null, so the first branch fires with the
        // missing-name message.
        val model = supplierInfo.value
        // Branches are tested in order and only the first failure is reported. The three required
        // fields are checked for emptiness before any length rule. Address and remark are
        // optional, since null counts as length 0. For example, a 10-character mobile passes the
        // empty check but fails the 11-digit rule.
        when {
            model?.supplier_name.isNullOrEmpty() -> callback(false, "请填写供货商名称")
            model?.contact_name.isNullOrEmpty() -> callback(false, "请填写供货商联系人")
            model?.contact_mobile.isNullOrEmpty() -> callback(false, "请填写联系人手机号")
            (model?.supplier_name?.length ?: 0) > 15 -> callback(false, "供货商名称最多输入15个字符")
            (model?.contact_name?.length ?: 0) > 10 -> callback(false, "联系人最多输入10个字符")
            (model?.contact_mobile?.length ?: 0) != 11 -> callback(false, "手机号应为11位")
            (model?.operating_address?.length ?: 0) > 30 -> callback(false, "地址最多输入30个字符")
            (model?.remark?.length ?: 0) > 50 -> callback(false, "备注信息最多输入50个字符")
            else -> callback(true, "")
        }
    }

    // 新增供货商
    fun createSupplier(callback: () -> Unit) {
        // The add request sends no supplier_id. editSupplier sends the same fields plus
        // supplier_id first.
        launchWithDialog {
            val data = supplierInfo.value
            val administratorResponseBean = purchaseApi.addSupplier(
                data?.supplier_name,
                data?.contact_name,
                data?.contact_mobile,
                data?.operating_address,
                data?.remark
            )
            // A null response skips dataConvert, yet callback still runs. The callback is only
            // skipped if something before it throws.
            administratorResponseBean?.dataConvert()
            callback.invoke()
        }
    }

    // 重新编辑供货商
    fun editSupplier(callback: () -> Unit) {
        launchWithDialog {
            val data = supplierInfo.value
            val administratorResponseBean = purchaseApi.editSupplier(
                data?.supplier_id,
                data?.supplier_name,
                data?.contact_name,
                data?.contact_mobile,
                data?.operating_address,
                data?.remark
            )
            administratorResponseBean?.dataConvert()
            callback.invoke()
        }
    }

}
