/*
 * Login screen. On start it clears the current user, restores the saved name and password, and
 * enables the login button only while both fields are non-blank. Tapping login requires the
 * agreement checkbox; it then stores the credentials and calls the view model. A value on beanM
 * means success: the user is passed to UserUtils, the main screen opens and this activity
 * finishes. Failures tagged "LoginActivity" are shown inline, and back needs two presses within
 * 2000 ms.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.SPUtils
import com.jaldabex.library.base.UserUtils
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.ActivityLoginBinding
import com.valvoza.shuzhigyl.viewmodel.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseinterface.BaseCallBack
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.MyClickSpan
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * Describe:登录界面
 */
class LoginActivity : BaseMVVMActivity<LoginViewModel, ActivityLoginBinding>() {
    override val mViewModel: LoginViewModel by viewModel()
    override val binding: ActivityLoginBinding by lazy { ActivityLoginBinding.inflate(layoutInflater) }
    override val canBackMain = false
    /**
     * Time of the last back press that showed the toast. At 0, the first press is always more than
     * 2000 ms later, so it only shows the toast.
     */
    private var exitTime: Long = 0

    companion object {
        fun goHere() {
            val bundle = Bundle()
            UIUtilsSl.startActivity(LoginActivity::class.java, bundle)
        }
    }

    override fun initListener() {
        super.initListener()
        // Finishing after MainActivity starts keeps the login screen out of the back stack.
        mViewModel.beanM.observe(this) {
            UserUtils.saveUserInfo(it)
            MainActivity.goHere()
            finish()
        }
        /**
         * 监听手机的返回按钮
         */
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Example: a press at 10000 ms with exitTime 0 gives 10000 > 2000, so the toast
                // shows and exitTime becomes 10000. A press at 11500 ms gives 1500, so the task
                // moves to the background and the activity is not finished.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    exitTime = System.currentTimeMillis()
                    showToast(getString(R.string.one_more_press_2_back))
                } else {
                    moveTaskToBack(true)
                }
            }
        })
    }

    override fun initView() {
        super.initView()
        // The stored user is cleared each time this screen builds its view, before the saved
        // fields are restored.
        UserUtils.exitUser()
        binding.tvLogin.isEnabled = false
        binding.etName.addKeyboardListener(binding.root)
        binding.etName.setTextAfterChange {
            // Each field's listener checks its own new text and the other field, because both must
            // be non-blank to enable login.
            binding.tvLogin.isEnabled = it.toString().isNotBlank() && !binding.etPwd.text.isNullOrBlank()
        }
        binding.etPwd.addKeyboardListener(binding.root)
        binding.etPwd.setTextAfterChange {
            binding.tvLogin.isEnabled = it.toString().isNotBlank() && !binding.etName.text.isNullOrBlank()
        }
        SPUtils.getData("LoginName", "") {
            binding.etName.setText(it)
        }
        SPUtils.getData("LoginPwd", "") {
            binding.etPwd.setText(it)
        }
        initXieYi(binding.tvXy)
        binding.tvLogin.setOnClickListener {
            UIUtilsSl.closeWindowKeyBoard()
            // Hides the previous error before a new attempt.
            binding.tvErrMsg.visibility = View.GONE
            if (!binding.cbXy.isChecked) {
                showToast("您还未同意《隐私协议》")
            } else {
                // The credentials are saved before the request, whatever its outcome.
                SPUtils.putData("LoginName", binding.etName.text.toString())
                SPUtils.putData("LoginPwd", binding.etPwd.text.toString())
                mViewModel.login(it, binding.etName.text.toString(), binding.etPwd.text.toString())
            }
        }
        binding.tvLoginForgetPassword.setOnClickListener {
            FindPwdActivity.goHere()
        }
        // The find-password flow's event empties both fields.
        LiveEventBus.get("notify_find_pwd", String::class.java).observe(this) {
            binding.etName.text?.clear()
            binding.etPwd.text?.clear()
        }
    }

    private fun initXieYi(textView: TextView) {
        val str = textView.text.toString()
        val spannableString = SpannableString(str)
        // The span length 6 matches 《用户协议》 and 8 matches 《隐私保护指引》. Both callbacks are empty, and a
        // missing title adds no span.
        val indexEd = str.indexOf("《用户协议》", 0)
        // 2.创建自定义点击事件
        if (indexEd != -1) spannableString.setSpan(
            MyClickSpan(
                null, R.color.main, false, object : BaseCallBack {
                    override fun callBack() {
                    }
                }
            ), indexEd, indexEd + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val indexEd2 = str.indexOf("《隐私保护指引》", 0)
        if (indexEd2 != -1) spannableString.setSpan(
            MyClickSpan(
                null, R.color.main, false, object : BaseCallBack {
                    override fun callBack() {
                    }
                }
            ), indexEd2, indexEd2 + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = spannableString
        // A highlight colour of 0 suppresses the tap highlight. LinkMovementMethod is needed for
        // clickable spans to receive taps.
        textView.highlightColor = 0
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun showError(msg: LoadState.Fail) {
        super.showError(msg)
        // Only failures tagged "LoginActivity" with a non-blank message appear in tvErrMsg.
        if (msg.tag == "LoginActivity" && msg.msg.isNotBlank()) {
            binding.tvErrMsg.visibility = View.VISIBLE
            binding.tvErrMsg.text = msg.msg
        }
    }

}
