/*
 * A one-line shorthand for visibility = View.GONE, callable on any View.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.view.View

/**
 * 隐藏 view（不占位置）
 */
fun View.goon() {
    visibility = View.GONE
}
