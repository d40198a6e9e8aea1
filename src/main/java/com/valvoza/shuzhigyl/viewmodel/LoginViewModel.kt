/*
 * Runs the login request and the password-recovery steps: sendSms, isTrueVerifycode and findPwd.
 * Each step posts its result to its own LiveData. Each method that takes a View disables it before
 * launching and enables it again in invokeOnCompletion, which runs whether the job finishes
 * normally, fails or is cancelled. login and isTrueVerifycode turn a failure message into a
 * LoadState.Fail with a screen tag, so each screen can pick out its own error.
 */
package com.valvoza.shuzhigyl.viewmodel

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.bean.UserBean
import com.valvoza.shuzhigyl.bean.FindPwdUserBean
import com.valvoza.shuzhigyl.main.api.Api
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.http.LoadState

/**
 * 登录：成功后 beanM 为用户信息；失败时 loadState 为带 LoginActivity 标签的 Fail，提示信息显示在登录页上
 */
class LoginViewModel(val repository: Api) : BaseViewModelSl() {
    val beanM = MutableLiveData<UserBean>()

    /**
     * 请求期间登录按钮不可点，避免重复提交
     */
    fun login(view: View, account: String, password: String) {
        // Disabled before the coroutine starts, so a second tap during the request does nothing.
        view.isEnabled = false
        // This lambda receives the failure message, and a null message becomes an empty string.
        launchWithDialog({ msg, _ ->
            loadState.value = LoadState.Fail(msg ?: "").apply { tag = "LoginActivity" }
        }) {
            repository.loginM(account, password).dataConvert()?.let {
                beanM.value = it
            }
        }.invokeOnCompletion {
            // Runs when the job completes for any reason, so the button does not stay disabled
            // after a failure.
            view.isEnabled = true
        }
    }

    val sendSmsSuccessM = MutableLiveData<Boolean>()

    /**
     * 找回密码：给填写的手机号发送验证码
     */
    fun sendSms(mobile: String) {
        launchWithDialog {
            // The second argument is fixed at "2" for this flow. sendSmsSuccessM is set only after
            // the conversion returns.
            repository.sendSmsM(mobile, "2").dataConvertWithTs(showToastStrM, "验证码已发送")
            sendSmsSuccessM.value = true
        }
    }

    val isTrueVerifycodeM = MutableLiveData<FindPwdUserBean>()

    /**
     * 找回密码：校验验证码，通过后 isTrueVerifycodeM 为手机号对应的账号；失败时提示信息显示在找回密码页上
     */
    fun isTrueVerifycode(view: View, mobile: String, code: String) {
        // This uses the same disable and enable pattern as login, but tags the error for
        // FindPwdActivity.
        view.isEnabled = false
        launchWithDialog({ msg, _ ->
            loadState.value = LoadState.Fail(msg ?: "").apply { tag = "FindPwdActivity" }
        }) {
            repository.isTrueVerifycodeM(mobile, code).dataConvert()?.let {
                isTrueVerifycodeM.value = it
            }
        }.invokeOnCompletion {
            view.isEnabled = true
        }
    }

    /**
     * Kept private so that only this class can set it. Pages read it through isMakePwdM.
     */
    private val makePwdM = MutableLiveData<Boolean>()

    /**
     * 设置新密码成功后为 true
     */
    fun isMakePwdM(): MutableLiveData<Boolean> = makePwdM

    fun findPwd(view: View, mobile: String?, password: String, code: String?) {
        view.isEnabled = false
        // No failure lambda is given, so failures go through launchWithDialog's default handling
        // and not a tagged LoadState.
        launchWithDialog {
            repository.findPwdM(mobile, password, code).dataConvertWithTs(showToastStrM, "密码设置成功")
            makePwdM.value = true
        }.invokeOnCompletion {
            view.isEnabled = true
        }
    }
}
