/*
 * Builds the Koin setup: repositoryModule provides the Api Retrofit service and the request header
 * interceptor, viewModelModule registers definition objects, and appModule collects these with the
 * library and feature parts, including the after-sales part, into one list to load together.
 */
package com.valvoza.shuzhigyl

import com.jaldabex.library.base.repository.interceptor.HeadInterceptor
import com.jaldabex.library.base.viewmodel.libViewModelModule
import com.valvoza.shuzhigyl.main.api.Api
import okhttp3.Interceptor
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * 买家端的接口和请求头
 */
val repositoryModule = module {
    // single builds one instance per Koin container on first request; it needs a Retrofit
    // definition among the loaded modules.
    single<Api> { get<Retrofit>().create(Api::class.java) }
    // Any get<Interceptor>() in the loaded modules receives this same HeadInterceptor.
    single<Interceptor> { HeadInterceptor() }
}

val viewModelModule = module {
    viewModel(definition = LoginViewModelDefinition)
    viewModel(definition = InitViewModelDefinition)
    viewModel(definition = HomeViewModelDefinition)
    viewModel(definition = HomeFristViewModelDefinition)
    viewModel(definition = HomeCartViewModelDefinition)
    viewModel(definition = GoodsDetailViewModelDefinition)
}

val appModule: List<Module> = listOf(
    libViewModelModule,
    repositoryModule,
    viewModelModule,
    startViewModelPart,
    cateViewModelPart,
    cartViewModelPart,
    goodsViewModelPart,
    checkoutViewModelPart,
    ordersViewModelPart,
    afterSalesViewModelPart,
    personViewModelPart,
    cgkcViewModelPart,
    stockViewModelPart,
    dealerGoodsViewModelPart,
    dealerPromoViewModelPart,
    ddglViewModelPart,
    storemgViewModelPart,
    khdpCwtjViewModelPart
)
