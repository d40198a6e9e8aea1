/*
 * Lets the user set a stock threshold below which products are shown as low in stock, and returns
 * it to the screen that launched it. A caller starts it through goHere with a result launcher and
 * an optional current value. initData fills the field and tip text from that value, the text
 * listener keeps the tip in step with edits, and the save button checks the input before handing
 * it back.
 */
package com.jaldabex.module.ddgl.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.jaldabex.module.ddgl.databinding.DdglActivityCloseOrderSettingsBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DdglKuCunSettingsActivity : BaseMVVMActivity<NomorlViewModel, DdglActivityCloseOrderSettingsBinding>() {
    companion object {
        val RESULT_DATA_NAME = "result_data"
        /**
         * When count is null no extra is put in the bundle, so initData leaves the field and tip
         * as the layout defines them.
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>, count: String? = null) {
            val bundle = Bundle()
            count?.let {
                bundle.putString("count", it)
            }
            UIUtilsSl.startActivityForResult(
                laucher,
                DdglKuCunSettingsActivity::class.java, bundle
            )
        }
    }

    override val isMainStatus: Boolean = true
    override val binding: DdglActivityCloseOrderSettingsBinding by lazy {
        DdglActivityCloseOrderSettingsBinding.inflate(layoutInflater)
    }
    override val mViewModel: NomorlViewModel by viewModel()

    override fun initData() {
        super.initData()
        binding.tvTitleTop.setText("商品显示库存紧张")
        binding.tetCloseOrder.title = "商品显示库存紧张"
        binding.tetCloseOrder.unit = ""
        // Runs only when the caller passed a count.
        intent.getStringExtra("count")?.let {
            binding.tetCloseOrder.valueText = it
            binding.tvCloseOrderTip.setText("商品库存小于${it}时, 商品列表页面，采购车，购买商品时显示库存紧张，能够促进用户购买")
        }
    }

    override fun initListener() {
        super.initListener()
        // Rebuilds the same tip sentence as initData from each new text, so the shown threshold
        // always matches the field.
        binding.tetCloseOrder.setTextChangeListener {
            binding.tvCloseOrderTip.setText("商品库存小于${it}时, 商品列表页面，采购车，购买商品时显示库存紧张，能够促进用户购买")
        }
        binding.tvSave.setOnClickListener {
            // The raw text is returned, not the parsed number: "05" passes because toIntOrNull
            // gives 5, but "05" is what the caller receives.
            val count = binding.tetCloseOrder.valueText
            if (count.isNullOrEmpty()) {
                showToast("请输入商品数量")
            } else {
                // Only a value of exactly zero is rejected here. Text that is not a whole number
                // within Int range is treated as missing input.
                val number = count.toIntOrNull()
                if (number == null) {
                    showToast("请输入商品数量")
                    return@setOnClickListener
                }
                if (number == 0) {
                    showToast("商品显示库存紧张的数量必须大于等于1")
                    return@setOnClickListener
                }
                val intent1 = Intent()
                intent1.putExtra(RESULT_DATA_NAME, count)
                // The caller reads the value under RESULT_DATA_NAME; leaving without saving sets
                // no RESULT_OK here.
                setResult(Activity.RESULT_OK, intent1)
                finish()
            }
        }
    }
}
