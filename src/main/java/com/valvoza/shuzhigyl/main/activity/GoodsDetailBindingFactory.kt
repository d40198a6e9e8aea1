/*
 * Supplies the goods detail screen's view binding on demand, inflating a new one from the given
 * activity's layout inflater on each call.
 */
package com.valvoza.shuzhigyl.main.activity

import android.app.Activity

import com.valvoza.shuzhigyl.databinding.ActivityGoodsDetailBinding

class GoodsDetailBindingFactory(private val activity: Activity):()-> ActivityGoodsDetailBinding{
    override fun invoke(): ActivityGoodsDetailBinding {
        return ActivityGoodsDetailBinding.inflate(activity.layoutInflater)
    }
}
