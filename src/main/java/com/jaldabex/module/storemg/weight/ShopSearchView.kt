/*
 * Inflates storemg_view_search into this FrameLayout and exposes its input field and search
 * button, so callers read the text and attach click handling themselves.
 */
package com.jaldabex.module.storemg.weight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.jaldabex.module.storemg.R

/**
 * 搜索栏：输入框和搜索按钮
 */
class ShopSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    val etInputContent: EditText
    val tvSearchAction: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.storemg_view_search, this, true)
        // Throws if the layout lacks this id rather than leaving the field null.
        etInputContent = requireViewById<EditText>(R.id.et_input_content)
        tvSearchAction = requireViewById<TextView>(R.id.tv_search_action)
    }
}
