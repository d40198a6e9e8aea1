/*
 * Hosts the shop-customer screen: a search bar at the top, a list fragment in fragment_main below
 * it, and buttons that open a filter screen and a create-customer screen. When a search is
 * submitted, the key is written into this activity's view model as keyword, and then the list
 * fragment is asked to refresh. The filter button passes along the fragment view model's
 * selecttimestr.
 */
package com.jaldabex.module.khdp.activity

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.khdp.R
import com.jaldabex.module.khdp.databinding.KhglActivityUserListBinding
import com.jaldabex.module.khdp.fragment.KhdpUserListFragment
import com.jaldabex.module.khdp.viewmodel.KhdpListViewModel
import com.valvoza.shuzhigyl.dealer.holder.DealerSearchTopHolder
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class KhdpUserListActivity : BaseMVVMActivity<KhdpListViewModel, KhglActivityUserListBinding>() {
    override val isMainStatus = true
    override val binding by lazy { KhglActivityUserListBinding.inflate(layoutInflater) }
    override val mViewModel: KhdpListViewModel by viewModel()

    private var searchHolder: DealerSearchTopHolder? = null

    override fun initView() {
        super.initView()
        binding.tvTitleTop.text = "店铺客户"

        //下方内容列表
        val mListFragment = KhdpUserListFragment.getInstance(null)
        // The search callback captures this fragment instance, so it must be the same instance
        // that the transaction below puts into fragment_main.
        initSearchHolder(mListFragment)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_main, mListFragment)
            .commitAllowingStateLoss()

        // selecttimestr is read when the button is tapped, not when the listener is attached, so
        // the filter screen gets the list's current value.
        binding.tvFind.setOnClickListenerOnce { KhglSelectUserActivity.goHere(mListFragment.mViewModel.selecttimestr) }
        binding.tvAdd.setOnClickListenerOnce { KhglCreateUserActivity.goHere() }
    }

    private fun initSearchHolder(mListFragment: KhdpUserListFragment) {
        searchHolder = DealerSearchTopHolder(this) { mKey ->
            mViewModel.keyword = mKey
            mListFragment.onRefresh()
        }
        binding.flSearchTop.addView(searchHolder!!.getRootView())
        searchHolder!!.setData("按照客户姓名/手机号/昵称搜索")
    }

    companion object {
        fun goHere() {
            UIUtilsSl.startActivity(KhdpUserListActivity::class.java)
        }
    }
}
