/*
 * Registers three view model factories; Koin builds a new instance per ViewModel owner and fills
 * each constructor's single argument through get() by parameter type.
 */
package com.valvoza.shuzhigyl

import com.valvoza.shuzhigyl.viewmodel.BaseGoodsListViewModel
import com.valvoza.shuzhigyl.viewmodel.GoodsCateAllViewModel
import com.valvoza.shuzhigyl.viewmodel.GoodsCateViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val cateViewModelPart = module {
    viewModel { GoodsCateViewModel(get()) }
    viewModel { GoodsCateAllViewModel(get()) }
    viewModel { BaseGoodsListViewModel(get()) }
}
