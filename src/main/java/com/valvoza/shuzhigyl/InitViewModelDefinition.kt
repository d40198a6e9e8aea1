/*
 * Koin definition that builds InitViewModel. Its one constructor argument is resolved from the
 * scope by declared type, with no qualifier, so a matching definition must exist.
 */
package com.valvoza.shuzhigyl

import com.valvoza.shuzhigyl.viewmodel.InitViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InitViewModelDefinition : Function2<Scope, ParametersHolder, InitViewModel> {
    override fun invoke(
            scope: Scope, it: ParametersHolder
    ): InitViewModel {
        return InitViewModel(
            scope.get(
                qualifier = null, parameters = null
            )
        )
    }
}
