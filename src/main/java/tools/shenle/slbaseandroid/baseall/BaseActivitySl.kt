/*
 * A base Activity with a view binding, a MainScope coroutine scope, a loading dialog, an optional
 * exit confirmation and a record of the foreground activity. onCreate calls subclass hooks in a
 * fixed order: theme, view model, content view, status bar, data, view, listeners, test data.
 * mStateSaved follows the lifecycle and records whether state has been saved since the activity
 * last started. The top-level functions create ViewBinding classes by calling their static inflate
 * method through reflection.
 */
package tools.shenle.slbaseandroid.baseall

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.PersistableBundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.example.fragment.library.base.dialog.ProgressDialogSl
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import tools.shenle.slbaseandroid.BaseApplicationSl
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.swipeback.SwipeBackActivity
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * activity 基类，具备沉浸栏，加载弹窗，退出确认弹框
 */
abstract class BaseActivitySl<VB : ViewBinding> : SwipeBackActivity(), CoroutineScope by MainScope() {
    // 声明全局的协程作用域

    /**
     * view绑定
     */
    abstract val binding: VB

    /**
     * 弹框提示是否退出
     */
    open fun getBaseBackString(): String? = null

    /**
     * These are the cancel and OK button labels of the exit confirmation dialog shown by
     * onBackPressed.
     */
    open fun getBackCancleStr(): String = "取消"

    open fun getBackOkStr(): String = "确定"

    /**
     * 是否支持左滑
     */
    override fun supportSlideBack(): Boolean {
        // Returns false in every case, so slide-back stays off whatever getBaseBackString returns.
        getBaseBackString().isNullOrBlank()
        return false
    }

    /**
     * Read in onBackPressed only when BaseApplicationSl has no currentUpActivity; if true, toMain
     * runs before the activity finishes.
     */
    open val canBackMain: Boolean = true

    /**
     * 初始化动状态，沉浸栏
     */
    open fun initTheme() {

    }

    /**
     * 设置默认的沉浸栏，头部背景是白色的，字是黑色，其他情况复写此方法
     */
    open fun initStatusBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mContext is set before any hook runs, so initData, initView and the listeners can use
        // it.
        mContext = this
        mStateSaved = false
        // 初始化动状态，沉浸栏等
        initTheme()
        // 初始化 VM
        onCreateVM()
        // 进行 view 的显示
        setContentView(binding.root)
        // 初始化沉浸栏
        initStatusBar()

        // 初始化数据
        initData()
        // 初始化视图
        initView()
        // 设置基础的监听
        baseListener()
        // 初始化简单监听
        initListener()
        // 测试数据，开发时借助测试数据构建视图
        testData()
    }

    /**
     * 初始化 viewModel
     * 如果要使用 viewModel，需要在子类里重写此函数
     */
    protected open fun onCreateVM() {

    }

    // 声明成员变量
    lateinit var mContext: BaseActivitySl<VB>


    open fun initData() {}

    protected open fun initView() {}

    /**
     * 简单监听初始化
     */
    protected open fun initListener() {}

    /**
     * 基础的点击监听
     */
    open fun baseListener() {

    }


    /**
     * 全屏沉浸
     */
    fun setFullStatuesBar() {
        ImmersionBar.with(mContext).statusBarDarkFont(true, 0.2f).init()
    }

    /**
     * 测试数据，开发时可以在这里塞测试数据
     */
    open fun testData() {

    }


    /**
     * 加载进度框
     */
    var loadingDialog: ProgressDialogSl? = null

    /**
     * 显示、关闭加载框
     * [isShow] true 显示加载框
     */
    fun showLoadingDialog(isShow: Boolean = true) {
        // The dialog is skipped when the activity implements MultiplesStatusViewInterface and its
        // status view is showing the loading layout or nothing (id 0), so that two loaders do not
        // appear at once.
        if (isShow) {
            // 是否显示了状态加载界面，防止两个加载同时出现，此时不加载
            var isShowMulLayout = false
            if (mContext is MultiplesStatusViewInterface) {
                // 从布局中获取 加载 的布局特征
                val multiplesStatusView = (mContext as MultiplesStatusViewInterface).getMultiplesStatusView()
                if (multiplesStatusView != null) {
                    val currentShowId = multiplesStatusView.currentShowId
                    // 当前是否显示了加载-loading，或者没有显示记载布局
                    isShowMulLayout = currentShowId == multiplesStatusView.mLoadingResId || currentShowId == 0
                } else {
                    // 初始化中的，有的获取为空，这里不阻断，以免 loading 不展示
                    isShowMulLayout = false
                }
            }
            if (isShowMulLayout) {
                return
            }
            // 不为空，关闭旧的
            loadingDialog?.dismiss()
            loadingDialog = null
            // 初始化加载框
            loadingDialog = ProgressDialogSl.newInstance()
            loadingDialog?.show(supportFragmentManager)
        } else {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /** 弹出页面消息弹窗 */
    var overBaseBackTc: BaseMessageDialog? = null


    override fun onBackPressed() {
        if (getBaseBackString().isNullOrBlank()) {
            // Without a back prompt the activity finishes normally, first calling toMain if there
            // is no currentUpActivity and canBackMain allows it.
            if (BaseApplicationSl.CONTEXT.currentUpActivity == null) {
                if (canBackMain) {
                    BaseApplicationSl.CONTEXT.toMain(mContext)
                }
            }
            super.onBackPressed()
        } else {
            // The previous dialog is passed in and the returned one is stored. The confirm lambda
            // calls super.onBackPressed, so confirming finishes through the normal path and does
            // not re-enter this override.
            overBaseBackTc = showMsgTC(
                this,
                overBaseBackTc,
                { super.onBackPressed(); null },
                getBaseBackString(),
                getBackOkStr(),
                0,
                null,
                getBackCancleStr()
            )
        }
    }

    /**
     * 显示土司类
     * msg 消息内容
     */
    fun showToast(msg: String?, showTimeType: Int = -1) {
        // Null or empty messages are dropped. The toast always uses LENGTH_SHORT and is shown
        // through UIUtilsSl.runInMainThread.
        if (msg == null || msg.isEmpty()) return
        UIUtilsSl.runInMainThread {
            Toast.makeText(UIUtilsSl.context, msg, Toast.LENGTH_SHORT).show()
        }
    }


    override fun onDestroy() {
        // 取消所有在这个作用域中启动的协程
        cancel()
        // 清除前台 activity 的记录
        if (BaseApplicationSl.CONTEXT.foregroundActivity == this) {
            BaseApplicationSl.CONTEXT.foregroundActivity = null
        }
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
    }

    /**
     * Set true by onSaveInstanceState and onStop, and false by onCreate, onStart and onResume.
     */
    var mStateSaved = false
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mStateSaved = true
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        mStateSaved = true
    }

    override fun onStart() {
        super.onStart()
        mStateSaved = false
    }

    override fun onResume() {
        super.onResume()
        BaseApplicationSl.CONTEXT.foregroundActivity = this
        mStateSaved = false
    }

    override fun onStop() {
        super.onStop()
        mStateSaved = true
    }

    /**
     * Lets click handlers go through onBackPressed, so the exit confirmation still applies.
     */
    open fun onBack(view: View?) {
        onBackPressed()
    }
}

