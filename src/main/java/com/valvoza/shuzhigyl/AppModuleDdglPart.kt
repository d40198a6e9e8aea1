/*
 * Registers the DdglApi service and ten ddgl view models; the order and refund lists take a
 * nullable Int type from the caller, and the rest take only a dependency from get().
 */
package com.valvoza.shuzhigyl

import com.jaldabex.module.ddgl.api.DdglApi
import com.jaldabex.module.ddgl.viewmodel.DdglCommentViewModel
import com.jaldabex.module.ddgl.viewmodel.DdglOrderDeliveryViewModel
import com.jaldabex.module.ddgl.viewmodel.DdglOrderDetailViewModel
import com.jaldabex.module.ddgl.viewmodel.DdglOrderFHViewModel
import com.jaldabex.module.ddgl.viewmodel.DdglOrderHXViewModel
import com.jaldabex.module.ddgl.viewmodel.DdglOrderListViewModel
import com.jaldabex.module.ddgl.viewmodel.DdglPSTemplateViewModel
import com.jaldabex.module.ddgl.viewmodel.DdglRefundDetailViewModel
import com.jaldabex.module.ddgl.viewmodel.DdglRefundListViewModel
import com.jaldabex.module.ddgl.viewmodel.DdglShopSettingsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val ddglViewModelPart = module {
    // Created once from Retrofit on first use and shared by all get() calls asking for DdglApi.
    single<DdglApi> { get<Retrofit>().create(DdglApi::class.java) }
    // The caller must pass the type, though it may be null.
    viewModel { (type: Int?) -> DdglOrderListViewModel(type, get()) }
    viewModel { (type: Int?) -> DdglRefundListViewModel(type, get()) }
    viewModel { DdglOrderDetailViewModel(get()) }
    viewModel { DdglOrderHXViewModel(get()) }
    viewModel { DdglOrderFHViewModel(get()) }
    viewModel { DdglOrderDeliveryViewModel(get()) }
    viewModel { DdglCommentViewModel(get()) }
    viewModel { DdglRefundDetailViewModel(get()) }
    viewModel { DdglPSTemplateViewModel(get()) }
    viewModel { DdglShopSettingsViewModel(get()) }
}
