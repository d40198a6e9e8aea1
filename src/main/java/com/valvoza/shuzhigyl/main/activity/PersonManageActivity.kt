/*
 * Account-management screen: it loads the user's profile through the view model, shows the phone
 * number and WeChat binding state, and puts each row tap behind a confirmation dialog before
 * calling the view model. Each dialog field holds the value last returned by showMsgTC and is
 * passed back to it on the next tap. WeChat binding happens in two steps: this screen sends the
 * auth request, and a code later arriving on the "notify_wx_binding_code" event is passed to
 * wxBinding.
 */
package com.valvoza.shuzhigyl.main.activity

import android.annotation.SuppressLint
import android.view.Gravity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.valvoza.shuzhigyl.databinding.ActivityPersonManageBinding
import com.valvoza.shuzhigyl.viewmodel.AppSettingViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

@SuppressLint("SetTextI18n")
class PersonManageActivity : BaseMVVMActivity<AppSettingViewModel, ActivityPersonManageBinding>() {
    /**
     * Each of these holds the dialog returned by showMsgTC for its row and is handed back to
     * showMsgTC on that row's next tap.
     */
    private var sendTc: BaseMessageDialog? = null
    private var jbTc: BaseMessageDialog? = null
    private var zxTc: BaseMessageDialog? = null
    private var bdTc: BaseMessageDialog? = null
    private var loginOutTc: BaseMessageDialog? = null

    override val mViewModel: AppSettingViewModel by viewModel()

    override fun initView() {
        super.initView()
        binding.llLoginOut.setOnClickListener {
            loginOutTc = showMsgTC(mContext, loginOutTc, {
                mViewModel.loginOut()
            }, "确定退出当前账号吗？")
        }
        binding.dvShdz.setOnClickListener {
            // Nothing happens until getHomePersonInfo has filled the profile, or when the profile
            // has no mobile number.
            mViewModel.homePersonBeanM.value?.let {
                it.mobile?.let { phone ->
                    sendTc = showMsgTC(
                        mContext,
                        sendTc,
                        {
                            // After the SMS succeeds, the sendSmsSuccessM observer in initListener
                            // opens ChangePwdActivity.
                            mViewModel.sendSms("7")
                        },
                        "将给手机" + (UIUtilsSl.hidePhoneText(phone)) + "\n发送验证码"
                    )?.setTitleGravity(Gravity.CENTER)
                }
            }
        }
        binding.dvZxzh.setOnClickListener {
            zxTc = showMsgTC(mContext, zxTc, {
                UIUtilsSl.getContext().toLogin(this)
            }, "注销后我们将无法恢复您的账户？")
        }
        binding.dvWxbd.setOnClickListener {
            mViewModel.homePersonBeanM.value?.let {
                // is_wx_bind is compared as the string "1". Any other value, null included, takes
                // the bind branch, which matches the label logic in the observer.
                if (it.is_wx_bind == "1") {
                    jbTc = showMsgTC(
                        mContext,
                        jbTc,
                        {
                            mViewModel.weChatUnBinding()
                        },
                        "确定解除微信绑定吗？\n解绑后会影响财务的提现，请着重考虑"
                    )?.setTitleGravity(Gravity.LEFT)
                } else {
                    bdTc = showMsgTC(mContext, bdTc, {
                        // The auth request is sent only when the WeChat app is installed.
                        // Otherwise a toast is shown and nothing is sent.
                        if (!UIUtilsSl.getContext().getApi().isWXAppInstalled) {
                            showToast("请先安装微信应用")
                        } else {
                            val req = SendAuth.Req()
                            req.scope = "snsapi_userinfo"
                            req.state = "绑定"
                            UIUtilsSl.getContext().getApi().sendReq(req)
                        }
                    }, "确定授权绑定微信吗？")
                }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        mViewModel.homePersonBeanM.observe(this) {
            binding.dvZhgl.dealerText = it.mobile
            binding.dvWxbd.dealerText = if (it.is_wx_bind == "1") "已绑定" else "未授权"
        }
        // The flag is reset to false before navigating, so LiveData redelivering its last value
        // when this screen becomes active again does not reopen ChangePwdActivity.
        mViewModel.sendSmsSuccessM.observe(this) {
            if (it) {
                mViewModel.sendSmsSuccessM.value = false
                ChangePwdActivity.goHere()
            }
        }
        // The bind code arrives here from outside this class, after the auth request sent in the
        // bind dialog.
        LiveEventBus.get("notify_wx_binding_code", String::class.java).observe(this) {
            mViewModel.wxBinding(it)
        }
        // The profile is fetched after the observers are registered, so its result updates the
        // labels.
        mViewModel.getHomePersonInfo()
    }

    companion object {
        fun goHere() {
            UIUtilsSl.startActivity(PersonManageActivity::class.java)
        }
    }

    override val binding: ActivityPersonManageBinding by lazy {
        ActivityPersonManageBinding.inflate(
            layoutInflater
        )
    }
}
