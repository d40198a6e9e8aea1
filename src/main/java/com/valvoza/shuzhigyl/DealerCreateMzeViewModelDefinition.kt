/*
 * Koin definition that builds DealerCreateMzeViewModel. Its one constructor argument is resolved
 * from the scope by its declared type, with no qualifier, so a matching definition must be
 * registered.
 */
package com.valvoza.shuzhigyl

import com.jaldabex.module.dealer.viewmodel.DealerCreateMzeViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DealerCreateMzeViewModelDefinition : Function2<Scope, ParametersHolder, DealerCreateMzeViewModel> {
    override fun invoke(
            scope: Scope, it: ParametersHolder
    ): DealerCreateMzeViewModel {
        return DealerCreateMzeViewModel(
            scope.get(
                qualifier = null, parameters = null
            )
        )
    }
}
