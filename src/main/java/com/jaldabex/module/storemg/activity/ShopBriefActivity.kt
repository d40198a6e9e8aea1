/*
 * Lets the user view and edit a shop description of up to 50 characters. goHere passes the current
 * text under "shop_desc", and initView reads it back into the edit field and a counter shown as
 * length/50. A text watcher updates that counter on every edit. The save click shows a toast and
 * stops for empty or over-long text, otherwise it hands the text to the view model's editShopName.
 */
package com.jaldabex.module.storemg.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.databinding.StoremgActivityShopbrieBinding
import com.jaldabex.module.storemg.viewmodel.ShopBriefActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class ShopBriefActivity : BaseMVVMActivity<ShopBriefActivityViewModel, StoremgActivityShopbrieBinding>() {
    override val binding: StoremgActivityShopbrieBinding by viewBinding()
    override val mViewModel: ShopBriefActivityViewModel by viewModel()

    companion object {
        fun goHere(shop_desc: String?) {
            val bundle = Bundle()
            bundle.putString("shop_desc", shop_desc)
            UIUtilsSl.startActivity(ShopBriefActivity::class.java, bundle)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        // A missing extra leaves the field empty, and the elvis fallback shows the counter as
        // 0/50.
        val shop_desc = intent.getStringExtra("shop_desc")
        binding.etShopDesc.setText(shop_desc)
        binding.tvNumber.setText((shop_desc?.length ?: 0).toString()+"/50")
    }


    override fun initListener() {
        super.initListener()
        binding.tvSave.setOnClickListenerOnce {
            // TextUtils.isEmpty only catches zero length, so text made only of spaces still passes
            // this check.
            if (TextUtils.isEmpty(binding.etShopDesc.text.toString())) {
                ToastUtils.showShortToast(this@ShopBriefActivity, "未输入")
                return@setOnClickListenerOnce
            }
            // Nothing in the watcher caps input, so this check is what limits saves: 51 characters
            // shows a toast and returns before the view model is called.
            if (binding.etShopDesc.text.length > 50) {
                ToastUtils.showShortToast(this@ShopBriefActivity, "输入名称超过50字")
                return@setOnClickListenerOnce
            }
            mViewModel.editShopName(binding.etShopDesc.text.toString())
        }

        binding.etShopDesc.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The counter follows the raw length after every change, so while typing it can
                // show, for example, 55/50.
                binding.tvNumber.setText(s?.length.toString()+"/50")
            }

        }
        )
    }
}
