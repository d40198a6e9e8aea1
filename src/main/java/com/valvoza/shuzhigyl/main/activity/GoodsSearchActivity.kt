/*
 * Drives a goods search screen that stacks two fragments in one container and switches between
 * them. The keyword comes from the edit text (typed, sent with the IME search key, or taken from
 * the "search_key" extra) and goes through startSearch into the view model's searchKeywordM. Its
 * observer either shows the result fragment, resets it and refreshes it with the keyword, or falls
 * back to the search fragment when the keyword is blank. currenFragment records which fragment is
 * visible, and each switch goes through showInitFragment, which keeps that field and the
 * transaction in step.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ActivityGoodsSearchBinding
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.main.fragment.BaseGoodsListFragment
import com.valvoza.shuzhigyl.main.fragment.GoodsCateOtherFragment
import com.valvoza.shuzhigyl.main.fragment.GoodsSearchFragment
import com.valvoza.shuzhigyl.viewmodel.GoodsSearchViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class GoodsSearchActivity :
    BaseMVVMActivity<GoodsSearchViewModel, ActivityGoodsSearchBinding>() {

    override val binding by lazy { ActivityGoodsSearchBinding.inflate(layoutInflater) }
    override val mViewModel: GoodsSearchViewModel by viewModel()
    /**
     * Both fragments are created in initView, and the later !! unwraps rely on that having run.
     */
    private var resultFragment: GoodsCateOtherFragment? = null
    private var searchFragment: GoodsSearchFragment? = null
    /**
     * Holds the fragment currently shown; it is compared by reference with the two fields to
     * decide whether a switch is needed.
     */
    var currenFragment: BaseGoodsListFragment<*>? = null

    override fun supportSlideBack(): Boolean {
        return false
    }

    override fun initView() {
        val type = intent.getStringExtra("type") ?: "1"
        resultFragment = GoodsCateOtherFragment.getInstance(type)
        searchFragment = GoodsSearchFragment.getInstance()
        val transaction = supportFragmentManager.beginTransaction()
        // Both fragments sit in the same container with results hidden, so later switches only
        // hide and show them and each keeps its state.
        transaction.add(R.id.fcv_search, searchFragment!!).add(R.id.fcv_search, resultFragment!!)
            .hide(resultFragment!!).commit()
        currenFragment = searchFragment
        // Blank text turns the button into a disabled "取消" (cancel). If results are showing, it
        // also returns to the search fragment; otherwise it clears that fragment's empty view.
        binding.etSearch.setTextAfterChange {
            val isEmpty = it.toString().isBlank()
            binding.tvSearch.isEnabled = !isEmpty
            binding.tvSearch.text = if (isEmpty) "取消" else "搜索"
            if (isEmpty) {
                if (currenFragment != searchFragment) {
                    showInitFragment(true, false)
                } else {
                    searchFragment?.showEmptyView(false)
                }
            }
        }
        // The listener is on the surrounding frame, so it fires even while tvSearch is disabled.
        // The flag acts as a mode: disabled means back, enabled means search.
        binding.flStartSearch.setOnClickListener {
            if (!binding.tvSearch.isEnabled) {
                onBackPressed()
            } else {
                startSearch()
            }
        }
        binding.etSearch.setOnEditorActionListener { v, actionId, event -> //判断是否是搜索键
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch()
            }
            // Returning false leaves the action unconsumed, so default IME handling still runs
            // after the search.
            false
        }
        binding.tvSearch.isEnabled = false
        var key = intent.getStringExtra("search_key")
        // With no preset key the keyboard opens for typing; with one, the field is filled and the
        // search starts at once.
        if (key.isNullOrBlank()) UIUtilsSl.openWindowKeyBoard(binding.etSearch) else {
            binding.etSearch.setText(key)
            startSearch()
        }
    }

    fun startSearch(){
        // The key is trimmed, so " shoes " and "shoes" post the same keyword. A blank field posts
        // an empty string, which the observer treats as a return to the search fragment.
        val key2 = binding.etSearch.text.toString().trim()
        if (key2 == "科技局测试") {
            MainActivity.mainActivity?.showCeshi()
        }
        mViewModel.searchKeywordM.value = key2
        UIUtilsSl.closeWindowKeyBoard(binding.etSearch)
    }


    override fun initListener() {
        super.initListener()
        // Runs for every posted keyword and writes it back into the field, so the text always
        // matches the view model value.
        mViewModel.searchKeywordM.observe(this) { searchKey ->
            binding.etSearch.setText(searchKey)
            if (searchKey.isNullOrBlank()) {
                showInitFragment(true, false)
            } else {
                if (currenFragment != resultFragment) {
                    showInitFragment(false, false)
                }
                resultFragment?.clear()


                // The keyword is assigned on the result fragment's view model before onRefresh, so
                // the reload queries the new term.
                resultFragment?.mViewModel?.run {
                    resultFragment?.clear()
                    keyword = searchKey
                    onRefresh()
                }
            }
        }
        // An empty or null data list while results are visible sends the user back to the search
        // fragment with its empty view shown.
        resultFragment?.beanChange = {
            if (it.data.isNullOrEmpty() && currenFragment != searchFragment) {
                showInitFragment(true, true)
            }
        }
    }

    /**
     * isShow true targets the search fragment and false targets results. A transaction is
     * committed only when the visible fragment actually changes, but the empty-view flag is
     * applied on every call.
     */
    private fun showInitFragment(isShow: Boolean, isShowEmpty: Boolean) {
        searchFragment?.showEmptyView(isShowEmpty)

        val transaction = supportFragmentManager.beginTransaction()
        if (isShow) {
            if (currenFragment == resultFragment) {
                transaction.hide(resultFragment!!).show(searchFragment!!)
                currenFragment = searchFragment
                transaction.commitAllowingStateLoss()
            }
        } else {
            if (currenFragment == searchFragment) {
                transaction.hide(searchFragment!!).show(resultFragment!!)
                currenFragment = resultFragment
                transaction.commitAllowingStateLoss()
            }
        }
    }

    override fun onBackPressed() {
        // The screen closes only when the search fragment is visible and isEmpty() returns false.
        // If results are visible, back returns to search. If search is visible and isEmpty() is
        // true, back only hides its empty view.
        if (currenFragment != resultFragment && searchFragment?.isEmpty() == false) {
            super.onBackPressed()
        } else {
            showInitFragment(true, false)
        }
    }

    companion object{
        /**
         * Both values travel as extras that initView reads; type defaults to "1", which matches
         * initView's fallback.
         */
        fun goHere(search_key:String? = null, type: String="1"){
            val bundle = Bundle()
            bundle.putString("search_key", search_key)
            bundle.putString("type", type)
            UIUtilsSl.startActivity(GoodsSearchActivity::class.java, bundle)
        }
    }

}
