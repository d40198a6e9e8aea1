/*
 * Defines cartViewModelPart as an empty module, so appModule gains no definitions from it.
 */
package com.valvoza.shuzhigyl

import org.koin.dsl.module

val cartViewModelPart = module {
}
