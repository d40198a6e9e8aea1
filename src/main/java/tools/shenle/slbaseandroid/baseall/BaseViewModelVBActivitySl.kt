/*
 * Activity base that, in onCreateVM, ties the ViewModel's channels to screen behaviour. Load
 * states switch the status view. The dialog flag, close flag and toast text drive the activity
 * directly. A pull-to-refresh gesture sets refreshM, whose observer calls onRefresh. showContent,
 * showEmpty and showError end a running refresh and reset refreshM to false. Status-view calls run
 * only when the activity implements MultiplesStatusViewInterface.
 */
package tools.shenle.slbaseandroid.baseall

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import androidx.viewbinding.ViewBinding

import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.LogUtils

/**
 * 基类ViewModel------>mvvm
 */
abstract class BaseViewModelVBActivitySl<VM : BaseViewModelSl, VB : ViewBinding> : BaseActivitySl<VB>() {
    abstract val mViewModel: VM
    override fun onCreateVM() {
        mViewModel.loadState.observe(this) {
            LogUtils.d(it.toString())
            // A state with a null or empty tag reaches every observing activity. Otherwise only
            // the activity whose simple class name equals the tag reacts.
            if (it.tag.isNullOrEmpty() || it.tag == this@BaseViewModelVBActivitySl.javaClass.simpleName) {
                when (it) {
                    is LoadState.Success -> showContent(it)
                    is LoadState.Empty -> showEmpty(it)
                    is LoadState.Fail -> {
                        // A Fail whose msg is exactly "again" is ignored, leaving the current view
                        // unchanged.
                        when (it.msg) {
                            "again" -> {
                            }
                            else -> showError(it)
                        }
                    }
                    is LoadState.Loading -> showLoading(it)
                }
            }
        }
        mViewModel.showLoadingDialog.observe(this) {
            showLoadingDialog(it)
        }
        mViewModel.isCloseActivity.observe(this) {
            if (it) finish()
        }
        mViewModel.showToastStrM.observe(this) {
            showToast(it)
        }
        mViewModel.refreshM.observe(this) {
            // Only true triggers a reload, and only on activities implementing
            // MultiplesStatusViewInterface.
            if (it && this is MultiplesStatusViewInterface) onRefresh()
        }
        // The gesture goes through refreshM rather than calling onRefresh directly, so ViewModel
        // code can start the same refresh by setting refreshM to true.
        refreshView?.setOnRefreshListener { mViewModel.refreshM.value = true }
    }

    /**
     * 显示成功是吧硬猛图去掉
     */
    open fun showContent(msg: LoadState.Success) {
        refreshView?.finishRefresh()
        mViewModel.refreshM.value = false
        if (this is MultiplesStatusViewInterface) {
            multiplesStatusView?.showContent()
        }
    }

    /**
     * 显示加载中
     */
    open fun showLoading(msg: LoadState.Loading? = null) {
        if (this is MultiplesStatusViewInterface) {
            mViewModel.showLoadingDialog.value = false //显示的的时候，消失弹框
            multiplesStatusView?.showLoading()
        }
    }

    /**
     * 显示空
     */
    open fun showEmpty(msg: LoadState.Empty) {
        refreshView?.finishRefresh()
        mViewModel.refreshM.value = false
        if (this is MultiplesStatusViewInterface) {
            multiplesStatusView?.setEmptyText(msg.msg)?.showEmpty()
        }
    }

    /**
     * 显示错误
     */
    open fun showError(msg: LoadState.Fail) {
        refreshView?.finishRefresh()
        mViewModel.refreshM.value = false
        if (this is MultiplesStatusViewInterface) {
            multiplesStatusView?.run {
                // The retry listener is installed only once. Later errors keep that first
                // listener, which shows the loading view and calls onRefresh again.
                if (this.mRetryListener == null) {
                    setRetryListener {
                        this@BaseViewModelVBActivitySl.showLoading()
                        onRefresh()
                    }
                }
                setErrorText(msg.msg.toString())?.showError()
            }
        }
    }

    /**
     * 重写这个方法可以不定义在接口中
     */
    open val refreshView: SmartRefreshLayout?
        get() = null

}
