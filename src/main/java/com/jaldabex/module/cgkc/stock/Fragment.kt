/*
 * Extension helpers on Fragment that manage child fragments by tag and wrap Navigation calls. Each
 * child helper finds the child by a tag, which defaults to the child class's simple name, so calls
 * repeated with the same class find the same instance instead of stacking duplicates. The
 * safeNavigate overloads catch the two exceptions NavController commonly throws and log them
 * instead of crashing.
 */
package com.jaldabex.module.cgkc.stock

import android.os.Bundle
import android.util.Log

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController

fun Fragment.replaceChild(
    @IdRes containerId: Int,
    childFragmentClazz: Class<out Fragment>,
    args: Bundle? = null,
    tag: String = childFragmentClazz.simpleName
) {
    // When a child already holds this tag the call does nothing, even if different args were
    // passed, so existing state is never replaced.
    if (childFragmentManager.findFragmentByTag(tag) != null) return

    childFragmentManager.beginTransaction().apply {
        replace(containerId, childFragmentClazz, args, tag)
        // Runs the transaction synchronously and is allowed after state is saved, so the change
        // may be lost if the host is recreated.
        commitNowAllowingStateLoss()
    }
}

fun Fragment.removeChild(
    childFragmentClazz: Class<out Fragment>,
    tag: String = childFragmentClazz.simpleName
) {
    // Does nothing when no child has the tag.
    childFragmentManager.findFragmentByTag(tag)?.let {
        childFragmentManager.beginTransaction().apply {
            remove(it)
            commit()
        }
    }
}

fun Fragment.showChild(@IdRes containerId: Int, childFragmentClazz: Class<out Fragment>) {
    val tag = childFragmentClazz.simpleName
    // The tag is always the simple class name, matching the default tag of the other helpers.
    if (childFragmentManager.findFragmentByTag(tag) != null) return

    // Reflection needs a public no-argument constructor, and its exceptions are not caught here.
    val fragment = childFragmentClazz.newInstance()
    childFragmentManager.beginTransaction().apply {
        add(containerId, fragment, tag)
        show(fragment)
        commit()
    }
}

fun Fragment.hideChild(childFragmentClazz: Class<out Fragment>) {
    val tag = childFragmentClazz.simpleName
    childFragmentManager.findFragmentByTag(tag)?.let {
        childFragmentManager.beginTransaction().apply {
            hide(it)
            // Hiding and removing in one transaction leaves no retained instance, so a later
            // showChild creates a new one.
            remove(it)
            commit()
        }
    }
}

/**
 * IllegalStateException comes from findNavController when no NavController is found;
 * IllegalArgumentException comes from navigate when the action is unknown from the current
 * destination.
 */
fun Fragment.safeNavigate(directions: NavDirections) {
    try {
        findNavController().navigate(directions)
    } catch (e: IllegalArgumentException) {
        Log.e("safeNavigate", "IllegalArgumentException")
        e.printStackTrace()
    } catch (e: IllegalStateException) {
        Log.e("safeNavigate", "IllegalStateException")
        e.printStackTrace()
    }
}

fun Fragment.safeNavigate(@IdRes resId: Int, args: Bundle? = null) {
    try {
        findNavController().navigate(resId, args)
    } catch (e: IllegalArgumentException) {
        Log.e("safeNavigate", "IllegalArgumentException")
        e.printStackTrace()
    } catch (e: IllegalStateException) {
        Log.e("safeNavigate", "IllegalStateException")
        e.printStackTrace()
    }
}
