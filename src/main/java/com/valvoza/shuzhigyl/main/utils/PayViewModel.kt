/*
 * Supplies the PayBean stream that PayUtils observes to start payments.
 */
package com.valvoza.shuzhigyl.main.utils

import androidx.lifecycle.MutableLiveData
import com.valvoza.shuzhigyl.bean.PayBean

interface PayViewModel {
    val payBeanM: MutableLiveData<PayBean>
}
