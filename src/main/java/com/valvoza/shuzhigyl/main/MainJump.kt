/*
 * Navigation helpers. Three of them route back to the main screen and switch its tab through
 * backToMain. isToGood turns a link that carries goods_id into a goods detail screen.
 */
package com.valvoza.shuzhigyl.main

import android.net.Uri
import com.valvoza.shuzhigyl.main.activity.GoodsDetailActivity
import com.valvoza.shuzhigyl.main.activity.MainActivity
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.tool.ActivityLifecycleHelper

/**
 * 回到首页并切到指定的标签：关掉首页之上的页面；首页不在时重新打开首页（停在第一个标签）
 */
private fun backToMain(show: (MainActivity) -> Unit) {
    val main = MainActivity.mainActivity
    // With no live main screen only goHere runs, so the lambda passed as show is never called and
    // the requested tab or index is dropped.
    if (main == null) {
        MainActivity.goHere()
    } else {
        ActivityLifecycleHelper.killActivityElseClass(MainActivity::class.java)
        show(main)
    }
}

/**
 * 回首页，显示首页标签
 */
fun showShop() {
    backToMain { it.showShop() }
}

/**
 * 回首页，显示采购车标签
 */
fun showShoppingCart() {
    backToMain { it.showShoppingCart() }
}

/**
 * 回首页，显示分类标签并定位到第 index 个分类
 */
fun showGoodsClass(index: Int = 0) {
    backToMain { it.showGoodsClass(index) }
}

/**
 * 网页链接带 goods_id 参数时打开 App 的商品详情并返回 true；其他链接返回 false，由网页自己打开
 */
fun String?.isToGood(mViewModelSl: BaseViewModelSl?): Boolean {
    if (this.isNullOrBlank()) return false
    val uri = Uri.parse(this)
    // Opaque URIs cannot carry query parameters and getQueryParameter throws on them, so they are
    // rejected here first.
    if (!uri.isHierarchical) return false
    val goodsId = uri.getQueryParameter("goods_id")
    if (goodsId.isNullOrBlank()) return false
    GoodsDetailActivity.goHere(goodsId)
    return true
}
