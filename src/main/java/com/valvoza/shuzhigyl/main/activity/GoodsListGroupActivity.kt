/*
 * Screen listing the goods of one group. goHere packs group_id and name into the extras that start
 * it. initView passes those extras to the fragment in fragment_main and shows name as the title.
 * initListener binds the cart badge to a cartNumM count, reading it from MainActivity's view model
 * when one exists and otherwise from this screen's own.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.gyf.immersionbar.ImmersionBar
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.ActivityGoodsListGroupBinding
import com.valvoza.shuzhigyl.main.showShoppingCart
import com.valvoza.shuzhigyl.viewmodel.GoodsCateViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 商品 - 分类 - 列表
 */
class GoodsListGroupActivity : BaseMVVMActivity<GoodsCateViewModel, ActivityGoodsListGroupBinding>() {
    companion object {
        fun goHere(group_id: String, name: String) {
            val bundle = Bundle()
            bundle.putString("group_id", group_id)
            bundle.putString("name", name)
            UIUtilsSl.startActivity(GoodsListGroupActivity::class.java, bundle)
        }
    }

    override val binding: ActivityGoodsListGroupBinding by lazy { ActivityGoodsListGroupBinding.inflate(layoutInflater) }
    override val mViewModel: GoodsCateViewModel by viewModel()

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.main)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    override fun initView() {
        val bundle = intent.extras
        // The fragment gets the activity's extras, so it reads the same group_id and name keys
        // that goHere writes; if no fragment is found, nothing is set.
        supportFragmentManager.findFragmentById(R.id.fragment_main)?.arguments = bundle
        binding.tvTitleTop.text = bundle?.getString("name")

        binding.flCart.setOnClickListener { showShoppingCart() }
        binding.ivSearch.setOnClickListener { GoodsSearchActivity.goHere() }
    }

    override fun initListener() {
        super.initListener()

        // Without a main view model, this screen's own model must load the count, which is why
        // getCartNum runs only in this branch.
        if (MainActivity.mainActivity?.mViewModel == null) {
            mViewModel.cartNumM.observe(mContext as LifecycleOwner) {
                // The badge is hidden when the count is empty or 0.
                binding.tvCartNum.visibility = if (UIUtilsSl.isEmptyAnd0(it.toString())) View.GONE else View.VISIBLE
                var num = it.toString()
                try {
                    // A count of 120 shows as "99+" and 5 shows as "5"; text that is not a number
                    // fails toInt and is shown unchanged.
                    if (num.toInt() > 99) num = "99+"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                binding.tvCartNum.text = num
            }
            mViewModel.getCartNum()
        }
        else {
            MainActivity.mainActivity?.mViewModel?.cartNumM?.observe(mContext as LifecycleOwner) {
                binding.tvCartNum.visibility = if (UIUtilsSl.isEmptyAnd0(it.toString())) View.GONE else View.VISIBLE
                var num = it.toString()
                try {
                    if (num.toInt() > 99) num = "99+"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                binding.tvCartNum.text = num
            }
        }
    }
}
