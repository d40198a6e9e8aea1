/*
 * Shows an upgrade prompt and runs the download, fed either by data assigned from outside or by
 * the Tencent self-update SDK. beginTxCheck sets the Tencent flags, registers mSelfUpdateListener
 * with the SDK and asks it to check for updates. A pending update is turned into an UpdateInfo and
 * stored as data, and refreshView fills the reusable dialog from it. Pressing the upgrade button
 * either starts the SDK self-update with a progress dialog or passes the URL to MyDownLoadUtil.
 * SDK progress and state callbacks then update and close that progress dialog.
 */
package com.valvoza.duolinsd.utils.myupdata

import android.app.ProgressDialog
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AlertDialog
import com.tencent.external.tmselfupdatesdk.ITMSelfUpdateListener
import com.tencent.external.tmselfupdatesdk.TMSelfUpdateManager
import com.tencent.external.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo
import com.valvoza.hmt.R
import com.valvoza.shuzhigyl.databinding.UpdateVisitionDialogBinding
import com.valvoza.shuzhigyl.myupdata.UpdateInfo
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseHolderSl
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.MyDownLoadUtil
import tools.shenle.slbaseandroid.tool.PackageUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class UpdateInfoDialogHolder(activity: BaseActivitySl<*>, val mViewModel: BaseViewModelSl) :
    BaseHolderSl<UpdateVisitionDialogBinding, UpdateInfo>(activity) {

    /**
     * When true, a reply of "no update" is toasted with the current version name; otherwise that
     * reply passes silently.
     */
    var onlyCheck = false
    /**
     * Chooses which download path the upgrade button takes. Only beginTxCheck sets it, so it stays
     * true for the rest of this holder's life.
     */
    var isTxUpdate = false

    /**
     * Built on the first refreshView and then reused, so the binding's root view is attached to
     * one dialog only once.
     */
    private var dialog_load: AlertDialog? = null

    init {
        binding.btnAction1.setOnClickListener {
            dialog_load?.dismiss()
            // The progress bar is shown before the SDK starts, so the first progress callback
            // finds mProgressDialog already built.
            if (isTxUpdate) {
                initProgressBar()
                TMSelfUpdateManager.getInstance().startSelfUpdate(false)
            } else {
                // Reads data with a non-null assertion, so this path needs data to have been set
                // before the button is pressed.
                MyDownLoadUtil.getInstance(2).initDownloadPre(data!!.getUrl(), "", data!!.version, null, null)
            }
        }

        binding.txtAction2.setOnClickListener {
            dialog_load?.dismiss()
            if (isTxUpdate) {
                // Declining a Tencent update also tears down the SDK manager. A later beginTxCheck
                // has to initialise it again, and it does so.
                TMSelfUpdateManager.getInstance().destroy()
            }
        }
    }

    private val mSelfUpdateListener: ITMSelfUpdateListener = object : ITMSelfUpdateListener {
        //腾讯自更新sdk主动向平台检查是否有最新版本，若有则返回升级信息到此回调方法中
        override fun onUpdateInfoReceived(updateInfo: TMSelfUpdateUpdateInfo?) {
            // A null reply is ignored without a toast. Status 1 is the only value treated as a
            // failed check.
            if (updateInfo != null) {
                //如果请求更新接口返回状态不是异常
                if (updateInfo.status != 1) {
                    // Only methods 0, 1 and 2 are handled; any other method value does nothing.
                    when (updateInfo.getUpdateMethod()) {
                        0 -> {
                            //不更新
                            if (onlyCheck) {
                                mViewModel.showToastStrM.postValue("已是最新版本V${updateInfo.versionname}")
                            }
                        }
                        1, 2 -> {
                            //普通或强制更新
                            showNormalUpdateDialog(updateInfo)
                        }
                    }
                } else {
                    //如果请求更新接口返回状态为异常
                    mViewModel.showToastStrM.postValue("检查更新失败")
                }
            }
        }

        // Byte counts are shown in KB, or in MB once the total passes 1024 KB. Example: a total of
        // 5,242,880 bytes is 5120 KB, so the max becomes 5 MB, and 2,621,440 received bytes is 2.5
        // MB, which toInt truncates to 2.
        override fun onDownloadAppProgressChanged(receiveDataLen: Long, totalDataLen: Long) {
            //收到SDK下载进度通知回调处理
            UIUtilsSl.post(Runnable {
                // Callbacks that arrive before initProgressBar has built the dialog are dropped.
                if (mProgressDialog != null) {
                    val progress = receiveDataLen / 1024.0
                    val max = totalDataLen / 1024.0
                    if (max > 1024) {
                        val maxMB = max / 1024.0
                        mProgressDialog!!.setMax(maxMB.toInt())
                        val progressMB = progress / 1024.0
                        mProgressDialog!!.setProgressNumberFormat("%1d MB/%2d MB")
                        mProgressDialog!!.setProgress(progressMB.toInt())
                    } else {
                        mProgressDialog!!.setProgressNumberFormat("%1d KB/%2d KB")
                        mProgressDialog!!.setMax(max.toInt())
                        mProgressDialog!!.setProgress(progress.toInt())
                    }
                }
            })
        }

        override fun onDownloadAppStateChanged(stateCode: Int, errorCode: Int, errorMsg: String) {
            //收到SDK下载任务主动状态通知回调处理
            when (stateCode) {
                // States 3 and 5 toast and close the bar. States 4, 100 and 102 close it
                // silently. State 1 toasts and leaves it open, and state 2 leaves it open.
                1 -> {
                    mViewModel.showToastStrM.postValue("等待中")
                    LogUtils.d("等待中")
                }
                2 -> {
                    LogUtils.d("下载中")
                }
                3 -> {
                    mViewModel.showToastStrM.postValue("下载暂停")
                    LogUtils.d("下载暂停")
                    dismissProgressDialog()
                }
                4 -> {
                    LogUtils.d("下载成功")
                    dismissProgressDialog()
                }
                5 -> {
                    mViewModel.showToastStrM.postValue("下载失败，errorCode : $errorCode errorMsg : $errorMsg")
                    LogUtils.d("下载失败，errorCode : $errorCode errorMsg : $errorMsg")
                    dismissProgressDialog()
                }
                100 -> {
                    LogUtils.d("自更新任务成功")
                    dismissProgressDialog()
                }
                102 -> {
                    LogUtils.d("自更新任务失败")
                    dismissProgressDialog()
                }
            }
        }
    }

    /**
     * Created lazily by initProgressBar and reused for later downloads. The listener above reads
     * it only when its callbacks run, so being declared after the listener is harmless.
     */
    private var mProgressDialog: ProgressDialog? = null

    /**
     * 开始检测腾讯
     */
    fun beginTxCheck(onlyCheck: Boolean = false) {
        // Both flags are set before the SDK is initialised, so any callback already reads the
        // right mode.
        isTxUpdate = true
        this.onlyCheck = onlyCheck
        //第一步          初始化sdk,参数根据平台分配的实际值填写
        try {
            // Each step is tried at most twice. A second exception is swallowed, so a failed init
            // or check ends without any message.
            initSelfUpdateSDK()
        } catch (e: Exception) {
            try {
                initSelfUpdateSDK()
            } catch (e: Exception) {
            }
        }
        //第二步 检出腾讯平台的更新信息
        try {
            TMSelfUpdateManager.getInstance().checkSelfUpdate()
        } catch (e: Exception) {
            try {
                TMSelfUpdateManager.getInstance().checkSelfUpdate()
            } catch (e: Exception) {
            }
        }
    }

    private fun initSelfUpdateSDK() {
        // Registering mSelfUpdateListener here is the only route by which SDK results reach this
        // holder.
        TMSelfUpdateManager.getInstance().init(UIUtilsSl.getContext(), "YOUR_TENCENT_APP_ID", mSelfUpdateListener, null, null)
    }

    override fun refreshView() {
        // Nothing is shown without data or while the activity is finishing. The widgets and dialog
        // are then updated inside UIUtilsSl.runInMainThread.
        if (data != null && !activity.isFinishing) {
            UIUtilsSl.runInMainThread {
                binding.tvOldV.text = "当前版本 v" + PackageUtils.getVersionName()
                // Replaces literal backslash-n sequences in the description with real CRLF line
                // breaks.
                binding.txtMinorTip.text = data!!.getDescription().replace("\\n", "\r\n")
                binding.tvNewV.text = data!!.version
                val btn_txt = "立即升级"
                binding.btnAction1.text = btn_txt
                binding.txtAction2.text = "暂不升级"
                if (dialog_load == null) {
                    dialog_load = AlertDialog.Builder(activity, R.style.AlertDialogStyle).create()
                    dialog_load!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog_load!!.setView(rootView)
                    dialog_load!!.show()
                    // Called after show, so touches outside the prompt do not close it, though the
                    // back key still can.
                    dialog_load!!.setCanceledOnTouchOutside(false)
                } else {
                    dialog_load!!.show()
                }
            }
        }
    }

    /**
     * 展示更新介绍的dialog
     *
     * @param tmSelfUpdateUpdateInfo 腾讯更新信息
     */
    private fun showNormalUpdateDialog(tmSelfUpdateUpdateInfo: TMSelfUpdateUpdateInfo) {
        val update = UpdateInfo()
        update.description = tmSelfUpdateUpdateInfo.newFeature
        update.version = tmSelfUpdateUpdateInfo.versionname
        update.version_code = tmSelfUpdateUpdateInfo.versioncode
        update.url = tmSelfUpdateUpdateInfo.updateDownloadUrl
        // Assigning data is the only effect here; refreshView reads these fields when it fills the
        // dialog.
        data = update
    }

    private fun initProgressBar() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(activity, android.app.AlertDialog.THEME_HOLO_LIGHT)
            mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            mProgressDialog!!.setTitle("正在下载")
            mProgressDialog!!.setMessage("请稍候...")
            mProgressDialog!!.setIndeterminate(false)
            // Touching outside the bar triggers the cancel listener below.
            mProgressDialog!!.setCanceledOnTouchOutside(true)
            mProgressDialog!!.setProgressNumberFormat("%1d/%2d")
            mProgressDialog!!.setOnCancelListener { dialog ->
                if (mProgressDialog != null) {
                    // Example: with max 100 and progress 94, 94 < 95, so the user is told the
                    // download continues in the background.
                    if (mProgressDialog!!.progress < mProgressDialog!!.max - 5) {
                        mViewModel.showToastStrM.postValue("已转为后台下载")
                        mProgressDialog?.dismiss()
                    }
                }
            }
        }
        try {
            // Each call resets the bar to 0 of 100 until the first progress callback sets real
            // units. An exception from show is only printed.
            mProgressDialog?.progress = 0
            mProgressDialog?.max = 100
            mProgressDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mProgressDialog?.progress = 0
    }


    private fun showProgressDialog(title: String) {
        UIUtilsSl.post(Runnable { mProgressDialog?.show() })
    }

    private fun dismissProgressDialog() {
        // Posted through UIUtilsSl.post like the progress updates, so a dismiss is queued behind
        // any pending progress runnable.
        UIUtilsSl.post(Runnable { mProgressDialog?.dismiss() })
    }

    override fun onDestroy() {
        // Both dialogs are closed before the base teardown, and the SDK manager is destroyed last.
        dialog_load?.dismiss()
        mProgressDialog?.dismiss()
        super.onDestroy()
        TMSelfUpdateManager.getInstance().destroy()
    }

    override fun getViewBinding(): UpdateVisitionDialogBinding {
        val layoutInflater = activity.layoutInflater
        // Calls the binding class's static inflate(LayoutInflater) by reflection; the null
        // receiver works because the method is static.
        return UpdateVisitionDialogBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as UpdateVisitionDialogBinding
    }
}
