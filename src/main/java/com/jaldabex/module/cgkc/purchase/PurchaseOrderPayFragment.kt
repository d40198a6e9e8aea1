/*
 * Shows and submits a payment for a purchase order, or the amount received for a return order,
 * based on args.createOrderType. The navigation args supply the order id, the total amount and the
 * amount already settled. initView sets the labels and binds the view model's LiveData, and
 * initData seeds the amount with the outstanding difference. The amount dialog, the account
 * picker, the time picker and the remark box each write into the view model. The confirm button
 * then checks the remark and the account and calls the add method for the order type; its callback
 * returns RESULT_OK and finishes the host activity.
 */
package com.jaldabex.module.cgkc.purchase

import android.app.Activity
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.fragment.navArgs
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.library.base.showDate
import com.jaldabex.module.cgkc.databinding.CgkcFragmentPurchaseOrderPayBinding
import com.jaldabex.module.cgkc.purchase.utils.BigDecimalUtils
import com.jaldabex.module.cgkc.purchase.utils.CashierInputFilter
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.PriceUtils
import com.jaldabex.module.cwtj.activity.CwtjMyzhActivity
import com.jaldabex.module.cwtj.bean.CwtjMyZhItemBean
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.math.BigDecimal
import java.util.Calendar
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

// 采购单明细-付款
class PurchaseOrderPayFragment(): BaseMVVMFragment<PurchaseOrderPayViewModel, CgkcFragmentPurchaseOrderPayBinding>() {

    /**
     * Provided through Koin. It holds the fields read on confirm: remark, bank_account, bank_num,
     * time and realMoney.
     */
    override val mViewModel: PurchaseOrderPayViewModel by viewModel()

    private val args: PurchaseOrderPayFragmentArgs by navArgs()

