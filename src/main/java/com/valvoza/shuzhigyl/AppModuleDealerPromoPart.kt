package com.valvoza.shuzhigyl

import com.jaldabex.module.dealer.viewmodel.DealerActListViewModel
import com.jaldabex.module.dealer.viewmodel.DealerCreateYhqViewModel
import com.jaldabex.module.dealer.viewmodel.DealerDkOrderDetailViewModel
import com.jaldabex.module.dealer.viewmodel.DealerDkOrderListViewModel
import com.jaldabex.module.dealer.viewmodel.DealerKhSearchAllGoodsViewModel
import com.jaldabex.module.dealer.viewmodel.DealerKhSearchGoodsShowViewModel
import com.jaldabex.module.dealer.viewmodel.DealerKhSearchGoodsViewModel
import com.jaldabex.module.dealer.viewmodel.DealerMzeListViewModel
import com.jaldabex.module.dealer.viewmodel.DealerMznListViewModel
import com.jaldabex.module.dealer.viewmodel.DealerSearchGoodsViewModel
import com.jaldabex.module.dealer.viewmodel.DealerUserYhqListViewModel
import com.jaldabex.module.dealer.viewmodel.DealerYhqFfListViewModel
import com.jaldabex.module.dealer.viewmodel.DealerYhqListViewModel
import com.jaldabex.module.dealer.viewmodel.DealerYhqSendByVipViewModel
import com.jaldabex.module.dealer.viewmodel.DealerYhqSendHistoryViewModel
import com.jaldabex.module.dealer.viewmodel.DealerYhqSendViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Registers more dealer view models. The first five entries come from definition objects passed to
 * viewModel; the rest are inline factories, some reading an optional first parameter and a few
 * using no Koin dependencies at all.
 */
val dealerPromoViewModelPart = module {
    // Each definition object supplies its own factory lambda, so how those view models get their
    // arguments is set where the object is declared.
    viewModel(definition = DealerPtListViewModelDefinition)
    viewModel(definition = DealerCreateMznViewModelDefinition)
    viewModel(definition = DealerCreateMzeViewModelDefinition)
    viewModel(definition = DealerCreateActViewModelDefinition)
    viewModel(definition = DealerCreatePtViewModelDefinition)
    viewModel { DealerMzeListViewModel(get()) }
    viewModel { DealerMznListViewModel(get()) }
    viewModel { DealerActListViewModel(get()) }
    viewModel { DealerCreateYhqViewModel(get()) }
    viewModel { DealerYhqListViewModel(get()) }
    viewModel { DealerYhqFfListViewModel(get()) }
    // With no parameter, the constructor gets null; a non-String first parameter throws
    // ClassCastException at the cast.
    viewModel { params -> DealerUserYhqListViewModel(params.values.getOrNull(0) as String?, get()) }
    viewModel { params -> DealerYhqSendViewModel(params.values.getOrNull(0) as String?, get()) }
    viewModel { DealerYhqSendByVipViewModel() }
    viewModel { params -> DealerYhqSendHistoryViewModel(params.values.getOrNull(0) as String?, get()) }
    // A missing parameter falls back to 0: parametersOf(3) gives 3, parametersOf() gives 0, and a
    // non-Int first value fails the cast.
    viewModel { params -> DealerSearchGoodsViewModel(params.values.getOrNull(0) as Int? ?: 0, get()) }
    viewModel { DealerKhSearchAllGoodsViewModel() }
    viewModel { params -> DealerKhSearchGoodsViewModel(params.values.getOrNull(0) as String?, get()) }
    // Takes only the optional String parameter and nothing from Koin.
    viewModel { params -> DealerKhSearchGoodsShowViewModel(params.values.getOrNull(0) as String?) }
    viewModel { DealerDkOrderListViewModel(get()) }
    viewModel { params -> DealerDkOrderDetailViewModel(params.values.getOrNull(0) as String?, get()) }
}
