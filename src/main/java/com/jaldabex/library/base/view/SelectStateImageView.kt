package com.jaldabex.library.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.jaldabex.library.base.R

/**
 * 列表行的选中标记
 * type 2：图标随 enabled 切换，enabled 为未选（select_check_nomorl），不可用为已选（select_check_select）
 * type 0：图标由调用方自己设置
 */
class SelectStateImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var type: Int = TYPE_CHECK
        set(value) {
            field = value
            refreshState()
        }

    init {
        refreshState()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        refreshState()
    }

    private fun refreshState() {
        if (type == TYPE_CHECK) {
            setImageResource(if (isEnabled) R.drawable.select_check_nomorl else R.drawable.select_check_select)
        }
    }

    companion object {
        const val TYPE_CUSTOM = 0
        const val TYPE_CHECK = 2
    }
}
