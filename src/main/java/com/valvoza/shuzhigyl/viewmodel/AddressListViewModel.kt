/*
 * Exposes address data as LiveData filled from coroutines. List and detail loads run under
 * launchWithLoadState and report through loadState. Delete, create and edit run under
 * launchWithDialog and pass showToastStrM to dataConvertWithTs. A delete is followed by a list
 * reload, and create or edit post the server's returned address to resultAddressInfoM.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.valvoza.shuzhigyl.bean.AddressBean
import com.valvoza.shuzhigyl.main.api.Api
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState

/**
 * 收货地址：列表、详情、新建、修改、删除
 */
class AddressListViewModel(val repository: Api) : BaseViewModelSl() {
    val addresslistM = MutableLiveData<List<AddressBean>>()
    val addressInfoM = MutableLiveData<AddressBean>()

    /**
     * 新建或修改成功后的地址
     */
    val resultAddressInfoM = MutableLiveData<AddressBean?>()

    fun getAddressList() {
        launchWithLoadState {
            // Only a non-null converted result is posted, so an empty conversion leaves the
            // previous list in place.
            repository.getAddressListM().dataConvertWithLoadState(loadState)?.let {
                addresslistM.value = it
            }
        }
    }

    fun getAddressInfo(address_id: String) {
        launchWithLoadState {
            // Same pattern as the list: a null result leaves addressInfoM unchanged.
            repository.getAddressInfoM(address_id).dataConvertWithLoadState(loadState)?.let {
                addressInfoM.value = it
            }
        }
    }

    fun delAddress(address_id: String?) {
        launchWithDialog {
            repository.delAddressM(address_id).dataConvertWithTs(showToastStrM)
            // Reloads after the delete call returns; getAddressList starts its own coroutine with
            // its own load state instead of running in this one.
            getAddressList()
        }
    }

    fun createAddress(bean: AddressBean) {
        launchWithDialog {
            // Assigned even when the conversion yields null, so observers of resultAddressInfoM
            // must handle a null address.
            resultAddressInfoM.value = repository.addAddressM(
                bean.consignee, bean.tel, bean.province, bean.province_id, bean.city, bean.city_id,
                bean.county, bean.county_id, bean.address, bean.is_default
            ).dataConvertWithTs(showToastStrM)
        }
    }

    fun editAddress(address_id: String, bean: AddressBean) {
        launchWithDialog {
            resultAddressInfoM.value = repository.editAddressM(
                address_id, bean.consignee, bean.tel, bean.province, bean.province_id, bean.city,
                bean.city_id, bean.county, bean.county_id, bean.address, bean.is_default
            ).dataConvertWithTs(showToastStrM)
        }
    }
}
