/*
 * Edits two price tiers, one-off and accumulated, for 1, 3, 6 and 12 months, each with an on/off
 * switch. A caller starts it through goHere with a bean serialized to JSON under "data". initData
 * parses that bean and fills the eight fields and two switches, and initListener wires input
 * checks, auto-fill from the monthly price and the save button. Saving builds a new bean from the
 * fields, returns it as JSON under RESULT_DATA_NAME with RESULT_OK, and closes the screen.
 */
package com.jaldabex.module.khdp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.khdp.bean.CostAccumulateExchange
import com.jaldabex.module.khdp.bean.CostOnceExchange
import com.jaldabex.module.khdp.bean.GainType
import com.jaldabex.module.khdp.bean.KuglHyqiSetBean
import com.jaldabex.module.khdp.databinding.KhglActivityHyqyXfhqBinding
import com.jaldabex.module.khdp.viewmodel.KhglHyqiSetViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class KhglHyqyXfhqActivity:BaseMVVMActivity<KhglHyqiSetViewModel, KhglActivityHyqyXfhqBinding>(),
    MultiplesStatusViewInterface{

    override val isMainStatus: Boolean = true

    override val binding: KhglActivityHyqyXfhqBinding by lazy {
        KhglActivityHyqyXfhqBinding.inflate(layoutInflater)
    }

    override val mViewModel: KhglHyqiSetViewModel by viewModel()

    companion object{
        // Passes the bean as JSON with null fields kept, under the same "data" key that initData
        // reads back.
        fun goHere(laucher: ActivityResultLauncher<Intent>, data: KuglHyqiSetBean?) {
            val bundle = Bundle()
            bundle.putString("data", GsonUtils.toJsonWithNull(data))
            UIUtilsSl.startActivityForResult(laucher, KhglHyqyXfhqActivity::class.java, bundle)
        }

        // Extra key under which the saved bean's JSON goes back to the caller's launcher.
        const val RESULT_DATA_NAME = "xfhq_bean"
    }

    /**
     * Empty: a refresh reloads nothing on this screen.
     */
    override fun onRefresh() {

    }

    override fun getMultiplesStatusView(): LoadingLayout? {
        return binding.multipleStatusView
    }

    override fun initData() {
        super.initData()

        // Reads back the JSON written by goHere. When parsing gives null, the fields and switches
        // keep their layout defaults.
        val set_bean = GsonUtils.fromJson(this.intent.getStringExtra("data"), KuglHyqiSetBean::class.java)

        if (set_bean != null) {
            val list0 = set_bean.gain_type?.cost_once_exchange
            val list1 = set_bean.gain_type?.cost_accumulate_exchange

            // Each entry fills the field for its months value. Entries with any other months value
            // are ignored, and if two entries share a month the later cost stays.
            list0?.forEach {
                when (it.months) {
                    "1" -> binding.et1m.setText(it.cost)
                    "3" -> binding.et3m.setText(it.cost)
                    "6" -> binding.et6m.setText(it.cost)
                    "12" -> binding.et1y.setText(it.cost)
                }
            }

            list1?.forEach {
                when (it.months) {
                    "1" -> binding.et1ml.setText(it.cost)
                    "3" -> binding.et3ml.setText(it.cost)
                    "6" -> binding.et6ml.setText(it.cost)
                    "12" -> binding.et1yl.setText(it.cost)
                }
            }

            // A disable flag of "0" means the tier is on. Any other value, null included, leaves
            // the switch off. Saving maps the other way: checked writes "0" and unchecked writes
            // "1".
            binding.swOne.isChecked = set_bean.cost_once_disable == "0"
            binding.swL.isChecked = set_bean.cost_accumulate_disable == "0"

        }
    }

    override fun initListener() {
        super.initListener()

        // A valid monthly price fills in the 3-, 6- and 12-month prices
        binding.et1m.setTextAfterChange {
            // The multiples are written only when limit2W accepts the new text, each formatted to
            // two decimals. For example, 10.5 gives 31.50, 63.00 and 126.00.
            if (binding.et1m.limit2W(it)){
                binding.et3m.setText("${String.format("%.2f", it.toString().toDouble() * 3)}")
                binding.et6m.setText("${String.format("%.2f", it.toString().toDouble() * 6)}")
                binding.et1y.setText("${String.format("%.2f", it.toString().toDouble() * 12)}")
            }
        }
        // The longer-term fields are only checked and never fill other fields. An edited 3-month
        // price stays until the monthly price changes again and overwrites it.
        binding.et3m.setTextAfterChange { binding.et3m.limit2W(it) }
        binding.et6m.setTextAfterChange { binding.et6m.limit2W(it) }
        binding.et1y.setTextAfterChange { binding.et1y.limit2W(it) }

        // Same auto-fill as the one-off tier, applied to the accumulated tier's fields.
        binding.et1ml.setTextAfterChange {
            if (binding.et1ml.limit2W(it)){
                binding.et3ml.setText("${String.format("%.2f", it.toString().toDouble() * 3)}")
                binding.et6ml.setText("${String.format("%.2f", it.toString().toDouble() * 6)}")
                binding.et1yl.setText("${String.format("%.2f", it.toString().toDouble() * 12)}")
            }
        }
        binding.et3ml.setTextAfterChange { binding.et3ml.limit2W(it) }
        binding.et6ml.setTextAfterChange { binding.et6ml.limit2W(it) }
        binding.et1yl.setTextAfterChange { binding.et1yl.limit2W(it) }


        // A click does nothing until isEnableSave passes, and that method shows its own toast when
        // it fails.
        binding.tvOk.setOnClickListenerOnce {
            if (isEnableSave()){


                // All eight prices are saved whatever the switches say, so a switched-off tier may
                // carry blank costs. In the third position of each entry, the one-off tier passes
                // "3" and the accumulated tier passes "4". The month count is given twice at the
                // end.
                val bean = KuglHyqiSetBean(

                    gain_type = GainType(

                        cost_once_exchange = mutableListOf(

                            CostOnceExchange(binding.et1m.text.toString(), "0", "3", null, null, "1", "1"),
                            CostOnceExchange(binding.et3m.text.toString(), "0", "3", null, null, "3", "3"),
                            CostOnceExchange(binding.et6m.text.toString(), "0", "3", null, null, "6", "6"),
                            CostOnceExchange(binding.et1y.text.toString(), "0", "3", null, null, "12", "12")

                        ),
                        cost_accumulate_exchange = mutableListOf(

                            CostAccumulateExchange(binding.et1ml.text.toString(), "0", "4", null, null, "1", "1"),
                            CostAccumulateExchange(binding.et3ml.text.toString(), "0", "4", null, null, "3", "3"),
                            CostAccumulateExchange(binding.et6ml.text.toString(), "0", "4", null, null, "6", "6"),
                            CostAccumulateExchange(binding.et1yl.text.toString(), "0", "4", null, null, "12", "12")

                        )

                    ),

                    cost_once_disable = if (binding.swOne.isChecked) "0" else "1",
                    cost_accumulate_disable = if (!binding.swL.isChecked) "1" else "0",


                    )

                val intent = Intent()
                intent.putExtra(RESULT_DATA_NAME, GsonUtils.toJson(bean))
                this.setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        // No data is fetched here, so the load state is set to success as soon as the listeners
        // are wired.
        mViewModel.loadState.value = LoadState.Success()
    }

    /**
     * Checks only the tiers whose switch is on and stops at the first blank field with a toast.
     * With both switches off it always returns true.
     */
    private fun isEnableSave():Boolean{
        if (binding.swOne.isChecked){
            if (binding.et1m.text.isNullOrBlank()) {showToast("存在未填项") ;return false}
            if (binding.et3m.text.isNullOrBlank()) {showToast("存在未填项") ;return false}
            if (binding.et6m.text.isNullOrBlank()) {showToast("存在未填项") ;return false}
            if (binding.et1y.text.isNullOrBlank()) {showToast("存在未填项") ;return false}
        }

        if (binding.swL.isChecked){
            if (binding.et1ml.text.isNullOrBlank()) {showToast("存在未填项") ;return false}
            if (binding.et3ml.text.isNullOrBlank()) {showToast("存在未填项") ;return false}
            if (binding.et6ml.text.isNullOrBlank()) {showToast("存在未填项") ;return false}
            if (binding.et1yl.text.isNullOrBlank()) {showToast("存在未填项") ;return false}
        }
        return true
    }


}
