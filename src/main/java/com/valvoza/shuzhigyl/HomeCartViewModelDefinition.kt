/*
 * Koin definition that builds HomeCartViewModel. Its one constructor argument is resolved from the
 * scope by declared type, with no qualifier, so a matching definition must exist.
 */
package com.valvoza.shuzhigyl

import com.valvoza.shuzhigyl.viewmodel.HomeCartViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HomeCartViewModelDefinition : Function2<Scope, ParametersHolder, HomeCartViewModel> {
    override fun invoke(
            scope: Scope, it: ParametersHolder
    ): HomeCartViewModel {
        return HomeCartViewModel(
            scope.get(
                qualifier = null, parameters = null
            )
        )
    }
}
