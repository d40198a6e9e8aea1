/*
 * Provides MainViewModel through a no-argument function. Each invoke asks Koin for a shared view
 * model, which is scoped to the fragment's host activity rather than to the fragment itself.
 */
package com.valvoza.shuzhigyl.main.fragment

import androidx.fragment.app.Fragment
import com.valvoza.shuzhigyl.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SharedMainViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MainViewModel {
    override fun invoke(): MainViewModel {
        return fragment.getSharedViewModel<MainViewModel>(qualifier, parameters)
    }

}
