/*
 * Koin definition that builds HomeFristViewModel. Each of its two constructor arguments is
 * resolved separately from the scope by its own declared type, with no qualifier, so both types
 * must be registered.
 */
package com.valvoza.shuzhigyl

import com.valvoza.shuzhigyl.viewmodel.HomeFristViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HomeFristViewModelDefinition : Function2<Scope, ParametersHolder, HomeFristViewModel> {
    override fun invoke(
            scope: Scope, it: ParametersHolder
    ): HomeFristViewModel {
        return HomeFristViewModel(
            scope.get(
                qualifier = null, parameters = null
            ), scope.get(
                qualifier = null, parameters = null
            )
        )
    }
}
