/*
 * A search bar view that hands the current text of its edit field to a callback set by the caller.
 * A search starts in three ways: tapping the search text view, pressing the keyboard's search
 * action, or the field becoming empty after an edit. All three go through startSearch, which does
 * nothing while the callback is unset, so that search is lost.
 */
package com.jaldabex.module.cgkc.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaldabex.module.cgkc.databinding.CgkcViewSearchBinding

import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class CgkcSearchTopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val binding: CgkcViewSearchBinding by ViewBindingDelegate(CgkcViewSearchBinding::class.java, this)

    /**
     * Setting this also copies the value into the edit field's hint. The getter returns only the
     * stored value, not the hint as it is now.
     */
    var hintContent: String? = null
        set(value) {
            field = value
            binding.etSearch.hint = value
        }

    /**
     * Receives the field's full text as a string, which can be empty. When this is null,
     * startSearch does nothing.
     */
    var startSarch: ((String) -> Unit)? = null

    init {
        binding.tvSearch.setOnClickListener { startSearch() }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Clearing the field re-runs the search with an empty keyword
                if (s.toString().isEmpty()) {
                    startSearch()
                }
            }
        })
        binding.etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch()
                }
                // Returning false marks the action as not consumed, so the framework's default
                // handling still runs after the search.
                return false
            }
        })
    }

    private fun startSearch() {
        startSarch?.let {
            it(binding.etSearch.text.toString())
        }
    }

}
