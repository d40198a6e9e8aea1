/*
 * A withdrawal screen that checks an amount, a real name and, for Alipay, an account number, then
 * confirms and calls txApply on the view model. onRefresh loads funds info, and the zjInfoM
 * observer copies wx_bind into the view model and shows the withdrawable amount. When WeChat is
 * chosen but wx_bind is not "1", the dialog sends a WeChat auth request instead. The returned code
 * arrives on the "notify_wx_binding_code" bus key and goes to bindWx. A true bindWxSuccessM then
 * re-runs the checks and opens the apply dialog.
 */
package com.jaldabex.module.cwtj.activity

import android.app.Activity
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.AppUtils
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.AttrValue
import com.jaldabex.module.cwtj.databinding.CwtjActivityTxBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjTxViewModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.isEmptyOr0
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout

class CwtjTxActivity : BaseMVVMActivity<CwtjTxViewModel, CwtjActivityTxBinding>(),
    MultiplesStatusViewInterface {
    companion object {
        fun goHere() {
            UIUtilsSl.startActivity(CwtjTxActivity::class.java)
        }
    }

    override val binding: CwtjActivityTxBinding by lazy {
        CwtjActivityTxBinding.inflate(layoutInflater)
    }

    override val isMainStatus = true
    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    override val mViewModel: CwtjTxViewModel by viewModel()

    /**
     * Each dialog field is passed back into showMsgTC and replaced by what it returns, so later
     * taps hand over the same reference.
     */
    private var txApplyTc: BaseMessageDialog? = null
    private var txTc: BaseMessageDialog? = null
    override fun onRefresh() {
        mViewModel.getZjInfo()
    }

    /**
     * Holds "1" or "0", set by the selector callback; it decides the account check, the branch at
     * the submit step and the value sent to txApply.
     */
    var pay_type = "1" //支付方式 1-支付宝 0-微信

    override fun initView() {
        // The callback gets the chosen label: "支付宝" shows the account field and its divider and
        // sets "1", while any other label hides both and sets "0".
        binding.dstType.setData(arrayListOf(AttrValue(1, "支付宝"))) {
            binding.etWxTruename.hint = if (it == "支付宝") "填写支付宝实名认证所对应的身份证姓名" else "填写微信钱包实名认证所对应的身份证姓名"
            binding.etZfbZh.visibility = if (it == "支付宝") View.VISIBLE else View.GONE
            binding.vLineZfb.visibility = if (it != "支付宝") View.GONE else View.VISIBLE
            pay_type = if (it == "支付宝") "1" else "0"
        }

        binding.dstTop.setOtherOnClickListener {
            CwtjTxjlActivity.goHere()
        }
        binding.tvGtx.setOnClickListener {
            // Copies the withdraw_money last loaded by getZjInfo into the amount field.
            binding.etMoney.setText(mViewModel.zjInfoM.value?.withdraw_money)
        }
        // The checks run in order: amount, then name, then the Alipay account only when pay_type
        // is "1"; the first failure shows a toast and stops.
        binding.dstTx.setOnClickListenerOnce {
            val num = binding.etMoney.text.toString()
            val trueName = binding.etWxTruename.text.toString()
            val zhzh = binding.etZfbZh.text.toString()
            if (num.isEmptyOr0()) {
                showToast("提现金额不能为空")
                return@setOnClickListenerOnce
            }
            if (trueName.isBlank()) {
                showToast("需填写${if (pay_type == "1") "支付宝" else "微信钱包"}实名认证所对应的身份证姓名")
                return@setOnClickListenerOnce
            }

            if (pay_type == "1" && zhzh.isBlank()) {
                showToast("需填写支付宝的收款账号")
                return@setOnClickListenerOnce
            }
            // The name is stored before the dialog opens, so the prefill at the end of initView
            // restores it next time.
            AppUtils.saveTxTrueName(trueName)

            // Alipay goes straight to the apply dialog; WeChat needs wx_bind "1" from the last
            // loaded info, otherwise binding is offered.
            if (pay_type == "1" || mViewModel.wx_bind == "1") {
                txApplyTc = (mContext as Activity).showMsgTC(txApplyTc, {
                    mViewModel.txApply(num, trueName, zhzh, pay_type)
                }, "本次申请提现${num}元", "申请")
            } else {
                txTc = (mContext as Activity).showMsgTC(txTc, {
                    //绑定微信
                    if (!UIUtilsSl.getContext().api.isWXAppInstalled) {
                        showToast("请先安装微信应用")
                        // With no WeChat app installed, the confirm lambda returns null without
                        // sending a request.
                        return@showMsgTC null
                    }
                    // Asks WeChat for authorization with the userinfo scope; the resulting code
                    // comes back through the event bus key observed below.
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "绑定"
                    UIUtilsSl.getContext().api.sendReq(req)
                }, "您还未绑定微信,暂时无法提现,您是否要去绑定微信账号?", "去绑定")
            }
        }

        AppUtils.txTrueName.takeIf { it.isNotBlank() }?.let {
            binding.etWxTruename.setText(it)
        }
    }


    override fun initListener() {
        super.initListener()
        mViewModel.zjInfoM.observe(this) {
            // wx_bind is refreshed on every load, and the submit branch reads it; a null
            // withdraw_money is shown as "0".
            mViewModel.wx_bind = it.wx_bind
            binding.tvKtx.text = "可提现金额${UIUtilsSl.formatPrice(it.withdraw_money ?: "0")}"
        }
        mViewModel.bindWxSuccessM.observe(this) {
            if (it) {
                // Reset to false first so that a redelivered true value does not open the apply
                // dialog a second time.
                mViewModel.bindWxSuccessM.value = false
                val num = binding.etMoney.text.toString()
                val trueName = binding.etWxTruename.text.toString()
                val zhzh = binding.etZfbZh.text.toString()
                if (num.isEmptyOr0()) {
                    showToast("提现金额不能为空")
                    return@observe
                }
                if (trueName.isBlank()) {
                    showToast("需填写微信钱包实名认证所对应的身份证姓名")
                    return@observe
                }
                if (trueName.isBlank()) {
                    showToast("需填写${if (pay_type == "1") "支付宝" else "微信钱包"}实名认证所对应的身份证姓名")
                    return@observe
                }
                if (pay_type == "1" && zhzh.isBlank()) {
                    showToast("需填写支付宝的收款账号")
                    return@observe
                }
                txApplyTc = (mContext as Activity).showMsgTC(txApplyTc, {
                    mViewModel.txApply(num, trueName, zhzh, pay_type)
                }, "本次申请提现${num}元", "申请")
            }
        }
        LiveEventBus.get("notify_wx_binding_code", String::class.java).observe(this) {
            // Forwards the code string posted under this key to bindWx.
            mViewModel.bindWx(it)
        }
        // Observers are in place before the first load, which then fills the info shown above.
        onRefresh()
    }

}
