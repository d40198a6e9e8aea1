/*
 * Hosts a single list screen. initView puts a fresh KhdpJHymxListFragment into fragment_main, and
 * goHere starts the activity with no extras, so the fragment gets no arguments from here.
 */
package com.jaldabex.module.khdp.activity

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.jaldabex.module.khdp.R
import com.jaldabex.module.khdp.databinding.KhglActivityHymxBinding
import com.jaldabex.module.khdp.fragment.KhdpJHymxListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class KhdpHymxActivity : BaseMVVMActivity<NomorlViewModel, KhglActivityHymxBinding>() {

    override val isMainStatus = true
    override val binding: KhglActivityHymxBinding by lazy { KhglActivityHymxBinding.inflate(layoutInflater) }
    override val mViewModel: NomorlViewModel by viewModel()
    override fun initView() {
        super.initView()
        val instance = KhdpJHymxListFragment.getInstance()
        // replace swaps out any fragment already in fragment_main, and commitAllowingStateLoss
        // lets the commit go through even after state has been saved.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_main, instance)
            .commitAllowingStateLoss()
    }

    companion object {

        fun goHere() {
            UIUtilsSl.startActivity(KhdpHymxActivity::class.java)
        }

    }
}
