/*
 * Koin definition that builds DealerCreateActViewModel. Its one constructor argument is resolved
 * from the scope by its declared type, with no qualifier, so a matching definition must be
 * registered.
 */
package com.valvoza.shuzhigyl

import com.jaldabex.module.dealer.viewmodel.DealerCreateActViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DealerCreateActViewModelDefinition : Function2<Scope, ParametersHolder, DealerCreateActViewModel> {
    override fun invoke(
            scope: Scope, it: ParametersHolder
    ): DealerCreateActViewModel {
        return DealerCreateActViewModel(
            scope.get(
                qualifier = null, parameters = null
            )
        )
    }
}
