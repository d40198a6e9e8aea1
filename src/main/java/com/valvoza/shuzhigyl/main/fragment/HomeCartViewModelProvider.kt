/*
 * Provides HomeCartViewModel through a no-argument function. Each invoke asks Koin for the view
 * model held by the given ViewModelStoreOwner and passes the qualifier and parameters through
 * unchanged.
 */
package com.valvoza.shuzhigyl.main.fragment

import androidx.lifecycle.ViewModelStoreOwner
import com.valvoza.shuzhigyl.viewmodel.HomeCartViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class HomeCartViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> HomeCartViewModel {
    override fun invoke(): HomeCartViewModel {
        return owner.getViewModel<HomeCartViewModel>(qualifier, parameters)
    }

}
