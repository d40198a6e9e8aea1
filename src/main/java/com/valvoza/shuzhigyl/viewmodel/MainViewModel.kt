/*
 * Loads app start-up data, cart and message counts and home profile data from the Api repository,
 * and publishes each result through its own MutableLiveData. init requests the init bean, then
 * starts the cart and message count requests as separate launches, so they may finish before the
 * init response. Stored sync data links the calls: upDateH5ToApp saves the H5ToApp version that
 * init sends. upDateAddressToApp saves region data under the version held in appInitBeanM, so it
 * relies on init having set that value first.
 */
package com.valvoza.shuzhigyl.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.SPUtils
import com.jaldabex.library.base.bean.H5ToAppBean
import com.valvoza.shuzhigyl.bean.AppDdtjMsgNum
import com.valvoza.shuzhigyl.bean.AppInitBean
import com.valvoza.shuzhigyl.bean.AppMsgNum
import com.valvoza.shuzhigyl.bean.CartNumBean
import com.valvoza.shuzhigyl.bean.HomePersonBean
import com.valvoza.shuzhigyl.main.api.Api
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launch
import tools.shenle.slbaseandroid.baseall.launchWithLoadState
import tools.shenle.slbaseandroid.tool.GsonUtils

class MainViewModel(val repository: Api) : BaseViewModelSl() {
    val appInitBeanM = MutableLiveData<AppInitBean>()
    fun init() {
        launch {
            // Falls back to 0 when no H5ToApp version has been stored yet, for example before
            // upDateH5ToApp has ever succeeded.
            val h5v = SPUtils.getSyncData("H5ToApp", 0)
            repository.getAppInitBeanM(h5v)?.dataConvert()?.let {
                appInitBeanM.value = it
                // refresh the cached region data when the server version differs
                if (it.region_version != SPUtils.getSyncData("AddressToAppV", 0)) {
                    upDateAddressToApp()
                }
            }
        }
        getCartNum()
        getMsgNum()
    }

    val h5ToAppBeanM = MutableLiveData<H5ToAppBean>()
    fun upDateH5ToApp(){
        launch {
           repository.getH5ToAppM()?.dataConvert()?.let {
               h5ToAppBeanM.value=it
               SPUtils.putSyncData("H5ToApp",it.config_v)
           }
        }
    }

    fun upDateAddressToApp() {
        launch {
            repository.getAddressToAppM()?.dataConvert<List<Any>>()?.let {
                // The version comes from appInitBeanM, not from this response; if init has not set
                // it, 0 is stored.
                SPUtils.putSyncData("AddressToAppV", appInitBeanM.value?.region_version ?: 0)
                SPUtils.putSyncData("AddressToApp", GsonUtils.toJson(it))
            }
        }
    }

    val homePersonBeanM = MutableLiveData<HomePersonBean>()
    fun getHomePersonInfo() {
        launchWithLoadState {
            // getMsgNum starts its own launch, so the message count arrives independently of this
            // load state.
            getMsgNum()
            repository.getHomePersonM()?.dataConvertWithLoadState<HomePersonBean>(loadState)
                ?.let {
                    homePersonBeanM.value = it
                }
        }
    }

    val cartNumM = MutableLiveData<Int>()
    fun getCartNum() {
        launch {
            repository.getCartNumM()?.dataConvert<CartNumBean>()?.let {
                cartNumM.value = it.cart_number
            }
        }
    }
    val ddtjMsgNumM = MutableLiveData<AppDdtjMsgNum>()
    fun getDdtjMsgNum() {
        launch {
            // Using run instead of ?.let means a null response also sets ddtjMsgNumM to null,
            // replacing any earlier value.
            repository.getDdtjMsgNumM()?.dataConvert<AppDdtjMsgNum>().run {
                ddtjMsgNumM.value = this
            }
        }
    }
    val msgNumM = MutableLiveData<AppMsgNum>()
    fun getMsgNum() {
        launch {
            repository.getMsgNumM()?.dataConvert<AppMsgNum>().run {
                msgNumM.value = this
            }
        }
    }

}
