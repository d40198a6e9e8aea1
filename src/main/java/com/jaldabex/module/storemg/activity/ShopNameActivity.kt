/*
 * Edits the shop name. The current name arrives as the "shopName" extra set by goHere and prefills
 * the input and an "n/20" counter, which a TextWatcher updates on each edit. The submit button
 * rejects empty input or input over 20 characters with a toast; otherwise it passes the text to
 * editShopName.
 */
package com.jaldabex.module.storemg.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.databinding.StoremgActivityShopnameBinding
import com.jaldabex.module.storemg.viewmodel.ShopNameActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 店铺名称
 */
class ShopNameActivity : BaseMVVMActivity<ShopNameActivityViewModel, StoremgActivityShopnameBinding>() {
    override val binding by viewBinding<StoremgActivityShopnameBinding>()
    companion object {
        fun goHere(shopName: String?) {
            val bundle = Bundle()
            bundle.putString("shopName", shopName)
            UIUtilsSl.startActivity(ShopNameActivity::class.java, bundle)
        }
    }

    override val mViewModel: ShopNameActivityViewModel by viewModel()

    override fun initView() {
        super.initView()
        // A missing extra gives null, which leaves the field empty and the counter at "0/20".
        val shopName = intent.getStringExtra("shopName")
        binding.etShopName.setText(shopName.orEmpty())
        // For example, a prefilled name "Tea" shows "3/20".
        binding.tvNumber.setText((shopName?.length ?: 0).toString() + "/20")
    }


    override fun initData() {
        super.initData()

        mViewModel.shopNameUpdateNum()
    }

    override fun initListener() {
        super.initListener()

        binding.tvLogin.setOnClickListenerOnce {
            // The empty check runs first, so the length check only ever sees non-empty text.
            if (TextUtils.isEmpty(binding.etShopName.text.toString())) {
                ToastUtils.showShortToast(this, "未输入")
                return@setOnClickListenerOnce
            }
            // The limit is inclusive: 20 characters pass and 21 are rejected. Length counts UTF-16
            // chars, not visible glyphs.
            if (binding.etShopName.text.length > 20) {
                ToastUtils.showShortToast(this, "输入名称超过20字")
                return@setOnClickListenerOnce
            }
            mViewModel.editShopName(binding.etShopName.text.toString())
        }

        // Only afterTextChanged does work; the other two callbacks are required by the interface.
        binding.etShopName.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The counter is not capped, so typing 23 characters shows "23/20". The submit
                // check above is what actually enforces the limit.
                binding.tvNumber.setText(s?.length.toString() + "/20")
            }
        })
    }
}
