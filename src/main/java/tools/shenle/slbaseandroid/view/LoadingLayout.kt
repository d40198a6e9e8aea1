/*
 * A frame layout that switches between its own XML children, which form the content, and lazily
 * inflated loading, empty and error views. Each show method records the state in currentShowId and
 * calls switchTo, which adds the status view on its first use and then sets visibility on every
 * child. The status views' click listeners read the retry and empty listener fields at click time,
 * so those listeners may be set before or after the views exist.
 */
package tools.shenle.slbaseandroid.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import tools.shenle.slbaseandroid.R

/**
 * 多状态布局：内容、加载中、空、错误
 * 布局里写的子 view 是内容，其余三种状态的布局在第一次显示时加载
 * currentShowId 为当前显示的状态布局 id，显示内容时为 CONTENT_ID，还没切换过状态时为 0
 */
class LoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * View.NO_ID is -1, which differs from the initial 0 of currentShowId.
         */
        const val CONTENT_ID = View.NO_ID
    }

    /**
     * These ids are read when a status view is first inflated; changing one afterwards keeps the
     * already inflated view, though currentShowId will report the new id.
     */
    var mLoadingResId = R.layout.sl_loading_layout_loading
    var mEmptyResId = R.layout.sl_loading_layout_empty
    var mErrorResId = R.layout.sl_loading_layout_error

    var currentShowId = 0
        private set

    var mRetryListener: OnClickListener? = null
    var mEmptyClickListener: OnClickListener? = null

    private var loadingView: View? = null
    private var errorView: View? = null
    private var mEmptyView: View? = null

    /**
     * 空布局，第一次读取时加载
     */
    val emptyView: View
        get() = mEmptyView ?: LayoutInflater.from(context).inflate(mEmptyResId, this, false).also {
            // The listener field is read at click time, so setting mEmptyClickListener later still
            // takes effect.
            it.setOnClickListener { v -> mEmptyClickListener?.onClick(v) }
            mEmptyView = it
        }

    /**
     * Status views are matched by reference; every other child counts as content.
     */
    private fun isStatusView(v: View) = v === loadingView || v === errorView || v === mEmptyView

    /**
     * 只显示 target（为空时显示内容）
     */
    private fun switchTo(target: View?) {
        // A status view is added once, matching this layout's size, after being detached from any
        // other parent.
        if (target != null && target.parent !== this) {
            (target.parent as? ViewGroup)?.removeView(target)
            addView(target, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // With content child A and an inflated error view E, showContent makes A visible and E
            // gone, and showError does the reverse. Views not yet inflated are not children and
            // are untouched.
            child.visibility = if (target == null) {
                if (isStatusView(child)) View.GONE else View.VISIBLE
            } else {
                if (child === target) View.VISIBLE else View.GONE
            }
        }
    }

    fun showContent() {
        currentShowId = CONTENT_ID
        switchTo(null)
    }

    private val loadingLayout: View
        get() = loadingView ?: LayoutInflater.from(context).inflate(mLoadingResId, this, false).also {
            // 加载中时拦截点击
            it.isClickable = true
            loadingView = it
        }

    private val errorLayout: View
        get() = errorView ?: LayoutInflater.from(context).inflate(mErrorResId, this, false).also {
            // Reads mRetryListener at click time, so a later setRetryListener still applies.
            it.setOnClickListener { v -> mRetryListener?.onClick(v) }
            errorView = it
        }

    fun showLoading() {
        currentShowId = mLoadingResId
        switchTo(loadingLayout)
    }

    fun showEmpty() {
        currentShowId = mEmptyResId
        switchTo(emptyView)
    }

    fun showError() {
        currentShowId = mErrorResId
        switchTo(errorLayout)
    }

    /**
     * 空布局的文字，为空时保留布局里的默认文字
     */
    fun setEmptyText(text: CharSequence?): LoadingLayout {
        if (!text.isNullOrEmpty()) {
            // Reading emptyView inflates the view if needed, though it only becomes a child on
            // showEmpty. A custom layout without empty_text leaves the text unchanged.
            emptyView.findViewById<TextView>(R.id.empty_text)?.text = text
        }
        return this
    }

    /**
     * 错误布局的文字，为空时保留布局里的默认文字
     */
    fun setErrorText(text: CharSequence?): LoadingLayout {
        if (!text.isNullOrEmpty()) {
            // Reading errorLayout inflates the view if needed, though it only becomes a child on
            // showError. A custom layout without error_text leaves the text unchanged.
            errorLayout.findViewById<TextView>(R.id.error_text)?.text = text
        }
        return this
    }

    /**
     * 点击错误布局重试
     */
    fun setRetryListener(listener: OnClickListener?): LoadingLayout {
        mRetryListener = listener
        return this
    }

    /**
     * 点击空布局
     */
    fun setEmptyClickListener(listener: OnClickListener?): LoadingLayout {
        mEmptyClickListener = listener
        return this
    }
}
