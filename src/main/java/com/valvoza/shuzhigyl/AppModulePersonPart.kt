/*
 * Registers six view models; the two list ones take a nullable String type that callers pass by
 * position, and AppTestViewModel takes nothing.
 */
package com.valvoza.shuzhigyl

import com.valvoza.shuzhigyl.viewmodel.AppMsgListViewModel
import com.valvoza.shuzhigyl.viewmodel.AppMsgViewModel
import com.valvoza.shuzhigyl.viewmodel.AppSettingViewModel
import com.valvoza.shuzhigyl.viewmodel.AppTestViewModel
import com.valvoza.shuzhigyl.viewmodel.MakePwdViewModel
import com.valvoza.shuzhigyl.viewmodel.MyYhqListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val personViewModelPart = module {
    // The position must still be filled, even with null.
    viewModel { (type: String?) -> MyYhqListViewModel(type, get()) }
    viewModel { (type: String?) -> AppMsgListViewModel(type, get()) }
    viewModel { AppMsgViewModel(get()) }
    viewModel { AppSettingViewModel(get()) }
    viewModel { AppTestViewModel() }
    viewModel { MakePwdViewModel(get()) }
}
