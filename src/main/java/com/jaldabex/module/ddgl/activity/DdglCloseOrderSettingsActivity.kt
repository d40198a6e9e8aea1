/*
 * Edits how many minutes an unpaid order stays open before the system closes it. goHere starts it
 * for a result and can pass the current value to prefill the editor and tip; saving returns the
 * text only when it passes the range check.
 */
package com.jaldabex.module.ddgl.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.jaldabex.module.ddgl.databinding.DdglActivityCloseOrderSettingsBinding
import com.jaldabex.module.ddgl.string2Int
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DdglCloseOrderSettingsActivity : BaseMVVMActivity<NomorlViewModel, DdglActivityCloseOrderSettingsBinding>() {
	override val mViewModel: NomorlViewModel by viewModel()
	override val binding: DdglActivityCloseOrderSettingsBinding by lazy { DdglActivityCloseOrderSettingsBinding.inflate(layoutInflater) }
	override val isMainStatus: Boolean = true

	companion object {
		private const val RESULT_DATA_NAME = "result_data"
		/**
		 * Callers use this key to read the saved minutes from the returned Intent.
		 */
		fun getRESULT_DATA_NAME() = RESULT_DATA_NAME

		fun goHere(laucher: ActivityResultLauncher<Intent>, time:String?=null) {
			val bundle = Bundle()
			if(time!=null){
				// Stored under "time", the key initData reads back.
				bundle.putString("time", time)
			}
			UIUtilsSl.startActivityForResult(
				laucher,
				DdglCloseOrderSettingsActivity::class.java,
				bundle
			)
		}
	}

	override fun initData() {
		super.initData()
		//接收数据初始化UI
		intent.getStringExtra("time")?.let {
			binding.tetCloseOrder.valueText = it
			binding.tvCloseOrderTip.text = "买家下单后${it}分钟后未付款, 系统自动关闭订单，避免长期占用库存"
		}
	}

	override fun initListener() {
		super.initListener()
		// The tip follows every edit, even out-of-range values, because the range is only checked
		// on save.
		binding.tetCloseOrder.setTextChangeListener {
			binding.tvCloseOrderTip.text = "买家下单后${it}分钟后未付款, 系统自动关闭订单，避免长期占用库存"
		}
		binding.tvSave.setOnClickListener {
			val newStr = binding.tetCloseOrder.valueText
			val num = newStr.string2Int()
			// until excludes its end, so 20 through 1440 pass: "1440" is saved, while "1441" shows
			// the toast.
			if (num in 20 until 1441) {
				val bundle = Intent()
				// The raw text is returned, not the parsed number.
				bundle.putExtra(RESULT_DATA_NAME, newStr)
				setResult(RESULT_OK, bundle)
				finish()
			} else
				showToast("拍下未付款的时间必须在20-1440分钟之间")
		}

	}
}
