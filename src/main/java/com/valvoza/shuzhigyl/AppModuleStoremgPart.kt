/*
 * Registers ShopManagementApi and the shop management view models. The Shop factories pass two
 * get() results; for ShopTimeActivityViewModel and ShopTrimActivityViewModel these resolve
 * ShopManagementApi and then CommentApi, matching their constructors.
 */
package com.valvoza.shuzhigyl

import com.jaldabex.module.storemg.ShopManagementApi
import com.jaldabex.module.storemg.viewmodel.DealerClassifyMoreSelectViewModel
import com.jaldabex.module.storemg.viewmodel.ShopBriefActivityViewModel
import com.jaldabex.module.storemg.viewmodel.ShopCodeActivityViewModel
import com.jaldabex.module.storemg.viewmodel.ShopHomeStyleActivityViewModel
import com.jaldabex.module.storemg.viewmodel.ShopInfoActivityViewModel
import com.jaldabex.module.storemg.viewmodel.ShopListStyleActivityViewModel
import com.jaldabex.module.storemg.viewmodel.ShopManagementActivityViewModel
import com.jaldabex.module.storemg.viewmodel.ShopNameActivityViewModel
import com.jaldabex.module.storemg.viewmodel.ShopPhotoActivityViewModel
import com.jaldabex.module.storemg.viewmodel.ShopPosterActivityViewModel
import com.jaldabex.module.storemg.viewmodel.ShopTimeActivityViewModel
import com.jaldabex.module.storemg.viewmodel.ShopTrimActivityViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val storemgViewModelPart = module {
    // Created from Retrofit on first request and shared by all view models here that ask for
    // ShopManagementApi.
    single<ShopManagementApi> { get<Retrofit>().create(ShopManagementApi::class.java) }
    // Each entry builds a fresh view model per owner; Koin matches each get() to the constructor
    // parameter type at that position.
    viewModel { ShopManagementActivityViewModel(get(), get()) }
    viewModel { ShopInfoActivityViewModel(get(), get()) }
    viewModel { ShopNameActivityViewModel(get(), get()) }
    viewModel { ShopBriefActivityViewModel(get(), get()) }
    viewModel { ShopTimeActivityViewModel(get(), get()) }
    viewModel { ShopPhotoActivityViewModel(get(), get()) }
    viewModel { ShopCodeActivityViewModel(get(), get()) }
    viewModel { ShopTrimActivityViewModel(get(), get()) }
    viewModel { ShopListStyleActivityViewModel(get(), get()) }
    viewModel { ShopPosterActivityViewModel(get(), get()) }
    viewModel { ShopHomeStyleActivityViewModel(get(), get()) }
    // This DealerClassifyMoreSelectViewModel comes from the storemg package, a different class
    // from the dealer one registered in dealerGoodsViewModelPart, so the two definitions do not
    // share a type.
    viewModel { DealerClassifyMoreSelectViewModel(get()) }
}
