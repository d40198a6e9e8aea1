/*
 * Koin definition that builds HomeViewModel from its no-argument constructor, so it takes nothing
 * from the scope.
 */
package com.valvoza.shuzhigyl

import com.valvoza.shuzhigyl.viewmodel.HomeViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HomeViewModelDefinition : Function2<Scope, ParametersHolder, HomeViewModel> {
    override fun invoke(
            scope: Scope, it: ParametersHolder
    ): HomeViewModel {
        return HomeViewModel(

        )
    }
}
