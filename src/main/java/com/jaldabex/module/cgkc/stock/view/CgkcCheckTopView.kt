/*
 * Inflates the check list layout into this ConstraintLayout and exposes the generated binding
 * publicly, so callers fill its child views directly.
 */
package com.jaldabex.module.cgkc.stock.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaldabex.module.cgkc.databinding.CgkcViewCheckListBinding
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class CgkcCheckTopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val binding: CgkcViewCheckListBinding by ViewBindingDelegate(CgkcViewCheckListBinding::class.java, this)
}
