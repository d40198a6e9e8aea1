/*
 * Shows the detail of one message whose id arrives in the launch bundle. It asks the view model
 * for the message, then fills the title, the time and an HTML body in a web view, and shows an
 * attachment row when the message has one. The download button's label works as its state: "下载"
 * starts a download after the user confirms, progress events rewrite it as a percentage, and "已下载"
 * offers to open the local file. That local file is named by the attachment URL's last path
 * segment, with any query removed, inside the app's external "download" directory.
 */
package com.valvoza.shuzhigyl.main.activity

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.view.isVisible
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.databinding.ActivityAppMsgDetailBinding
import com.valvoza.shuzhigyl.viewmodel.AppMsgViewModel
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.extensions.setTextWithParentVisible
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.FileTools
import tools.shenle.slbaseandroid.tool.MyUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.WebViewSettingSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout

class AppMsgDetailActivity :
    BaseMVVMActivity<AppMsgViewModel, ActivityAppMsgDetailBinding>(),
    MultiplesStatusViewInterface {


    companion object {
        /**
         * Puts the id under the "id" key, which is the key the id property reads back.
         */
        fun goHere(id: String) {
            val bundle = Bundle()
            bundle.putString("id", id)
            UIUtilsSl.startActivity(AppMsgDetailActivity::class.java, bundle)
        }
    }



    /**
     * Read once, on first use; a missing extra becomes an empty string, which is passed to
     * getMsgDetail unchanged.
     */
    val id: String by lazy {
        intent.getStringExtra("id") ?: ""
    }

    override fun getMultiplesStatusView(): LoadingLayout =
        binding.multipleStatusView

    /**
     * Also called at the end of initListener, after the observers are attached, so the first
     * result reaches them.
     */
    override fun onRefresh() {
        mViewModel.getMsgDetail(id)
    }

    private var webViewSetting: WebViewSettingSl? = null

    @SuppressLint("SetTextI18n")
    override fun initListener() {
        super.initListener()
        // A non-empty path means the download finished: the button is marked done and a dialog
        // offers to open that path.
        mViewModel.downLoadSuccessM.observe(this) { url ->
            if (!url.isNullOrEmpty()) {
                binding.mbDownload.text = "已下载"
                openTc = showMsgTC(
                    mContext,
                    openTc, okClick = {
                        FileTools.startFileIntent(File(url))
                    }, msg = "是否要打开下载文件？"
                )
            }
        }
        mViewModel.downLoadProcressM.observe(this) { bean ->

            if (bean.url.path != "/index/user/user/notificationinfo" && bean.contentLength > 0 && bean.totalBytesRead >= 0 && bean.totalBytesRead != bean.contentLength) {
                binding.mbDownload.text =
                    "下载中" + (bean.totalBytesRead * 100 / bean.contentLength) + "%"
            }
        }

        mViewModel.msgDetailBeanM.observe(mContext) { bean ->
            binding.tvTitle.text = bean.title
            binding.tvTime.text = bean.create_time

            // The attachment row is visible only when the attachment is non-blank.
            binding.rlFile.isVisible = bean.attachment.isNullOrBlank().not()
            bean.attachment.let { attachment ->
                if (attachment.isNullOrBlank().not()) {
                    // For example "a/b/report.pdf?x=1" gives "report.pdf"; an attachment with no
                    // slash gives an empty name.
                    val fileName = attachment!!.split("?")
                    val name = fileName[0].substringAfterLast("/", "")

                    binding.tvFileName.setTextWithParentVisible(attachment, "附件：$name")
                    val file = File(getExternalFilesDir("download"), name)
                    // The starting label comes from whether the file already exists, so an earlier
                    // download shows as done.
                    binding.mbDownload.text = if (file.exists()) {
                        "已下载"
                    } else {
                        "下载"
                    }
                }
            }
            webViewSetting?.loadNomorlData("https://portal.example", bean.content ?: "")

            // Asks the main activity, if it exists, to reload its message count.
            MainActivity.getMainActivity()?.mViewModel?.getMsgNum()
        }
        onRefresh()
    }

    /**
     * Each dialog reference is handed back to showMsgTC, which receives the previous instance.
     */
    var downLoadTc: BaseMessageDialog? = null
    var openTc: BaseMessageDialog? = null

    override fun initView() {
        super.initView()
        webViewSetting = WebViewSettingSl(this, binding.webview, false)
        // Acts only when the attachment is non-blank, and picks its action from the label text, so
        // a progress label does nothing.
        binding.mbDownload.setOnClickListenerOnce {
            val url = mViewModel.msgDetailBeanM.value?.attachment
                ?.takeIf { !it.isNullOrBlank() }
            if (url == null) {
                return@setOnClickListenerOnce
            }
            if (binding.mbDownload.text.toString() == "已下载") {
                openTc = showMsgTC(
                    mContext,
                    openTc, okClick = {
                        val fileName = url.split("?")
                        val name = fileName[0].substringAfterLast("/", "")
                        FileTools.startFileIntent(File(getExternalFilesDir("download"), name))
                    }, msg = "是否要打开下载文件？"
                )
            } else if (binding.mbDownload.text.toString() == "下载") {
                // MyUtils gets the view model, whose live data drive the progress and completion
                // observers above.
                downLoadTc = showMsgTC(
                    mContext,
                    downLoadTc, okClick = {
                        MyUtils.loadFileToLocal(
                            mContext,
                            mViewModel,
                            url
                        )
                    }, msg = "是否要下载该文件"
                )
            }

        }
    }


    override val binding: ActivityAppMsgDetailBinding by lazy {
        ActivityAppMsgDetailBinding.inflate(layoutInflater)
    }


    override val mViewModel: AppMsgViewModel by viewModel()

}
