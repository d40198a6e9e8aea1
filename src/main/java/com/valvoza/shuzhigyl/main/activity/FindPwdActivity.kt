/*
 * Runs the first step of password recovery: the user enters an account and an SMS verification
 * code, and a successful check opens MakePwdActivity. Sending a code calls sendSms and starts the
 * button countdown once sendSmsSuccessM turns true. The next button calls isTrueVerifycode, and
 * its result drives navigation. Server errors appear in tvErrMsg, and a "notify_find_pwd" event on
 * LiveEventBus closes this screen.
 */
package com.valvoza.shuzhigyl.main.activity

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.ActivityFindPwdBinding
import com.valvoza.shuzhigyl.viewmodel.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * Description:忘记密码
 */
class FindPwdActivity : BaseMVVMActivity<LoginViewModel, ActivityFindPwdBinding>() {


    private val bindingLazy by lazy { ActivityFindPwdBinding.inflate(layoutInflater) }
    override val binding: ActivityFindPwdBinding
        get() = bindingLazy

    private val viewModelLazy by viewModel<LoginViewModel>()
    override val mViewModel: LoginViewModel
        get() = viewModelLazy


    override fun initView() {
        super.initView()
        binding.etName.addKeyboardListener(binding.root)
        binding.etYzm.addKeyboardListener(binding.root)
        binding.btnSendCode.setText("发送验证码")
        binding.btnSendCode.setAfterColor(UIUtilsSl.getColor(R.color.main))
        binding.btnSendCode.setTimeUnit("秒后重发")
        binding.tvLogin.isEnabled = false
        binding.tvLogin.setOnClickListener {
            UIUtilsSl.closeWindowKeyBoard()
            // Clears any earlier error before a new check; showError makes it visible again if
            // this check fails.
            binding.tvErrMsg.visibility = View.GONE
            mViewModel.isTrueVerifycode(
                it,
                binding.etName.getText().toString(),
                binding.etYzm.getText().toString()
            )
        }
        // Each field's listener checks its own new text and the other field, so the button is
        // enabled only while both fields are non-blank.
        binding.etName.setTextAfterChange {
            binding.tvLogin.isEnabled =
                !it.toString().isBlank() && !binding.etYzm.getText().isNullOrBlank()
        }
        binding.etYzm.setTextAfterChange {
            binding.tvLogin.isEnabled =
                !it.toString().isBlank() && !binding.etName.getText().isNullOrBlank()
        }
        binding.btnSendCode.setOnClickListener {
            mViewModel.sendSms(binding.etName.getText().toString())
        }
        LiveEventBus.get("notify_find_pwd", String::class.java).observe(this) {
            finish()
        }
    }

    override fun initListener() {
        super.initListener()
        mViewModel.sendSmsSuccessM.observe(this) {
            if (it) {
                // Resetting the value to false means a later redelivery of the held value to an
                // observer won't restart the countdown.
                mViewModel.sendSmsSuccessM.value = false
                binding.btnSendCode.startTimer()
            }
        }
        // user_name is forced non-null, so a result without it throws here.
        mViewModel.isTrueVerifycodeM.observe(this) {
            MakePwdActivity.goHere(
                it.user_name!!,
                binding.etName.text.toString(),
                binding.etYzm.text.toString()
            )
        }
    }

    override fun showError(msg: LoadState.Fail) {
        super.showError(msg)
        // A blank message leaves the error label hidden.
        if (!msg.msg.isBlank()) {
            binding.tvErrMsg.visibility = View.VISIBLE
            binding.tvErrMsg.text = msg.msg
        }
    }

    override fun onDestroy() {
        // The send-code button's teardown runs before the activity's own onDestroy.
        binding.btnSendCode.onDestory()
        super.onDestroy()
    }


    companion object {
        fun goHere() {
            UIUtilsSl.startActivity(FindPwdActivity::class.java)
        }
    }
}
