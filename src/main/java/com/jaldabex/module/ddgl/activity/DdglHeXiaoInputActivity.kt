/*
 * Screen where a pickup code is typed in and checked against orders. Confirm parses the code and
 * asks the view model to check it. The view model then publishes a result on orderHXCheckBeanM,
 * and each result opens one of three dialogs: not found, already picked up, or a prompt that opens
 * DdglOrderHXActivity. A refresh event on the bus closes the screen.
 */
package com.jaldabex.module.ddgl.activity

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.databinding.DdglActivityHeXiaoInputBinding
import com.jaldabex.module.ddgl.viewmodel.DdglOrderHXViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class DdglHeXiaoInputActivity :
    BaseMVVMActivity<DdglOrderHXViewModel, DdglActivityHeXiaoInputBinding>() {

    companion object {
        fun goHere() {
            UIUtilsSl.startActivity(DdglHeXiaoInputActivity::class.java)
        }
    }

    var commonDialog: BaseMessageDialog? = null

    override val isMainStatus: Boolean = true

    override val mViewModel: DdglOrderHXViewModel by viewModel()

    override val binding: DdglActivityHeXiaoInputBinding by lazy { DdglActivityHeXiaoInputBinding.inflate(layoutInflater) }


    override fun initListener() {
        super.initListener()

        // Any post on this key closes the screen, whatever its string payload.
        LiveEventBus.get("notify_order_item_refresh", String::class.java).observe(this) {
            onBackPressed()
        }

        mViewModel.orderHXCheckBeanM.observe(this) {
            // Clearing first means each branch below passes null as the existing dialog, so every
            // result builds a new dialog.
            commonDialog = null
            commonDialog = if (it == null) {
                showMsgTC(
                    this,
                    null,
                    { },
                    "核销码错误，未查到此订单",
                    "是的")
            } else {
                // Status 6: the order has already been verified and picked up
                if (it.orderinfo?.order_status == 6) {
                    // No confirm action is given and cancel is hidden, so this dialog can only be
                    // acknowledged.
                    showMsgTC(this, commonDialog, null, "核销码正确，该订单已经核销，所有商品已提货完成").setCancelGone(true)
                } else {
                    showMsgTC(
                        this,
                        commonDialog,
                        { _ -> DdglOrderHXActivity.goHere(it.orderinfo?.order_id, binding.etHxCode.text.toString().toIntOrNull()) },
                        "核销码正确，请提货人${it.orderinfo?.consignee}, 手机号${it.orderinfo?.tel}提取您的商品",
                        "是的")
                }
            }
        }

        binding.tvRecord.setOnClickListener {
            DdglDeliveryDetailActivity.goHere()
        }

        binding.etHxCode.setTextAfterChange {
            // Any non-empty text enables confirm, including non-numeric text such as "12a".
            binding.tvConfirm.isEnabled = it.toString().isNotEmpty()
        }

        binding.tvConfirm.setOnClickListener {
            // A code past Int range matches no order and is reported as the lookup reports one.
            val code = binding.etHxCode.text?.toString()?.toIntOrNull()
            // Writing null sends unparsable input like "12a" to the same not-found dialog that a
            // failed lookup produces.
            if (code == null) mViewModel.orderHXCheckBeanM.value = null else mViewModel.checkOrderCode(code)
        }
    }

}
