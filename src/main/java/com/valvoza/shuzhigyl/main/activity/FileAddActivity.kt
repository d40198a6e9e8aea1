/*
 * Lets the user view or edit a list of file URLs and, in edit mode, hands the resulting text back
 * to the caller. goHere picks the mode: with a launcher it starts the screen for a result, and
 * without one it adds only_show so the screen is read-only. initView rebuilds the list from the
 * some_id extra, and tvGo returns tvAdd's text. Back navigation asks for confirmation when there
 * are unsaved edits.
 */
package com.valvoza.shuzhigyl.main.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.databinding.ActivityAddFileBinding
import com.valvoza.shuzhigyl.viewmodel.ConfirmOrderViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * Description:添加文件
 */
class FileAddActivity : BaseMVVMActivity<ConfirmOrderViewModel, ActivityAddFileBinding>() {


    /**
     * Comma-joined URL string from goHere; when it is null, the list starts empty.
     */
    val some_id by getExtra<String?>("some_id")

    /**
     * 是否只是显示
     */
    val only_show by getExtra("only_show", false)

    private val bindingLazy by lazy { ActivityAddFileBinding.inflate(layoutInflater) }
    override val binding: ActivityAddFileBinding
        get() = bindingLazy

    private val viewModelLazy by viewModel<ConfirmOrderViewModel>()
    override val mViewModel: ConfirmOrderViewModel
        get() = viewModelLazy

    private var messageDialog: BaseMessageDialog? = null

    override fun supportSlideBack(): Boolean = false

    override fun initView() {
        binding.tvAdd.setLoadViewModel(mViewModel,mContext)
        binding.tvAdd.limitNumber = 100
        binding.tvAdd.dealerOnlyShow = only_show
        // The return button exists only in edit mode, so a read-only screen never sets a result.
        binding.tvGo.visibility = if (!only_show) View.VISIBLE else View.GONE
        some_id?.let { id ->
            id.split(",http")?.let { urlStr ->
                binding.tvAdd.setList(urlStr.mapIndexed { i, it ->
                    if (i == 0 || it.isBlank()) it else "http$it"
                })
            }
        }
    }

    override fun initListener() {
        super.initListener()
        binding.tvGo.setOnClickListener {
            val backIntent = Intent()
            // The result key is AddressListActivity's constant, so callers must read the result
            // under that name.
            backIntent.putExtra(AddressListActivity.RESULT_DATA_NAME, binding.tvAdd.dealerText)
            setResult(RESULT_OK, backIntent)
            finish()
        }
    }

    override fun onBackPressed() {
        // The dialog appears only when the text is non-blank, differs from the incoming some_id
        // and the screen is editable. The dialog instance is stored in messageDialog and passed
        // back in on later presses.
        if (!binding.tvAdd.dealerText.isNullOrBlank() && some_id != binding.tvAdd.dealerText && !only_show) {
            messageDialog = showMsgTC(
                mContext,
                messageDialog,
                {
                    super.onBackPressed()
                    null
                },
                "你尚未保存此次修改,确认退出吗？",
                "确认",
                BaseMessageDialog.BLUE
            )
        } else super.onBackPressed()
    }

    companion object {
        val RESULT_DATA_NAME = "result_data"

        /**
         * laucher 为 null 时只做展示
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>?, some_id: String? = null) {
            val bundle = Bundle()
            bundle.putString("some_id", some_id)
            laucher?.let {
                UIUtilsSl.startActivityForResult(
                    it,
                    FileAddActivity::class.java,
                    bundle
                )
            } ?: bundle.putBoolean("only_show", true).let {
                UIUtilsSl.startActivity(FileAddActivity::class.java, bundle)
            }
        }
    }

}
