/*
 * Lets the user set a new password for an account, using the user name, mobile and code passed in
 * as launch extras. The submit button stays disabled until both password fields are filled in and
 * match. Submitting sends the mobile, the new password and the code to the view model's findPwd.
 * When the view model's isMakePwdM flag turns true, the activity posts on the "notify_find_pwd"
 * bus key, and its own observer of that key then closes the screen.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.databinding.ActivityMakePwdBinding
import com.valvoza.shuzhigyl.viewmodel.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 设置密码
 */
class MakePwdActivity : BaseMVVMActivity<LoginViewModel, ActivityMakePwdBinding>() {

    override val binding: ActivityMakePwdBinding by lazy {
        ActivityMakePwdBinding.inflate(layoutInflater)
    }

    override val mViewModel: LoginViewModel by viewModel()

    private var userName: String? = null
    private var moblie: String? = null
    private var code: String? = null

    override fun initData() {
        super.initData()
        userName = intent.getStringExtra("userName")
        moblie = intent.getStringExtra("moblie")
        code = intent.getStringExtra("code")
    }

    override fun initView() {
        super.initView()
        binding.tvMakeUser.text = "您要修改的账号为\n“${userName}”"
        binding.etPwdNew.addKeyboardListener(binding.root)
        binding.etPwd.addKeyboardListener(binding.root)
        // The button starts disabled; isEnableNext turns it on only once both fields hold matching
        // text.
        binding.tvLogin.isEnabled = false
        binding.tvLogin.setOnClickListener {
            UIUtilsSl.closeWindowKeyBoard()
            // Only etPwdNew is sent, because the button can only be enabled when etPwd holds the
            // same text.
            mViewModel.findPwd(it,moblie,binding.etPwdNew.text.toString(),code)
        }

        binding.etPwdNew.setTextAfterChange {
            isEnableNext()
        }
       binding.etPwd.setTextAfterChange {
            isEnableNext()
        }

        // Any post on this key closes this screen, including the one made in initListener after a
        // successful change.
        LiveEventBus.get("notify_find_pwd",String::class.java).observe(this){
            finish()
        }
    }

    override fun initListener() {
        super.initListener()
        mViewModel.isMakePwdM().observe(this){
            if(it){
                // The flag is reset before posting, so a later re-delivery of the same LiveData
                // value does not post again.
                mViewModel.isMakePwdM().value = false
                LiveEventBus.get("notify_find_pwd",String::class.java).post("")

            }
        }
    }
    private fun isEnableNext() {

        // For example, "abc" and "abc" enable the button, while "abc" and "abd", or one blank
        // field, leave it disabled.
        binding.tvLogin.isEnabled =
            !binding.etPwd.text.isNullOrBlank() && !binding.etPwdNew.text.isNullOrBlank() && binding.etPwd.text.toString() == binding.etPwdNew.text.toString()

        // The error shows only when both fields are filled in and differ, so a half-typed pair
        // shows no message.
        binding.tvErrMsg.text = if(!binding.etPwd.text.isNullOrBlank() && !binding.etPwdNew.text.isNullOrBlank() && binding.etPwd.text.toString()!=binding.etPwdNew.text.toString()){
            "您两次输入的密码不一致，请重新输入！"
        } else{
            ""
        }

        binding.tvErrMsg.visibility = if (binding.tvErrMsg.text.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    companion object {

        /**
         * The bundle keys must match the ones read back in initData.
         */
        fun goHere(userName:String,moblie:String,code:String) {
            val bundle = Bundle()
            bundle.putString("userName",userName)
            bundle.putString("moblie",moblie)
            bundle.putString("code",code)
            UIUtilsSl.startActivity(MakePwdActivity::class.java, bundle)
        }
    }
}
