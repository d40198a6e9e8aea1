package com.valvoza.shuzhigyl.main.activity

import android.widget.TextView
import com.jaldabex.library.base.view.DealerSelectText

/**
 * The setter and getter forms these screens call on DealerSelectText, whose values are Kotlin
 * properties.
 */
fun DealerSelectText.setDealerText(text: String?) {
    dealerText = text
}

fun DealerSelectText.setDealerName(name: String?) {
    dealerName = name
}

fun DealerSelectText.setDealerHintText(hint: String?) {
    dealerHintText = hint
}

fun DealerSelectText.setDealerIsMust(isMust: Boolean) {
    dealerIsMust = isMust
}

val DealerSelectText.textView: TextView
    get() = getTextView()
