/*
 * Runs a goods search screen that swaps a search-entry fragment and a results-list fragment inside
 * one container. initView adds both fragments with the results hidden, wires the text field and
 * search button, and may start a search from a "keyword" extra. startSearch pushes the trimmed
 * text into the view model's searchKeywordM; the observer in initListener then picks which
 * fragment to show and reloads the results. currenFragment records which fragment is visible, and
 * showInitFragment and onBackPressed both compare against it, so it must change with every
 * hide/show.
 */
package com.jaldabex.module.dealer.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ActivityGoodsSearchBinding
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.fragment.BaseDealerGoodsListFragment
import com.jaldabex.module.dealer.fragment.DealerGoodsSearchFragment
import com.jaldabex.module.dealer.viewmodel.DealerGoodsSearchViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerGoodsSearchActivity : BaseMVVMActivity<DealerGoodsSearchViewModel, ActivityGoodsSearchBinding>() {

    override val binding: ActivityGoodsSearchBinding by lazy {
        // Calls the binding class's static inflate(LayoutInflater) through reflection, which is
        // why the receiver passed to invoke is null.
        ActivityGoodsSearchBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityGoodsSearchBinding
    }
    override val mViewModel: DealerGoodsSearchViewModel by viewModel()

    //定义两个fragment用来切换显示
    private var resultFragment: BaseDealerGoodsListFragment? = null
    private var searchFragment: DealerGoodsSearchFragment? = null

    var currenFragment: BaseFragmentSl<*, *>? = null

    override fun initView() {
        // Falls back to "1" when the extra is missing, and the same type is passed to both
        // fragments.
        mViewModel.currentType = intent.getStringExtra("type") ?: "1"
        resultFragment = BaseDealerGoodsListFragment.getInstance(mViewModel.currentType)
        searchFragment = DealerGoodsSearchFragment.getInstance(mViewModel.currentType, keyword = "")
        // Both fragments share the container and the results are hidden, so the search fragment is
        // visible first, matching currenFragment on the next line.
        supportFragmentManager.beginTransaction().add(R.id.fcv_search, searchFragment!!).add(R.id.fcv_search, resultFragment!!).hide(resultFragment!!).commit()
        currenFragment = searchFragment
        // Blank text turns tvSearch into a disabled "cancel" label and switches back to the search
        // fragment.
        binding.etSearch.setTextAfterChange {
            if (it.toString().isBlank()) {
                binding.tvSearch.isEnabled = false
                binding.tvSearch.text = "取消"
                showInitFragment(true)
            } else {
                binding.tvSearch.isEnabled = true
                binding.tvSearch.text = "搜索"
            }
        }
        binding.flStartSearch.setOnClickListener {
            // A disabled tvSearch means cancel mode, so the click acts as back instead of
            // searching.
            if (!binding.tvSearch.isEnabled) {
                onBackPressed()
            } else {
                startSearch()
            }
        }
        binding.etSearch.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                startSearch()
            }
            // Returning false leaves the editor action unconsumed even after a search starts.
            false
        }
        binding.tvSearch.isEnabled = false
        // A blank or missing keyword extra leaves the screen on the search fragment.
        intent.getStringExtra("keyword")?.apply {
            if (this.isNotBlank()) {
                binding.etSearch.setText(this)
                startSearch()
            }
        }
    }

    fun startSearch() {
        // Trims the text, so "  shoes " becomes "shoes"; the observer then writes the trimmed
        // value back into etSearch.
        mViewModel.searchKeywordM.value = binding.etSearch.text.toString().trim()
        UIUtilsSl.closeWindowKeyBoard(binding.etSearch)
    }

    override fun initListener() {
        super.initListener()
        mViewModel.searchKeywordM.observe(this) {
            // This setText fires the text-change listener, so a blank keyword also disables
            // tvSearch.
            binding.etSearch.setText(it)
            if (it.isNullOrBlank()) {
                showInitFragment(true)
            } else {
                if (currenFragment != resultFragment) {
                    showInitFragment(false)
                }
                // Sets the keyword on the result fragment's view model, clears its list, adds the
                // keyword to the search history and refreshes.
                resultFragment?.mViewModel?.apply {
                    keyword = it
                    resultFragment?.clear()
                    mViewModel.addSearchHistory(it)
                    onRefresh()
                }
            }
        }
    }

    /**
     * true shows the search fragment and false shows the results; the transaction commits only
     * when the visible fragment actually changes, so repeated calls do nothing.
     */
    private fun showInitFragment(isShow: Boolean) {
        supportFragmentManager.beginTransaction().apply {
            if (isShow) {
                if (currenFragment == resultFragment) {
                    hide(resultFragment!!)
                    show(searchFragment!!)
                    currenFragment = searchFragment
                    commitAllowingStateLoss()
                }
            } else {
                if (currenFragment == searchFragment) {
                    hide(searchFragment!!)
                    show(resultFragment!!)
                    currenFragment = resultFragment
                    commitAllowingStateLoss()
                }
            }
        }
    }

    override fun onBackPressed() {
        if (currenFragment == resultFragment) {
            showInitFragment(true)
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * category_id and tag_id are put into the extras, but initView reads only type and
         * keyword.
         */
        fun goHere(type: String, category_id: String? = null, keyword: String? = null, tag_id: String? = null) {
            val bundle = Bundle()
                .apply {
                    putString("type", type)
                    putString("category_id", category_id)
                    putString("keyword", keyword)
                    putString("tag_id", tag_id)
                }
            UIUtilsSl.startActivity(DealerGoodsSearchActivity::class.java, bundle)
        }
    }

    override fun supportSlideBack(): Boolean {
        return false
    }
}
