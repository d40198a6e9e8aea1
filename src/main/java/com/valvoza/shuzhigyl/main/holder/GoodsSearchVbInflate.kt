/*
 * Looks up the binding class's static inflate(LayoutInflater, ViewGroup, boolean) method by
 * reflection, which the reified VB makes reachable at run time. It calls that method with the
 * parent's context. getMethod throws if VB has no such public method.
 */
package com.valvoza.shuzhigyl.main.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * 用 VB 的 inflate(LayoutInflater, ViewGroup, Boolean) 生成列表项，不加到 parent 上
 */
inline fun <reified VB : ViewBinding> vbInflate(parent: ViewGroup): VB {
    return VB::class.java.getMethod(
        "inflate",
        LayoutInflater::class.java,
        ViewGroup::class.java,
        Boolean::class.java
    ).invoke(null, LayoutInflater.from(parent.context), parent, false) as VB
}
