/*
 * Registers the PurchaseApi service and the purchase view models. Most factories only pull
 * dependencies with get(), while several take values the caller passes at injection time, either
 * destructured by position and type or read as an optional single value.
 */
package com.valvoza.shuzhigyl

import com.jaldabex.module.cgkc.api.PurchaseApi
import com.jaldabex.module.cgkc.bean.SupplierItemBean
import com.jaldabex.module.cgkc.purchase.CgkcAddGoodsDetailViewModel
import com.jaldabex.module.cgkc.purchase.CgkcCreateSuccessViewModel
import com.jaldabex.module.cgkc.purchase.CgkcOrderCreateViewModel
import com.jaldabex.module.cgkc.purchase.CgkcOutInOrderViewModel
import com.jaldabex.module.cgkc.purchase.CgkcPurchaseOrderUpdateViewModel
import com.jaldabex.module.cgkc.purchase.CgkcRefundOrderDetailViewModel
import com.jaldabex.module.cgkc.purchase.CreateOrderType
import com.jaldabex.module.cgkc.purchase.OrderGoodsListViewModel
import com.jaldabex.module.cgkc.purchase.PurchaseOrderDetailViewModel
import com.jaldabex.module.cgkc.purchase.PurchaseOrderListViewModel
import com.jaldabex.module.cgkc.purchase.PurchaseOrderPayViewModel
import com.jaldabex.module.cgkc.purchase.PurchaseOrderSearchViewModel
import com.jaldabex.module.cgkc.purchase.PurchaseOrderViewModel
import com.jaldabex.module.cgkc.purchase.PurchaseRootViewModel
import com.jaldabex.module.cgkc.purchase.PurchaseStockRootViewModel
import com.jaldabex.module.cgkc.purchase.PurchaseStockViewModel
import com.jaldabex.module.cgkc.purchase.SupplierEditViewModel
import com.jaldabex.module.cgkc.purchase.SupplierListViewModel
import com.jaldabex.module.cgkc.purchase.SupplierShowViewModel
import com.jaldabex.module.cgkc.purchase.SupplierViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val cgkcViewModelPart = module {
    // One PurchaseApi per Koin container, created from Retrofit on first use and shared by every
    // get() that asks for it.
    single<PurchaseApi> { get<Retrofit>().create(PurchaseApi::class.java) }
    viewModel { PurchaseStockViewModel(get()) }
    viewModel { PurchaseStockRootViewModel() }
    viewModel { PurchaseRootViewModel(get()) }
    viewModel { CgkcAddGoodsDetailViewModel(get()) }
    viewModel { CgkcCreateSuccessViewModel() }
    // Callers pass the order type and then the supplier, in that order; the supplier may be null,
    // but its position must still be filled.
    viewModel { (createOrderType: CreateOrderType, supplier: SupplierItemBean?) ->
        CgkcOrderCreateViewModel(createOrderType, supplier, get())
    }
    viewModel { CgkcOutInOrderViewModel(get()) }
    viewModel { CgkcPurchaseOrderUpdateViewModel(get()) }
    viewModel { CgkcRefundOrderDetailViewModel(get()) }
    // Takes whatever single value the caller passed, of any type, or null when nothing is passed.
    viewModel { params -> OrderGoodsListViewModel(params.getOrNull<Any>()) }
    viewModel { PurchaseOrderDetailViewModel(get()) }
    viewModel { PurchaseOrderPayViewModel(get()) }
    // Built from the caller's order type alone, with no dependencies from Koin.
    viewModel { (createOrderType: CreateOrderType) -> PurchaseOrderViewModel(createOrderType) }
    // status is nullable, so parametersOf(type, null) is valid, but both positions are required.
    viewModel { (createOrderType: CreateOrderType, status: Int?) ->
        PurchaseOrderListViewModel(createOrderType, status, get())
    }
    viewModel { (searchData: String?) -> PurchaseOrderSearchViewModel(searchData) }
    viewModel { SupplierViewModel() }
    viewModel { SupplierListViewModel(get()) }
    viewModel { SupplierShowViewModel(get()) }
    viewModel { SupplierEditViewModel(get()) }
}
