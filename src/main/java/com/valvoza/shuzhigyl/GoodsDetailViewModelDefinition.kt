/*
 * Koin definition that builds GoodsDetailViewModel. Its one constructor argument is resolved from
 * the scope by its declared type, with no qualifier, so a matching definition must exist.
 */
package com.valvoza.shuzhigyl

import com.valvoza.shuzhigyl.viewmodel.GoodsDetailViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GoodsDetailViewModelDefinition : Function2<Scope, ParametersHolder, GoodsDetailViewModel> {
    override fun invoke(
            scope: Scope, it: ParametersHolder
    ): GoodsDetailViewModel {
        return GoodsDetailViewModel(
            scope.get(
                qualifier = null, parameters = null
            )
        )
    }
}