/**
 * The reified type lets reflection find the generated static inflate(LayoutInflater), which is
 * invoked with a null receiver. Inflation is deferred until first access, which in BaseActivitySl
 * is setContentView.
 */
inline fun <reified VB : ViewBinding> Activity.viewBinding() = lazy {
    val layoutInflater: LayoutInflater = layoutInflater
    VB::class.java.getMethod("inflate", LayoutInflater::class.java).run {
        return@lazy invoke(null, layoutInflater) as VB
    }
}

/**
 * Unlike viewBinding, this inflates at once and returns a new binding on every call.
 */
inline fun <reified VB : ViewBinding> Activity.viewBindingF(): VB {
    val layoutInflater: LayoutInflater = layoutInflater
    VB::class.java.getMethod("inflate", LayoutInflater::class.java).apply {
        return invoke(null, layoutInflater) as VB
    }
}

/**
 * Same lazy reflection as the Activity version, using the dialog's own layoutInflater.
 */
inline fun <reified VB : ViewBinding> Dialog.viewBinding() = lazy {
    val layoutInflater: LayoutInflater = layoutInflater
    VB::class.java.getMethod("inflate", LayoutInflater::class.java).run {
        return@lazy invoke(null, layoutInflater) as VB
    }
}

inline fun <reified VB : ViewBinding> BaseHolderSl<*, *>.viewBinding(): VB {
    // Inflates with the inflater of the holder's activity.
    val layoutInflater: LayoutInflater = activity. layoutInflater
    VB::class.java.getMethod("inflate", LayoutInflater::class.java).run {
        return invoke(null, layoutInflater) as VB
    }
}

/**
 * Calls the three-argument inflate with attachToParent false, so the fragment returns the root
 * itself and the container is used only for layout params.
 */
inline fun <reified VB : ViewBinding> Fragment.bindFragment(inflater: LayoutInflater, container: ViewGroup?): VB {
    VB::class.java.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java).run {
        return invoke(null, inflater, container, false) as VB
    }
}

/**
 * Uses the parent's context and does not attach, leaving it to the parent, such as a RecyclerView,
 * to add the view.
 */
inline fun <reified VB : ViewBinding> bindingNomorlView(parent: ViewGroup): VB {
    VB::class.java.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java).apply {
        return invoke(null, LayoutInflater.from(parent.context),
            parent, false) as VB
    }
}

/**
 * Inflates with the given inflater and returns a new binding on each call.
 */
inline fun <reified VB : ViewBinding> inflateBinding(layoutInflater: LayoutInflater): VB {
    VB::class.java.getMethod("inflate", LayoutInflater::class.java).apply {
        return invoke(null, layoutInflater) as VB
    }
}
