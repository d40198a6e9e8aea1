/*
 * Base fragment that inflates a view binding, connects its view model's LiveData (load state,
 * loading dialog, toasts, refresh flag) to screen reactions, and loads data once per view.
 * onCreateView builds the binding. onViewCreated then runs onCreateVM, initView, initData and
 * initListener in that order. onResume calls loadingData only while isLoad is false. The show
 * methods end pull-to-refresh, reset refreshM to false and switch the status view when the
 * fragment implements MultiplesStatusViewInterface. onDestroyView cancels child coroutines, drops
 * the binding and clears isLoad so that a recreated view loads again.
 */
package tools.shenle.slbaseandroid.baseall

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren

import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.LogUtils

abstract class BaseFragmentSl<VM : BaseViewModelSl, VB : ViewBinding> : Fragment(),
    CoroutineScope by MainScope() {
    //是否加载过数据
    open var isLoad: Boolean = false

    var mContext: BaseActivitySl<*>? = null

    /**
     * 所在的 Activity，附着(onAttach)后才可用
     */
    val mActivity: BaseActivitySl<*>
        get() = mContext!!

    private var viewbinding: VB? = null
    /**
     * Usable only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    val binding get() = viewbinding!!
    abstract val mViewModel: VM

    open fun getRefreshView(): SmartRefreshLayout? = null

    val refreshView: SmartRefreshLayout? @JvmName("refreshViewValue") get() = getRefreshView()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException unless the host is a BaseActivitySl, so these
        // fragments can only attach to that activity type.
        mContext = context as BaseActivitySl<*>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewbinding = onCreateViewBinding(inflater, container)
        return binding.root
    }

    abstract fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        onCreateVM()
        initView()
        initData()
        initListener()
    }

    fun onCreateVM() {
        mViewModel.loadState.observe(viewLifecycleOwner) { state ->
            LogUtils.d(state.toString())
            // Only states with no tag, or with a tag equal to this fragment's simple class name,
            // are handled, so a view model shared by several fragments can aim a state at one of
            // them.
            if (state.tag.isNullOrEmpty() || state.tag == this::class.java.simpleName) {
                when (state) {
                    is LoadState.Success -> {
                        showContent(state.msg.toString())
                    }
                    is LoadState.Empty -> {
                        showEmpty(state.msg)
                    }
                    is LoadState.Fail -> {
                        // A Fail whose message is exactly "again" changes nothing on screen.
                        if (state.msg != "again") {
                            showError(state.msg.toString())
                        }
                    }
                    is LoadState.Loading -> {
                        showLoading(state.msg.toString())
                    }
                }
            }
        }

        mViewModel.showLoadingDialog.observe(viewLifecycleOwner) {
            showLoadingDialog(it)
        }

        mViewModel.showToastStrM.observe(viewLifecycleOwner) {
            showToast(it)
        }

        mViewModel.refreshM.observe(viewLifecycleOwner) {
            // The flag reaches onRefresh only in fragments implementing
            // MultiplesStatusViewInterface; showContent, showEmpty and showError set it back to
            // false.
            if (it && this@BaseFragmentSl is MultiplesStatusViewInterface) {
                onRefresh()
            }
        }

        // The pull gesture only raises the flag, so a pull and any other writer of refreshM go
        // through the same observer above.
        refreshView?.setOnRefreshListener {
            mViewModel.refreshM.value = true
        }
    }

    open fun showContent(msg: String = "") {
        refreshView?.finishRefresh()

        mViewModel.refreshM.value = false

        (this as? MultiplesStatusViewInterface)?.multiplesStatusView?.showContent()
    }

    open fun showLoading(msg: String = "") {
        (this as? MultiplesStatusViewInterface)?.multiplesStatusView?.showLoading()
    }

    open fun showEmpty(msg: CharSequence = "") {
        refreshView?.finishRefresh()

        mViewModel.refreshM.value = false

        (this as? MultiplesStatusViewInterface)?.multiplesStatusView?.setEmptyText(msg)?.showEmpty()
    }

    open fun showError(msg: String = "") {
        refreshView?.finishRefresh()

        mViewModel.refreshM.value = false

        (this as? MultiplesStatusViewInterface)?.apply {
            // The retry listener is installed only when none is set, so a listener installed
            // earlier by a subclass is kept.
            if (multiplesStatusView?.mRetryListener == null) {
                multiplesStatusView?.setRetryListener {
                    showLoading()
                    onRefresh()
                }
            }
            if (msg.isNotEmpty()) {
                multiplesStatusView?.setErrorText(msg)
            }
            multiplesStatusView?.showError()
        }
        // Errors whose message contains "登录" leave isLoad as it was, so onResume does not call
        // loadingData again; any other error clears it so the next resume reloads.
        if (!msg.contains("登录")) {
            isLoad = false
        }
    }

    fun showLoadingDialog(isShow: Boolean = true) {
        // When the status view is already showing its loading layout, or its currentShowId is 0,
        // the activity dialog is hidden so that two loading indicators are not shown together;
        // otherwise the dialog follows isShow.
        val isDialog =
            (this as? MultiplesStatusViewInterface)?.multiplesStatusView?.run { currentShowId == mLoadingResId || currentShowId == 0 }
                ?: false
        if (!isDialog) {
            mContext?.showLoadingDialog(isShow)
        } else {
            mContext?.showLoadingDialog(false)
        }
    }


    protected open fun initView() {
    }

    //页面相关初始化【adapter 相关等】
    open fun initData() {
    }

    protected open fun initListener() {
    }

    override fun onResume() {
        super.onResume()
        if (!isLoad) {
            isLoad = true
            loadingData()
        }
    }

    //页面数据加载【网络请求等】
    open fun loadingData() {
    }

    fun showToast(toast: String?) {
        toast?.let { mContext?.showToast(it) }
    }

    fun showToast(@StringRes resId: Int) {
        showToast(getString(resId))
    }

    override fun onDestroyView() {
        // A page left while its request's loading dialog is up (a save whose callback goes back)
        // takes the dialog down: its observer goes with the view, before the request clears it.
        if (mViewModel.showLoadingDialog.value == true) showLoadingDialog(false)
        // cancelChildren stops jobs launched from this fragment but keeps the MainScope job
        // active, so a recreated view can launch again.
        coroutineContext.cancelChildren()
        viewbinding = null
        isLoad = false
        super.onDestroyView()
    }
}
