/*
 * Registers MainViewModel, built with one dependency that get() resolves by type.
 */
package com.valvoza.shuzhigyl

import com.valvoza.shuzhigyl.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val startViewModelPart = module {
    viewModel { MainViewModel(get()) }
}
