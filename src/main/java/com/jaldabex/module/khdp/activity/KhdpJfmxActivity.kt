/*
 * Shows the points detail of one user. goHere packs user_id, user_name and integral_count into a
 * Bundle, and initView reads them back by the same string keys to set the title and the total line
 * and to build KhdpJfmxListFragment. A key renamed on only one side would arrive as null.
 */
package com.jaldabex.module.khdp.activity

import android.os.Bundle
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.jaldabex.module.khdp.R
import com.jaldabex.module.khdp.databinding.KhglActivityJfmxBinding
import com.jaldabex.module.khdp.fragment.KhdpJfmxListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class KhdpJfmxActivity : BaseMVVMActivity<NomorlViewModel, KhglActivityJfmxBinding>() {

    override val isMainStatus = true
    override val binding: KhglActivityJfmxBinding by lazy { KhglActivityJfmxBinding.inflate(layoutInflater) }
    override val mViewModel: NomorlViewModel by viewModel()
    override fun initView() {
        super.initView()
        // A missing user_name extra leaves the title as "的积分". A missing integral_count below
        // still shows "null".
        binding.rlTop.dealerName = intent.getStringExtra("user_name").orEmpty() + "的积分"
        binding.tvZjf.setText("总积分：" + intent.getStringExtra("integral_count"))

        // The list fragment gets the user id and the total, and either may be null when goHere was
        // called with its defaults.
        val instance = KhdpJfmxListFragment.getInstance(
            intent.getStringExtra("user_id"),
            intent.getStringExtra("integral_count")
        )
        supportFragmentManager.beginTransaction().replace(R.id.fragment_main, instance)
            .commitAllowingStateLoss()

    }

    companion object {

        /**
         * Every parameter defaults to null, and putString stores those nulls, so getStringExtra
         * later returns null for them.
         */
        fun goHere(user_id: String? = null, integral_count: String? = null, user_name: String? = null) {
            val bundle = Bundle()
            bundle.putString("user_id", user_id)
            bundle.putString("user_name", user_name)
            bundle.putString("integral_count", integral_count)
            UIUtilsSl.startActivity(KhdpJfmxActivity::class.java, bundle)
        }

    }
}
