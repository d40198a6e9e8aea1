/*
 * Produces the goods detail view model on demand by asking Koin for a GoodsDetailViewModel tied to
 * the given owner's store. It passes along the optional qualifier and lazy parameters, so repeated
 * calls for one owner return the instance that store already holds.
 */
package com.valvoza.shuzhigyl.main.activity

import androidx.lifecycle.ViewModelStoreOwner

import com.valvoza.shuzhigyl.viewmodel.GoodsDetailViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
    @Description: 商品详情viewModel生产
 */
class GoodsDetailViewModelFactory (
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
):() ->GoodsDetailViewModel {
    override fun invoke(): GoodsDetailViewModel {
        return owner.getViewModel(
            qualifier = qualifier,
            clazz = GoodsDetailViewModel::class,
            parameters = parameters
        )
    }
}
