/*
 * Search box holder: tapping the search button or pressing the keyboard's search key reads the
 * input field's text and hands it to the optional startSarch callback. refreshView shows the
 * holder's data string as the field's hint.
 */
package com.jaldabex.module.cgkc.purchase.holder

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.cgkc.databinding.CgkcViewSearchBinding

import tools.shenle.slbaseandroid.baseall.BaseHolderSl

/*
采购库存搜索框
 */
class CgkcSearchTopHolder(
    activity: BaseMVVMActivity<*, *>,
    var startSarch: ((String) -> Unit)? = null
) :
    BaseHolderSl<CgkcViewSearchBinding, String>(activity) {

    init {
        binding.tvSearch.setOnClickListener {
            startSearch()
        }
        binding.etSearch.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch()
                }
                // Returning false leaves the editor action unconsumed, so the default IME handling
                // still runs after the search starts.
                return false
            }

        })

    }

    override fun getViewBinding(): CgkcViewSearchBinding {
        return CgkcViewSearchBinding.inflate(activity.layoutInflater)
    }

    override fun refreshView() {
        binding.etSearch.hint = data
    }

    private fun startSearch() {
        // Does nothing when no callback has been set.
        startSarch?.invoke(binding.etSearch.text.toString())
    }
}
