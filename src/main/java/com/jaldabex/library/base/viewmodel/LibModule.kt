/*
 * Koin module registering three view models and one shared CommentApi built from Retrofit.
 */
package com.jaldabex.library.base.viewmodel

import com.jaldabex.library.base.repository.api.CommentApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import tools.shenle.slbaseandroid.baseall.DownLoadViewModel

val libViewModelModule = module {
    viewModel<AppWebViewModel> { AppWebViewModel(get()) }
    viewModel<NomorlViewModel> { NomorlViewModel(get()) }
    viewModel<DownLoadViewModel> { DownLoadViewModel(get()) }
    // get<Retrofit>() resolves only if another loaded module declares a Retrofit. single makes
    // every view model here receive the same CommentApi.
    single<CommentApi> { get<Retrofit>().create(CommentApi::class.java) }
}
