/*
 * Registers two view models that each take a nullable String from the caller, a type or an order
 * id, plus one dependency from get().
 */
package com.valvoza.shuzhigyl

import com.valvoza.shuzhigyl.viewmodel.OrderDetailViewModel
import com.valvoza.shuzhigyl.viewmodel.OrderListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val ordersViewModelPart = module {
    viewModel { (type: String?) -> OrderListViewModel(type, get()) }
    viewModel { (order_id: String?) -> OrderDetailViewModel(order_id, get()) }
}
