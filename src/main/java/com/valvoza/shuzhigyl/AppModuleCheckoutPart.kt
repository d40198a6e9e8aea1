/*
 * Registers a Koin module with three view model definitions, for confirm order, order to pay and
 * the address list, each taking no parameters and one dependency resolved by get().
 */
package com.valvoza.shuzhigyl

import com.valvoza.shuzhigyl.viewmodel.AddressListViewModel
import com.valvoza.shuzhigyl.viewmodel.ConfirmOrderViewModel
import com.valvoza.shuzhigyl.viewmodel.OrderToPayViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val checkoutViewModelPart = module {
    viewModel { ConfirmOrderViewModel(get()) }
    viewModel { OrderToPayViewModel(get()) }
    viewModel { AddressListViewModel(get()) }
}
