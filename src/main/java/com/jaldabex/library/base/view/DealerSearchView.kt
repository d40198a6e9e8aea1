/*
 * A search bar whose hint and side text come from the dealerName and dealerOtherName XML
 * attributes, and which hands the field's current text to the startSarch callback. When enableEdit
 * is true (the default), the search fires on a tap on the side text, on the keyboard search
 * action, or when the field is cleared. When enableEdit is false, the field cannot take focus, and
 * a tap on the field or the root fires the search instead.
 */
package com.jaldabex.library.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import com.jaldabex.library.base.R
import com.jaldabex.library.base.databinding.ViewDealerSearchBinding
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class DealerSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private val binding: ViewDealerSearchBinding by ViewBindingDelegate(ViewDealerSearchBinding::class.java, this)

    var dealerName: String? = null
        set(value) {
            binding.etSearch.hint = value
            field = value
        }

    var dealerOtherName: String? = null
        set(value) {
            binding.tvSearch.text = value
            field = value
        }

    /**
     * Receives etSearch's text as a string. While this is null, every trigger does nothing.
     */
    var startSarch: ((value: String) -> Unit)? = null

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.DealerSearchView, 0, 0)
        if (typeArray.hasValue(R.styleable.DealerSearchView_dealerName)) {
            dealerName = typeArray.getString(R.styleable.DealerSearchView_dealerName)
        }
        if (typeArray.hasValue(R.styleable.DealerSearchView_dealerOtherName)) {
            dealerOtherName = typeArray.getString(R.styleable.DealerSearchView_dealerOtherName)
        }
        if(typeArray.getBoolean(R.styleable.DealerSearchView_enableEdit, true)) {
            binding.tvSearch.setOnClickListener { startSearch() }
            binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch()
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs after the callback.
                false
            }
            binding.etSearch.setTextAfterChange {
                // Clearing the field reports an empty string, so the listener sees the query
                // removed without pressing search.
                if (it.isEmpty()) startSearch() }
        } else{
            binding.etSearch.isFocusable = false
            binding.etSearch.isFocusableInTouchMode = false
            binding.etSearch.setOnClickListenerOnce {  startSearch()  }
            binding.root.setOnClickListenerOnce {  startSearch()  }
        }
        // Recycled only after every attribute has been read.
        typeArray.recycle()
    }

    private fun startSearch() {
        startSarch?.invoke(binding.etSearch.text.toString())
    }
}
