/*
 * Fragment navigation helpers. replaceChild puts a child fragment in a container at most once per
 * tag. The safeNavigate functions call the NavController and log and swallow the
 * IllegalArgumentException or IllegalStateException it can throw, for example for a destination
 * not in the graph or a fragment with no NavController. Each helper has a top-level twin with its
 * own JVM name for Java callers.
 */
package com.jaldabex.module.cgkc.util

import android.os.Bundle
import android.util.Log

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

fun Fragment.replaceChild(
    @IdRes containerId: Int,
    childFragmentClazz: Class<out Fragment>,
    args: Bundle? = null,
    tag: String = childFragmentClazz.simpleName
) {
    // If a fragment with this tag already exists, nothing happens, even if it sits in another
    // container. Showing a second instance of the same class needs a different tag.
    if (childFragmentManager.findFragmentByTag(tag) != null) return

    childFragmentManager.beginTransaction().apply {
        replace(containerId, childFragmentClazz, args, tag)
        // Commits synchronously, so the child exists once this returns. State loss is allowed, so
        // it can run after state is saved, but the change may then be lost on restore.
        commitNowAllowingStateLoss()
    }
}

/**
 * Uses the default tag, which is the class's simple name, and passes no arguments.
 */
@JvmName("replaceChildOf")
fun replaceChild(fragment: Fragment, @IdRes containerId: Int, childFragmentClazz: Class<out Fragment>) {
    fragment.replaceChild(containerId, childFragmentClazz)
}

fun Fragment.safeNavigate(@IdRes resId: Int, args: Bundle? = null) {
    safeNavigate(this, resId, args)
}

@JvmName("safeNavigateFrom")
fun safeNavigate(fragment: Fragment, @IdRes resId: Int, args: Bundle? = null) {
    try {
        // Failures are only logged, so the caller cannot tell whether navigation happened.
        fragment.findNavController().navigate(resId, args)
    } catch (e: IllegalArgumentException) {
        Log.e("safeNavigate", "IllegalArgumentException")
        e.printStackTrace()
    } catch (e: IllegalStateException) {
        Log.e("safeNavigate", "IllegalStateException")
        e.printStackTrace()
    }
}

/**
 * Navigates after clearing the back stack down to the graph's start destination, so the target
 * opens right above the root page.
 */
fun safeNavigateBackStack(fragment: Fragment, @IdRes resId: Int, args: Bundle? = null) {
    try {
        val navController = fragment.findNavController()
        // Pops back to the start destination and keeps it. For example, with the back stack start
        // > A > B, navigating to C leaves start > C.
        val options = NavOptions.Builder()
            .setPopUpTo(navController.graph.startDestinationId, false)
            .build()
        // Reading graph can also throw IllegalStateException if no graph is set, and the catch
        // below handles that too.
        navController.navigate(resId, args, options)
    } catch (e: IllegalArgumentException) {
        Log.e("safeNavigateBackStack", "IllegalArgumentException")
        e.printStackTrace()
    } catch (e: IllegalStateException) {
        Log.e("safeNavigateBackStack", "IllegalStateException")
        e.printStackTrace()
    }
}
