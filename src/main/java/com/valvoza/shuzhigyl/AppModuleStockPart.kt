/*
 * Registers the stock and warehouse view models; unlike the cgkc part, it creates no API single,
 * so every get() here relies on definitions from other loaded modules.
 */
package com.valvoza.shuzhigyl

import com.jaldabex.module.cgkc.stock.CgkcCheckDetailViewModel
import com.jaldabex.module.cgkc.stock.CgkcCheckListViewModel
import com.jaldabex.module.cgkc.stock.CgkcCheckOrderCreateViewModel
import com.jaldabex.module.cgkc.stock.CgkcGoodsDetailType
import com.jaldabex.module.cgkc.stock.CgkcGoodsOperationType
import com.jaldabex.module.cgkc.stock.CgkcInOrderCreateViewModel
import com.jaldabex.module.cgkc.stock.CgkcInOrderDetailViewModel
import com.jaldabex.module.cgkc.stock.CgkcInOrderListViewModel
import com.jaldabex.module.cgkc.stock.CgkcInOrderOrderViewModel
import com.jaldabex.module.cgkc.stock.CgkcInWarehouseDetailViewModel
import com.jaldabex.module.cgkc.stock.CgkcInWarehouseListViewModel
import com.jaldabex.module.cgkc.stock.CgkcOrderSearchInfo
import com.jaldabex.module.cgkc.stock.CgkcOrderSearchViewModel
import com.jaldabex.module.cgkc.stock.CgkcOutOrderCreateViewModel
import com.jaldabex.module.cgkc.stock.CgkcOutWarehouseDetailViewModel
import com.jaldabex.module.cgkc.stock.CgkcOutWarehouseListViewModel
import com.jaldabex.module.cgkc.stock.StockGoodsDetailViewModel
import com.jaldabex.module.cgkc.stock.StockGoodsListViewModel
import com.jaldabex.module.cgkc.stock.StockGoodsRootViewModel
import com.jaldabex.module.cgkc.stock.StockRootViewModel
import com.jaldabex.module.cgkc.stock.WarehouseCategoryViewModel
import com.jaldabex.module.cgkc.stock.WarehouseDetailListViewModel
import com.jaldabex.module.cgkc.stock.WarehouseEditViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val stockViewModelPart = module {
    // The root and list entries below each receive one dependency from get(), resolved by
    // constructor parameter type.
    viewModel { StockRootViewModel(get()) }
    viewModel { StockGoodsRootViewModel(get()) }
    // Callers pass the operation type, category id and warehouse id in that order; both ids may be
    // null but still hold their positions.
    viewModel { (type: CgkcGoodsOperationType, categoryId: Int?, warehouseId: Int?) ->
        StockGoodsListViewModel(type, categoryId, warehouseId, get())
    }
    // Needs the detail type from the caller plus one dependency.
    viewModel { (type: CgkcGoodsDetailType) -> StockGoodsDetailViewModel(type, get()) }
    viewModel { WarehouseDetailListViewModel(get()) }
    viewModel { WarehouseCategoryViewModel(get()) }
    viewModel { WarehouseEditViewModel(get()) }
    viewModel { CgkcCheckListViewModel(get()) }
    viewModel { CgkcCheckDetailViewModel(get()) }
    viewModel { CgkcCheckOrderCreateViewModel(get()) }
    viewModel { CgkcInWarehouseListViewModel(get()) }
    viewModel { CgkcInWarehouseDetailViewModel(get()) }
    viewModel { CgkcInOrderCreateViewModel(get()) }
    viewModel { CgkcOutWarehouseListViewModel(get()) }
    viewModel { CgkcOutWarehouseDetailViewModel(get()) }
    viewModel { CgkcOutOrderCreateViewModel(get()) }
    // Built with no dependencies or parameters.
    viewModel { CgkcInOrderOrderViewModel() }
    // status may be null, as in parametersOf(null), yet must be passed.
    viewModel { (status: Int?) -> CgkcInOrderListViewModel(status, get()) }
    viewModel { CgkcInOrderDetailViewModel(get()) }
    // The search info is required and non-null, and the view model takes nothing from Koin.
    viewModel { (searchInfo: CgkcOrderSearchInfo) -> CgkcOrderSearchViewModel(searchInfo) }
}
