/*
 * Koin definition that builds DealerCreateMznViewModel. Its one constructor argument is resolved
 * from the scope by its declared type, with no qualifier, so a matching definition must be
 * registered.
 */
package com.valvoza.shuzhigyl

import com.jaldabex.module.dealer.viewmodel.DealerCreateMznViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DealerCreateMznViewModelDefinition : Function2<Scope, ParametersHolder, DealerCreateMznViewModel> {
    override fun invoke(
            scope: Scope, it: ParametersHolder
    ): DealerCreateMznViewModel {
        return DealerCreateMznViewModel(
            scope.get(
                qualifier = null, parameters = null
            )
        )
    }
}
