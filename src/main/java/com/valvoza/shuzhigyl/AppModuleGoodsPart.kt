/*
 * Registers two view models: GoodsSearchViewModel gets one dependency via get(), and
 * BaseSearchViewModel is built with no arguments.
 */
package com.valvoza.shuzhigyl

import com.valvoza.shuzhigyl.viewmodel.BaseSearchViewModel
import com.valvoza.shuzhigyl.viewmodel.GoodsSearchViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val goodsViewModelPart = module {
    viewModel { GoodsSearchViewModel(get()) }
    viewModel { BaseSearchViewModel() }
}
