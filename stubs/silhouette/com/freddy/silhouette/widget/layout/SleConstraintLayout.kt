// Stand-in for Silhouette (com.freddy.silhouette.widget.layout.SleConstraintLayout): a ConstraintLayout with a solid or
// rounded background from its sle_* attributes.
package com.freddy.silhouette.widget.layout

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.freddy.silhouette.background.SleBackground

open class SleConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        SleBackground.apply(this, context, attrs)
    }
}
