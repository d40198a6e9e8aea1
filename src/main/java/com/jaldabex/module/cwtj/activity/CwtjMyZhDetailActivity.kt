/*
 * Shows the transaction history of one account in financial statistics, for an account passed in
 * as JSON. The view model is built from that account and holds the filter state (start_time,
 * end_time, type). The top bar opens CwtjMyZhSearchActivity with the current filters. A successful
 * result overwrites those filters, updates the type and time labels, and reloads through
 * onRefresh. The menu icon opens a popup with a delete entry, and only confirming the follow-up
 * dialog calls onDel.
 */
package com.jaldabex.module.cwtj.activity

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.showJsTc
import com.jaldabex.module.cwtj.R
import com.jaldabex.module.cwtj.bean.CwtjMyZhItemBean
import com.jaldabex.module.cwtj.databinding.CwtjActivityMyzhDetailBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjMyzhDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.BasePopSl
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.databinding.PopJsBinding
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * 财务统计我的账户-账户流水
 */
class CwtjMyZhDetailActivity :
    BaseMVVMActivity<CwtjMyzhDetailViewModel, CwtjActivityMyzhDetailBinding>() {

    override val binding: CwtjActivityMyzhDetailBinding by lazy {
        CwtjActivityMyzhDetailBinding.inflate(layoutInflater)
    }
    /**
     * The account is parsed from the "bean" extra that goHere writes, and Koin passes it to the
     * view model's constructor as a parameter.
     */
    override val mViewModel: CwtjMyzhDetailViewModel by viewModel {
        parametersOf(
            GsonUtils.fromJson(
                intent.getStringExtra("bean"),
                CwtjMyZhItemBean::class.java
            )
        )
    }
    override val isMainStatus = true

    /**
     * Both popups are kept in fields and passed back into their show helpers, which return the
     * instance to store for the next tap.
     */
    private var del_js_pop: BasePopSl<PopJsBinding>? = null
    private var delPop: BaseMessageDialog? = null

    /**
     * The launcher is registered as a field initializer because registerForActivityResult must be
     * called before the activity reaches STARTED.
     */
    private val requestSearchLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                it.data?.apply {
                    // The search screen returns the times as strings, so an absent extra becomes
                    // null. A non-numeric string would throw NumberFormatException from toLong.
                    mViewModel.start_time =
                        getStringExtra(CwtjMyZhSearchActivity.RESULT_DATA_START_TIME)?.toLong()
                    mViewModel.end_time =
                        getStringExtra(CwtjMyZhSearchActivity.RESULT_DATA_END_TIME)?.toLong()
                    mViewModel.type =
                        getStringExtra(CwtjMyZhSearchActivity.RESULT_DATA_TYPE)
                }
                // Type "1" shows expense, "2" shows income, and null or any other value shows all.
                binding.tvType.text =
                    when (mViewModel.type) {
                        "1" -> {
                            "支出"
                        }
                        "2" -> {
                            "收入"
                        }
                        else -> {
                            "全部"
                        }
                    }
                // The time label is hidden only when both bounds are null, so a single bound still
                // shows it.
                binding.tvTime.visibility =
                    if (mViewModel.start_time == null && mViewModel.end_time == null)
                        View.GONE else View.VISIBLE
                // With only a start time set, the pieces join as "( " + "开始时间:yyyy-MM-dd " + "" +
                // " )". With both set, the end part follows the start's trailing space.
                binding.tvTime.text =
                    StringBuilder("( ").append(
                        if (mViewModel.start_time != null)
                            "开始时间:${
                                TimeUtil.getDate2String(
                                    mViewModel.start_time!!,
                                    "yyyy-MM-dd"
                                )
                            } " else ""
                    ).append(
                        if (mViewModel.end_time != null)
                            "结束时间:${
                                TimeUtil.getDate2String(
                                    mViewModel.end_time!!,
                                    "yyyy-MM-dd"
                                )
                            }" else ""
                    ).append(" )").toString()
                // The list reloads only after the new filters are stored, so the query uses them.
                mViewModel.onRefresh()
            }
        }

    override fun initView() {
        binding.dstTop.setOtherOnClickListener {
            // The current filters are sent as strings, with null for any bound or type that is
            // unset.
            CwtjMyZhSearchActivity.goHere(
                requestSearchLauncher,
                mViewModel.start_time?.toString(),
                mViewModel.end_time?.toString(),
                mViewModel.type
            )
        }
        binding.ivMenu.setOnClickListener {
            del_js_pop = mContext.showJsTc(
                del_js_pop,
                binding.ivMenu,
                "删除",
                Gravity.END,
                icon = R.drawable.ic_del_white
            ) {
                // The popup's delete entry only opens a confirmation dialog. Deletion runs from
                // its submit callback.
                delPop = mContext.showMsgTC(
                    delPop, title = "确定要删除该账户吗？", dSubmit = { mViewModel.onDel() }
                )
            }
        }
        val bean = mViewModel.bean
        // If the account is null, Kotlin's string templates render each part as "null".
        binding.tvName.text = "${bean?.company_name}(${bean?.bank_account})"
        binding.tvNum.text = UIUtilsSl.hideMidText(bean?.bank_num, 4, 4)
        // The bank number is copied into the view model, which keeps it in its own bank_num field
        // apart from the bean.
        mViewModel.bank_num = bean?.bank_num
    }

    companion object {
        /**
         * The key "bean" must match the extra the view model factory reads.
         */
        fun goHere(bean: CwtjMyZhItemBean) {
            val bundle = Bundle()
            bundle.putString("bean", GsonUtils.toJson(bean))
            UIUtilsSl.startActivity(
                CwtjMyZhDetailActivity::class.java,
                bundle
            )
        }
    }
}
