/*
 * Koin definition that builds LoginViewModel. Its one constructor argument is resolved from the
 * scope by declared type, with no qualifier, so a matching definition must exist.
 */
package com.valvoza.shuzhigyl

import com.valvoza.shuzhigyl.viewmodel.LoginViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoginViewModelDefinition : Function2<Scope, ParametersHolder, LoginViewModel> {
    override fun invoke(
            scope: Scope, it: ParametersHolder
    ): LoginViewModel {
        return LoginViewModel(
            scope.get(
                qualifier = null, parameters = null
            )
        )
    }
}
