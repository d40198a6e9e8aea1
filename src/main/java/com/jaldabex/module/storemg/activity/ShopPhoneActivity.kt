/*
 * Shows a shop's service phone number in an editable field and passes non-empty input to the view
 * model's editServicePhone. goHere puts the number in the launch bundle under "service_mobile",
 * and initView reads the same key back, so the two key strings must stay identical.
 */
package com.jaldabex.module.storemg.activity

import android.os.Bundle
import android.text.TextUtils

import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.databinding.StoremgActivityShopphoneBinding
import com.jaldabex.module.storemg.viewmodel.ShopNameActivityViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class ShopPhoneActivity : BaseMVVMActivity<ShopNameActivityViewModel, StoremgActivityShopphoneBinding>() {

    override val binding: StoremgActivityShopphoneBinding by viewBinding()
    override val mViewModel: ShopNameActivityViewModel by viewModel()

    companion object {
        fun goHere(service_mobile: String?) {
            val bundle = Bundle()
            bundle.putString("service_mobile", service_mobile)
            UIUtilsSl.startActivity(ShopPhoneActivity::class.java, bundle)
        }
    }

    override fun initView() {
        super.initView()

        // Reads the value goHere stored; if the extra is absent or null, the field starts with no
        // number.
        val service_mobile = intent.getStringExtra("service_mobile")
        binding.etServicePhone.setText(service_mobile)

        binding.tvSave.setOnClickListenerOnce {
            // TextUtils.isEmpty only rejects null or zero-length text, so input made only of
            // spaces still reaches the view model.
            if (TextUtils.isEmpty(binding.etServicePhone.text.toString())) {
                ToastUtils.showShortToast(this, "未输入")
                return@setOnClickListenerOnce
            }
            mViewModel.editServicePhone(binding.etServicePhone.text.toString())
        }
    }

}
