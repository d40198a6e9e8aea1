/*
 * Builds a search bar that reports its text through the startSarch callback. It works either as an
 * editable field or, when isOnlyShow is true, as a non-focusable bar where any tap fires the
 * callback. The mode is fixed once in init, and refreshView only replaces the hint with the
 * holder's data.
 */
package com.valvoza.shuzhigyl.dealer.holder

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.databinding.LayoutDealerSearchBinding

import tools.shenle.slbaseandroid.baseall.BaseHolderSl
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerSearchTopHolder(
    activity: BaseMVVMActivity<*, *>,
    var isOnlyShow: Boolean = false,
    var startSarch: ((s: String) -> Unit)? = null
) : BaseHolderSl<LayoutDealerSearchBinding, String>(activity) {
    init {
        // In editable mode, the search button, the keyboard's search action and clearing the field
        // all call startSearch.
        if (isOnlyShow == false) {//可输入
            binding.tvSearch.setOnClickListener() {
                startSearch()
            }
            binding.etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        startSearch()
                    }
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs after the search starts.
                    return false
                }
            })
            binding.etSearch.setTextAfterChange {
                // Clearing the field reports an empty string to the callback without any button
                // press.
                if(it.isEmpty()){
                    startSearch()
                }
            }
        } else {
            // With focus disabled the field cannot take input, so taps on it or on the whole bar
            // only fire the callback.
            binding.etSearch.isFocusable = false
            binding.etSearch.isFocusableInTouchMode = false
            binding.etSearch.setOnClickListenerOnce{
                startSearch()
            }
            binding.root.setOnClickListenerOnce{
                startSearch()
            }
        }
    }


    override fun refreshView() {
        binding.etSearch.hint = this.data
    }

    override fun getViewBinding(): LayoutDealerSearchBinding {
        return LayoutDealerSearchBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java
        ).invoke(null, activity.layoutInflater) as LayoutDealerSearchBinding
    }

    private fun startSearch() {
        // Does nothing when no callback was given; the text is read at the moment of the call.
        startSarch?.invoke(binding.etSearch.text.toString())
    }

    fun getFocusable() {
        UIUtilsSl.openWindowKeyBoard(binding.etSearch)
    }
}
