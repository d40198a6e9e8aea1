/*
 * Watches an EditText and reports its text only after correcting it into valid money input.
 */
package com.jaldabex.module.ddgl.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * 金额输入：小数点后最多保留两位(多输的位被去掉)，以“.”开头时补成“0.”；每次改动后把文字交给 afterChanged
 */
fun EditText.afterTextChangedKeep2DecimalPlaces(afterChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString() ?: ""
            val dot = text.indexOf('.')
            // Editing s runs this watcher again, and that nested call reports the corrected text;
            // for example, ".5" becomes "0.5".
            if (dot == 0) {
                s?.insert(0, "0")
                return
            }
            // For "1.2345", dot is 1, so deleting from index 4 leaves "1.23".
            if (dot > 0 && text.length - dot - 1 > 2) {
                s?.delete(dot + 3, text.length)
                return
            }
            afterChanged(text)
        }
    })
}
