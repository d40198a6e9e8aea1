/*
 * Registers the CustomerApi and CwtjApi services with two groups of view models, the Khdp and Khgl
 * ones first, then Cwtj and Sjtj. Most factories only resolve dependencies with get(); three also
 * take an optional caller value through params.getOrNull().
 */
package com.valvoza.shuzhigyl

import com.jaldabex.module.cwtj.CwtjApi
import com.jaldabex.module.cwtj.viewmodel.CwtjDddzListViewModel
import com.jaldabex.module.cwtj.viewmodel.CwtjFkjlListViewModel
import com.jaldabex.module.cwtj.viewmodel.CwtjMyzhDetailViewModel
import com.jaldabex.module.cwtj.viewmodel.CwtjMyzhListViewModel
import com.jaldabex.module.cwtj.viewmodel.CwtjPayInfoViewModel
import com.jaldabex.module.cwtj.viewmodel.CwtjSymxListViewModel
import com.jaldabex.module.cwtj.viewmodel.CwtjTxViewModel
import com.jaldabex.module.cwtj.viewmodel.CwtjTxjlListViewModel
import com.jaldabex.module.cwtj.viewmodel.CwtjZjzhListViewModel
import com.jaldabex.module.cwtj.viewmodel.SjtjFwphbListViewModel
import com.jaldabex.module.cwtj.viewmodel.SjtjZfphbListViewModel
import com.jaldabex.module.khdp.CustomerApi
import com.jaldabex.module.khdp.viewmodel.CustomerActivityViewModel
import com.jaldabex.module.khdp.viewmodel.KhdpBaseMoreSelectViewModel
import com.jaldabex.module.khdp.viewmodel.KhdpHymxListViewModel
import com.jaldabex.module.khdp.viewmodel.KhdpJfmxListViewModel
import com.jaldabex.module.khdp.viewmodel.KhdpListViewModel
import com.jaldabex.module.khdp.viewmodel.KhglCreateUserViewModel
import com.jaldabex.module.khdp.viewmodel.KhglCustomerDetailActivityViewModel
import com.jaldabex.module.khdp.viewmodel.KhglGiveJfActivityViewModel
import com.jaldabex.module.khdp.viewmodel.KhglHyqiSetViewModel
import com.jaldabex.module.khdp.viewmodel.KhglSelectHyqyViewModel
import com.jaldabex.module.khdp.viewmodel.KhglUserInfoActivityViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val khdpCwtjViewModelPart = module {
    // Each service is created once from Retrofit on first use and shared within the Koin
    // container.
    single<CustomerApi> { get<Retrofit>().create(CustomerApi::class.java) }
    single<CwtjApi> { get<Retrofit>().create(CwtjApi::class.java) }

    viewModel { CustomerActivityViewModel(get()) }
    viewModel { KhdpListViewModel(get()) }
    viewModel { KhdpBaseMoreSelectViewModel(get()) }
    // getOrNull infers its type from the constructor's first parameter and yields null when no
    // value of that type was passed, so the view model can be created with no parameters.
    viewModel { params -> KhglCustomerDetailActivityViewModel(params.getOrNull(), get()) }
    viewModel { KhglCreateUserViewModel(get()) }
    viewModel { KhglGiveJfActivityViewModel(get()) }
    viewModel { KhglUserInfoActivityViewModel(get()) }
    viewModel { KhglHyqiSetViewModel(get()) }
    // Built with no dependencies.
    viewModel { KhglSelectHyqyViewModel() }
    viewModel { KhdpJfmxListViewModel(get()) }
    viewModel { KhdpHymxListViewModel(get()) }

    // Each Cwtj and Sjtj list factory gets one dependency from get(), matched by constructor
    // parameter type.
    viewModel { CwtjFkjlListViewModel(get()) }
    viewModel { CwtjSymxListViewModel(get()) }
    viewModel { CwtjTxViewModel(get()) }
    viewModel { CwtjTxjlListViewModel(get()) }
    viewModel { CwtjZjzhListViewModel(get()) }
    viewModel { CwtjDddzListViewModel(get()) }
    viewModel { CwtjMyzhListViewModel(get()) }
    // Same optional lookup as KhglCustomerDetailActivityViewModel's factory: a passed value of the
    // expected type, otherwise null.
    viewModel { params -> CwtjMyzhDetailViewModel(params.getOrNull(), get()) }
    viewModel { params -> CwtjPayInfoViewModel(params.getOrNull(), get()) }
    viewModel { SjtjFwphbListViewModel(get()) }
    viewModel { SjtjZfphbListViewModel(get()) }
}
