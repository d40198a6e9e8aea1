/*
 * Lets a fragment declare a property such as `val id: String? by arguments("id")`. The lookup
 * waits until first use, when the arguments bundle exists, and then the value stays cached.
 */
package com.jaldabex.module.dealer.fragment

import androidx.fragment.app.Fragment

/**
 * 延迟读取 fragment 参数里的值，没有时为 null
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> Fragment.arguments(key: String): Lazy<T> = lazy {
    arguments?.get(key) as T
}
