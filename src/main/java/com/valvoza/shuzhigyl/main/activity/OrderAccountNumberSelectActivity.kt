/*
 * Lets the user pick a receiving account from a list loaded by ConfirmOrderViewModel, with the
 * currently chosen account preselected. goHere puts an optional AccountNumberBean into the "bean"
 * extra as JSON and starts this screen through the given result launcher. initListener reads that
 * JSON back, and each time the account list arrives it marks the matching row before passing the
 * list to the adapter. The list display and the selection state (adapter, currentPosition) come
 * from BaseSelectActivity.
 */
package com.valvoza.shuzhigyl.main.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.valvoza.shuzhigyl.bean.AccountNumberBean
import com.valvoza.shuzhigyl.viewmodel.ConfirmOrderViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 选择收款账号
 */
class OrderAccountNumberSelectActivity :
    BaseSelectActivity<ConfirmOrderViewModel, AccountNumberBean>() {
    companion object {
        /**
         * 跳转方法
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>, bean: AccountNumberBean? = null) {
            val bundle = Bundle()
            // The extra is only written when a bean is given, so without one there is no "bean"
            // extra to read back.
            if (bean != null) bundle.putString("bean", GsonUtils.toJson(bean))
            UIUtilsSl.startActivityForResult(
                laucher,
                OrderAccountNumberSelectActivity::class.java,
                bundle
            )
        }
    }

    override val mViewModel: ConfirmOrderViewModel by viewModel()
    override fun onRefresh() = mViewModel.loadOrderAccountNumberList()
    override fun initListener() {
        super.initListener()
        val bean = GsonUtils.fromJson(
            intent.getStringExtra("bean"),
            AccountNumberBean::class.java
        )
        // A row matches only when both bank_account and bank_num equal the passed bean. The loop
        // does not stop at the first hit, so with matches at indexes 1 and 3, currentPosition ends
        // as 3.
        mViewModel.orderAccountNumberList.observe(this) {
            if (bean != null && it != null) {
                it.forEachIndexed { index, any ->
                    if (any.bank_account == bean.bank_account && any.bank_num == bean.bank_num) {
                        currentPosition = index
                    }
                }
            }
            // currentPosition is updated before the list is handed to the adapter.
            adapter?.setList(it)
        }
    }

    override fun getTitleName(): CharSequence = "收款账号"
}