    /**
     * Kept between clicks and passed back into showMsgTC. Each call's return value replaces it.
     */
    private var moneyDialog: BaseMessageDialog? = null

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): CgkcFragmentPurchaseOrderPayBinding {
        // Calls the binding's static inflate(inflater, container, false) by reflection. Passing
        // false leaves attaching the view to the fragment.
        return CgkcFragmentPurchaseOrderPayBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null, inflater, container, false) as CgkcFragmentPurchaseOrderPayBinding
    }

    override fun initView() {
        super.initView()
        binding.run {
            lltMoneyInfo.setClipViewCornerRadius(UIUtilsSl.dip2px(7.0f))
            lltPayInfo.setClipViewCornerRadius(UIUtilsSl.dip2px(7.0f))

            // Only the labels differ between the two order types. The layout and the bound views
            // are the same.
            when(args.createOrderType){
                CreateOrderType.Purchase -> {
                    tvTitleName.text = "采购单付款"
                    pivPurchaseMoney.updateKey("采购金额")
                    pivPaidMoney.updateKey("已付金额")
                    pivPayMoney.updateKey("付款金额")
                    pivPayTime.updateKey("付款时间")
                    tvConfirm.text = "确认付款"
                }
                CreateOrderType.Refund -> {
                    tvTitleName.text = "退货单收款"
                    pivPurchaseMoney.updateKey("退货金额")
                    pivPaidMoney.updateKey("已收金额")
                    pivPayMoney.updateKey("收款金额")
                    pivPayTime.updateKey("收款时间")
                    tvConfirm.text = "确认收款"
                }
            }

            pivPurchaseMoney.updateContent(args.purchaseMoney)
            pivPaidMoney.updateContent(PriceUtils.formatMoney(args.paidMoney),true)
            pivPayMoney.updateContent("111")

            // Both observers use the fragment as the lifecycle owner. The seeded amount and any
            // amount accepted from the dialog both reach pivPayMoney through realMoney.
            mViewModel.time.observe(this@PurchaseOrderPayFragment){
                pivPayTime.updateContent(it)
            }
            mViewModel.realMoney.observe(this@PurchaseOrderPayFragment){
                pivPayMoney.updateContent(it)
            }
        }
    }

    override fun initData() {
        super.initData()

        // The default amount is what is still outstanding. For example, purchaseMoney "100.00" and
        // paidMoney "30.00" give 70.00. Both args are strings parsed by BigDecimal, which throws
        // NumberFormatException for non-numeric text.
        mViewModel.updateRealMoney(
            BigDecimalUtils.sub(
                BigDecimal(args.purchaseMoney),
                BigDecimal(args.paidMoney)
            ).toString()
        )
    }

    override fun initListener() {
        super.initListener()

        binding.run {
            cltBack.setOnClickListener {
                requireActivity().onBackPressed()
            }

            // 输入备注
            etRemark.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Stored on every edit, so confirm reads the current remark without touching
                    // the view.
                    mViewModel.remark = s.toString()
                }
            })

            // 输入金额
            pivPayMoney.setOnClickListener {
                moneyDialog = showMsgTC(
                    this@PurchaseOrderPayFragment.activity,
                    moneyDialog,
                    { it: String ->
                        if (it.isEmpty() || BigDecimalUtils.isZero(BigDecimal(it))){
                            // Empty or zero input is rejected before the limit check. The lambda
                            // returns the rejection text, or null once the amount is accepted.
                            return@showMsgTC if (args.createOrderType == CreateOrderType.Purchase) "付款金额不能为零" else "收款金额不能为零"
                        }

                        return@showMsgTC if (isMoneyOk(it)){
                            // An accepted value is formatted before it is pushed to realMoney, so
                            // the displayed amount comes from PriceUtils.formatMoney.
                            mViewModel.updateRealMoney(PriceUtils.formatMoney(it))
                            null
                        }else if (args.createOrderType == CreateOrderType.Purchase) {
                            "付款金额不能大于待付款金额"
                        } else {
                            "收款金额不能大于待收款金额"
                        }
                    },
                    "金额"
                ).setShowDscEdit2(
                    "请输入金额",
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                    filter = CashierInputFilter(null)
                )
            }

            // 选择账户
            pivPayZh.setOnClickListenerOnce{
                CwtjMyzhActivity.goHere(requestZhLauncher)
            }

            // 选择时间
            pivPayTime.setOnClickListener {
                val startDate = Calendar.getInstance()
                // The picker opens at the stored time, or at the current time when none has been
                // picked yet.
                startDate.timeInMillis = if(mViewModel.time.value.isNullOrEmpty()){
                    System.currentTimeMillis()
                }else{
                    TimeUtil.getStringToDate(mViewModel.time.value, "yyyy-MM-dd HH:mm")
                }

                showDate(
                    this@PurchaseOrderPayFragment.activity,
                    null,
                    "yyyy-MM-dd HH:mm",
                    booleanArrayOf(true, true, true, true, true, false),
                    startDate
                ) {
                    mViewModel.time.value = TimeUtil.dateToString(it, "yyyy-MM-dd HH:mm")
                }
            }

            llConfirm.setOnClickListener {
                // 付款备注
                val lengthByEdit = mViewModel.remark?.length?:0
                // A null remark counts as length 0. A remark of 51 characters or more blocks
                // submission.
                if(lengthByEdit>50){
                    showToast("备注信息最多输入50个字符")
                    return@setOnClickListener
                }

                // 付款账户
                if(mViewModel.bank_num.isNullOrEmpty()){
                    showToast("付款账户不能为空")
                    return@setOnClickListener
                }

                when(args.createOrderType){
                    CreateOrderType.Purchase -> {
                        //采购
                        mViewModel.paymentOrderAdd(args.orderId){
                            // Runs only inside the callback passed to the view model. It hands
                            // RESULT_OK to the caller of the host activity and closes it.
                            activity?.setResult(Activity.RESULT_OK)
                            activity?.finish()
                        }
                    }

                    CreateOrderType.Refund -> {
                        //退货
                        mViewModel.returnPaymentOrderAdd(args.orderId){
                            activity?.setResult(Activity.RESULT_OK)
                            activity?.finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * 输入金额是否未超过上限
     */
    private fun isMoneyOk(input:String):Boolean{
        // The when returns a value without an else, so the compiler requires it to cover every
        // CreateOrderType. For a purchase the limit is purchaseMoney. For example, with 100 total
        // and 30 paid, input 100 passes. For a refund the limit is purchaseMoney minus paidMoney,
        // so with the same numbers 70 passes and 70.01 fails.
        return when(args.createOrderType){
            CreateOrderType.Purchase -> BigDecimalUtils.le(BigDecimal(input), BigDecimal(args.purchaseMoney))
            CreateOrderType.Refund -> BigDecimalUtils.le(
                BigDecimal(input),
                BigDecimalUtils.sub(BigDecimal(args.purchaseMoney), BigDecimal(args.paidMoney))
            )
        }
    }

    /**
     * 待收（付）款金额
     */
    private fun getMaxMoney():String{
        return BigDecimalUtils.sub(BigDecimal(args.purchaseMoney), BigDecimal(args.paidMoney)).toString()
    }

    /**
     * 账户
     */
    private val requestZhLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result: ActivityResult ->
        when(result.resultCode){
            // Any result code other than RESULT_OK is ignored, so the previously chosen account
            // stays in place.
            Activity.RESULT_OK -> {
                // The picked account arrives as JSON in the "select_bean" extra. When parsing
                // yields null, bean?.run skips the update.
                val bean = GsonUtils.fromJson(result.data?.getStringExtra("select_bean"), CwtjMyZhItemBean::class.java)
                bean?.run {
                    // Shows the account name followed by **** and the last four characters of
                    // bank_num. For example, "6222001234" is shown as ****1234.
                    binding.pivPayZh.updateContent("${bank_account}****${bank_num?.substring(bank_num!!.length - 4)}")
                    mViewModel.bank_account = bank_account
                    mViewModel.bank_num = bank_num
                }
            }
        }
    }
}
