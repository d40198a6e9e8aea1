// Stand-in for Silhouette (com.freddy.silhouette.widget.layout.SleLinearLayout): a LinearLayout with a solid or rounded
// background from its sle_* attributes.
package com.freddy.silhouette.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.freddy.silhouette.background.SleBackground

open class SleLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        SleBackground.apply(this, context, attrs)
    }
}
