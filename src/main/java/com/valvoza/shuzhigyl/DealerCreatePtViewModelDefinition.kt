/*
 * Koin definition that builds DealerCreatePtViewModel. Its one constructor argument is resolved
 * from the scope by its declared type, with no qualifier, so a matching definition must be
 * registered.
 */
package com.valvoza.shuzhigyl

import com.jaldabex.module.dealer.viewmodel.DealerCreatePtViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DealerCreatePtViewModelDefinition : Function2<Scope, ParametersHolder, DealerCreatePtViewModel> {
    override fun invoke(
            scope: Scope, it: ParametersHolder
    ): DealerCreatePtViewModel {
        return DealerCreatePtViewModel(
            scope.get(
                qualifier = null, parameters = null
            )
        )
    }
}
