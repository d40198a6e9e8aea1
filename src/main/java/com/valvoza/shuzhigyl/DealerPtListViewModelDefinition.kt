/*
 * Koin definition that builds DealerPtListViewModel. Its one constructor argument is resolved from
 * the scope by its declared type, with no qualifier, so a matching definition must exist.
 */
package com.valvoza.shuzhigyl

import com.jaldabex.module.dealer.viewmodel.DealerPtListViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DealerPtListViewModelDefinition : Function2<Scope, ParametersHolder, DealerPtListViewModel> {
    override fun invoke(
            scope: Scope, it: ParametersHolder
    ): DealerPtListViewModel {
        return DealerPtListViewModel(
            scope.get(
                qualifier = null, parameters = null
            )
        )
    }
}
