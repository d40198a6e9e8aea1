// Stand-in for Silhouette (com.freddy.silhouette.ext): dp to px conversions.
@file:JvmName("SleExtKt")

package com.freddy.silhouette.ext

import android.content.res.Resources

val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

@JvmName("intGetDp")
fun Int.getDp(): Int = dp

@JvmName("getDpOf")
fun getDp(value: Int): Int = value.dp
