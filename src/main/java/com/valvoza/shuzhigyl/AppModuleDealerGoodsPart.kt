/*
 * Registers DealerApi and the dealer goods view models. Factories reading
 * params.values.getOrNull(0) accept zero or one argument: with none, the constructor gets null,
 * and a first argument that is not a String fails the cast.
 */
package com.valvoza.shuzhigyl

import com.jaldabex.module.dealer.api.DealerApi
import com.jaldabex.module.dealer.viewmodel.BaseDealerSingleSelectViewModel
import com.jaldabex.module.dealer.viewmodel.DealerClassifyMoreSelectViewModel
import com.jaldabex.module.dealer.viewmodel.DealerCreateGoodsViewModel
import com.jaldabex.module.dealer.viewmodel.DealerEditGoodsDetailModel
import com.jaldabex.module.dealer.viewmodel.DealerGoodsListViewModel
import com.jaldabex.module.dealer.viewmodel.DealerGoodsSearchViewModel
import com.jaldabex.module.dealer.viewmodel.DealerPjmgDetailViewModel
import com.jaldabex.module.dealer.viewmodel.DealerPjmgListViewModel
import com.jaldabex.module.dealer.viewmodel.DealerSelectAttrViewModel
import com.jaldabex.module.dealer.viewmodel.DealerSpecDescViewModel
import com.jaldabex.module.dealer.viewmodel.DealerTagMoreSelectViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val dealerGoodsViewModelPart = module {
    // A single DealerApi instance, made from Retrofit on first use and shared across the
    // container.
    single<DealerApi> { get<Retrofit>().create(DealerApi::class.java) }
    viewModel { DealerGoodsListViewModel(get()) }
    viewModel { DealerGoodsSearchViewModel() }
    // Both constructor arguments come from get(), each resolved by its own parameter type.
    viewModel { DealerCreateGoodsViewModel(get(), get()) }
    viewModel { DealerEditGoodsDetailModel(get()) }
    viewModel { DealerSpecDescViewModel(get(), get()) }
    // 类目页不带参数，品牌和计量单位页带类目id
    viewModel { params -> BaseDealerSingleSelectViewModel(params.values.getOrNull(0) as String?, get()) }
    viewModel { DealerClassifyMoreSelectViewModel(get()) }
    viewModel { DealerTagMoreSelectViewModel(get()) }
    viewModel { params -> DealerSelectAttrViewModel(params.values.getOrNull(0) as String?, get()) }
    viewModel { DealerPjmgListViewModel(get()) }
    // parametersOf("12") gives the constructor "12", while an empty parametersOf() gives null.
    viewModel { params -> DealerPjmgDetailViewModel(params.values.getOrNull(0) as String?, get()) }
}
