/*
 * Runs the change-password screen, where the user confirms a new password with an SMS verification
 * code. initView sets up the resend button's countdown and starts it straight away. The resend
 * button asks the view model for a new code, and the countdown restarts only when sendSmsSuccessM
 * reports success. Submitting checks both fields before handing them to the view model.
 */
package com.valvoza.shuzhigyl.main.activity

import android.view.LayoutInflater
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.databinding.ActivityChangePwdBinding
import com.valvoza.shuzhigyl.viewmodel.AppSettingViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 用户修改密码
 */
class ChangePwdActivity : BaseMVVMActivity<AppSettingViewModel, ActivityChangePwdBinding>() {
    companion object {
        fun goHere() {
            UIUtilsSl.startActivity(ChangePwdActivity::class.java)
        }
    }
    /**
     * Koin supplies the view model, which serves both the code sending and the password update
     * here.
     */
    override val mViewModel by viewModel<AppSettingViewModel>()

    // The binding is inflated reflectively through the generated static inflate(LayoutInflater)
    override val binding by lazy {
        ActivityChangePwdBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityChangePwdBinding
    }



    override fun initView() {
        super.initView()
        binding.btnSendCode.setTimeUnit("重新发送(%ss)")
        binding.btnSendCode.setAfterText("重新发送")
        // The code was sent by PersonManageActivity just before it opened this screen.
        binding.btnSendCode.startTimer()
    }


    override fun initListener() {
        super.initListener()
        binding.btnSendCode.setOnClickListener {
            mViewModel.sendYzm()
        }


        mViewModel.sendSmsSuccessM.observe(this) {
            if (it) {
                binding.btnSendCode.startTimer()
                // Setting the flag back to false keeps a redelivered true value from restarting
                // the countdown when the observer attaches again.
                mViewModel.sendSmsSuccessM.value = false
            }
        }
        binding.dstSubmit.setOnClickListener {
            // The code field is checked before the password field, and blank text includes
            // whitespace only. Only the first failing field shows a toast.
            if (binding.etCode.text.isNullOrBlank()) {
                showToast("验证码不能为空")
                return@setOnClickListener
            }
            if (binding.etNewPwd.text.isNullOrBlank()) {
                showToast("新密码不能为空")
                return@setOnClickListener
            }
            // The argument order is new password first, then the code.
            mViewModel.updatePasswordM(binding.etNewPwd.text.toString(), binding.etCode.text.toString())
        }

        // This request runs once, during listener setup, and nothing on this screen observes its
        // result.
        mViewModel.getHomePersonInfo()
    }

}
