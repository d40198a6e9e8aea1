package com.valvoza.shuzhigyl

import com.valvoza.shuzhigyl.viewmodel.CreateAfterSalesViewModel
import com.valvoza.shuzhigyl.viewmodel.OrderShDetailViewModel
import com.valvoza.shuzhigyl.viewmodel.OrderShListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val afterSalesViewModelPart = module {
    viewModel { (order_id: String?) -> CreateAfterSalesViewModel(order_id, get(), get()) }
    viewModel { (after_sale_id: String?) -> OrderShDetailViewModel(after_sale_id, get()) }
    // The 退货记录 page passes no parameters, the status tabs pass two (either may be null).
    viewModel { params ->
        OrderShListViewModel(
            params.values.getOrNull(0) as String?,
            params.values.getOrNull(1) as String?,
            get()
        )
    }
}
