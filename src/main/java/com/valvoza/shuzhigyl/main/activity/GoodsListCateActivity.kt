/*
 * Hosts the goods search category list: a search header holder sits at the top, and a fragment in
 * the layout gets this screen's extras as its arguments. Callers start the screen through goHere,
 * which packs the filters into a Bundle. The header's cart count comes from the main activity's
 * view model when one exists. Otherwise this screen observes its own view model and asks it to
 * load the count.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle

import androidx.lifecycle.LifecycleOwner

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.ActivityGoodsListCateBinding
import com.valvoza.shuzhigyl.main.holder.GoodsSearchTopHolder
import com.valvoza.shuzhigyl.viewmodel.GoodsCateViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
    @Description: 商品搜索搜索分类列表
 */
class GoodsListCateActivity : BaseMVVMActivity<GoodsCateViewModel, ActivityGoodsListCateBinding>() {
    private var topHolder: GoodsSearchTopHolder? = null
    override val binding: ActivityGoodsListCateBinding by lazy {
        ActivityGoodsListCateBinding.inflate(layoutInflater)
    }
    override val mViewModel: GoodsCateViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel<GoodsCateViewModel>()
    }

    companion object {
        /**
         * Every key is put even when its value is null, so the receiver reads null for any filter
         * not given; type defaults to "1".
         */
        fun goHere(
            type: String = "1",
            brand_id: String? = null,
            keyword: String? = null,
            goods_id: String? = null,
            tag_id: String? = null,
            group_id: String? = null,
            category_id: String? = null,
        ) {
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("brand_id", brand_id)
            bundle.putString("keyword", keyword)
            bundle.putString("goods_id", goods_id)
            bundle.putString("tag_id", tag_id)
            bundle.putString("group_id", group_id)
            bundle.putString("category_id", category_id)
            UIUtilsSl.startActivity(
                GoodsListCateActivity::class.java,
                bundle
            )
        }
    }

    override fun initListener() {
        super.initListener()
        // Requests the count itself only when the main screen's view model can't be reached; in
        // both branches the header shows each emitted count as text.
        if (MainActivity.mainActivity?.mViewModel == null) {
            mViewModel.cartNumM.observe(mContext as LifecycleOwner) { it: Int? ->
                topHolder?.setData(it.toString())
            }
            mViewModel.getCartNum()
        } else {
            MainActivity.mainActivity?.mViewModel?.cartNumM?.observe(mContext as LifecycleOwner) {
                it: Int? ->
                topHolder?.setData(it.toString())
            }
        }
    }

    override fun initView() {
        topHolder = GoodsSearchTopHolder(this)
        binding.flSearchTop.addView(topHolder!!.getRootView())
        // Passes the goHere filters on to the fragment; nothing happens if no fragment is found
        // under that id.
        supportFragmentManager.findFragmentById(R.id.fragment_main)?.arguments = intent.extras
    }
}
