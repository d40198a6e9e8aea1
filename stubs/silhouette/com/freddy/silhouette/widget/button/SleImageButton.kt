// Stand-in for Silhouette (com.freddy.silhouette.widget.button.SleImageButton): an image view with a solid or rounded
// background from its sle_* attributes.
package com.freddy.silhouette.widget.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.freddy.silhouette.background.SleBackground

open class SleImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {
    init {
        SleBackground.apply(this, context, attrs)
    }
}
