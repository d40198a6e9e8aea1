/*
 * Lets the user edit a price table of a 1-month price plus 3-, 6- and 12-month prices, each with a
 * discount in 折, where 10 means no discount. goHere passes the current entries in as JSON under
 * "data". initListener parses them, fills the fields and calls setZk once per period to link that
 * period's price and discount fields. initView makes the 1-month field recompute all three
 * periods. Every computed price reads the 1-month field at the moment of the edit, and OK returns
 * four entries as JSON under RESULT_DATA_NAME with RESULT_OK.
 */
package com.jaldabex.module.khdp.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.khdp.bean.MoneyExchange
import com.jaldabex.module.khdp.databinding.KhglActivityHyqyZjgmBinding
import com.jaldabex.module.khdp.viewmodel.KhglHyqiSetViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.isEmptyOr0
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.ClearEditText

class KhglHyqyZjgmActivity : BaseMVVMActivity<KhglHyqiSetViewModel, KhglActivityHyqyZjgmBinding>(),
    MultiplesStatusViewInterface {
    /**
     * Inflated on first access; the same binding instance is read by every listener below.
     */
    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        KhglActivityHyqyZjgmBinding.inflate(layoutInflater)
    }
    override val mViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getViewModel<KhglHyqiSetViewModel>() }

    override val isMainStatus = true

    override fun initListener() {
        super.initListener()
        // The key "data" matches what goHere writes; a missing or empty array takes the first
        // branch.
        val jsonStr = intent.getStringExtra("data")
        val dataList = GsonUtils.fromJsonArray(jsonStr, MoneyExchange::class.java)
        if (dataList.isNullOrEmpty()) {
            // With no saved entries the three periods still get their listeners, starting with
            // empty fields; isInit skips the 1-month-price check, since that field is empty as
            // well.
            setZk(binding.et3m, binding.et3mz, null, null, 3, true)
            setZk(binding.et6m, binding.et6mz, null, null, 6, true)
            setZk(binding.et1y, binding.et1yz, null, null, 12, true)
        } else {
            // Only the first entry whose months is "1" is used, and the break ends the scan after
            // it. The inner loop then matches every entry by months, so entries with any other
            // month count are ignored.
            for (i in dataList) {
                if (i.months == "1") {
                    // The 1-month price goes in before the period fields are linked, so their
                    // listeners find a base price to compute from.
                    binding.et1m.setText(i.cost)
                    for (j in dataList) {
                        when (j.months) {
                            "12" -> {
                                setZk(binding.et1y, binding.et1yz, j.cost, j.discount, 12, true)
                            }

                            "6" -> {
                                setZk(binding.et6m, binding.et6mz, j.cost, j.discount, 6, true)
                            }

                            "3" -> {
                                setZk(binding.et3m, binding.et3mz, j.cost, j.discount, 3, true)
                            }
                        }
                    }
                    break
                }
            }
        }
        // Reports success through the view model's loadState once the fields are filled; no
        // request is made on this screen.
        mViewModel.loadState.value = LoadState.Success()
    }

    /**
     * Links one period's price field etQij and discount field etZk, seeds them with benefits_price
     * and discount, and makes each recompute the other from the 1-month price. num is that
     * period's month count (3, 6 or 12). Unless isInit is true, it shows a toast and does nothing
     * while the 1-month price is blank.
     */
    fun setZk(
        etQij: ClearEditText,
        etZk: ClearEditText,
        benefits_price: String?,
        discount: String?,
        num: Int,
        isInit: Boolean = false
    ) {
        if (!isInit) {
            if (binding.et1m.text.isNullOrBlank()) {
                showToast("请先设置购买1个月所需金额")
                return
            }
        }
        // Both fields get a null listener before the seed values are written, so the listeners
        // attached below are not yet active while seeding.
        etQij.setTextAfterChange(byWhat = null)
        etZk.setTextAfterChange(byWhat = null)
        etQij.setText(benefits_price)
        etZk.setText(discount)
        etQij.setTextAfterChange { text ->
            val m = binding.et1m
            if (m.limit2W(text)) {
                // Clearing the period price resets its discount to "5".
                if (text.isNullOrBlank()) {
                    etZk.getText()?.clear()
                    etZk.setText("5")
                } else if (m.text.isNullOrBlank()) {
                    showToast("请先设置购买1个月所需金额")
                } else {
                    // The period price follows the 1-month price and the discount in 折; a blank
                    // or "0" discount is none, as the 1-month listener takes it.
                    val discount = etZk.text?.toString()
                    // Example: 1-month price 100, num 6 and discount "9" give 100 × 6 × 9 / 10 =
                    // 540.00; a blank discount uses 10.0 and gives 600.00.
                    val zke =
                        if (discount.isEmptyOr0() || discount == ".") 10.0 else discount.toString()
                            .toDouble()

                    val str = String.format(
                        "%.2f",
                        m.text.toString().toDouble() * num * zke / 10.0
                    )
                    etQij.setText(str)
                }
            }
        }
        etZk.setTextAfterChange { c ->
            if (c.isNullOrBlank() || c.toString() == "." || c.toString().toDouble() < 0.01 || c.toString().toDouble() > 10) {
                etQij.getText()?.clear()
                return@setTextAfterChange
            }
            if (binding.et1m.text.isNullOrBlank()) {
                showToast("请先设置购买1个月所需金额")
                return@setTextAfterChange
            }
            // Price = 1-month price × months × discount in 折 / 10, e.g. 100 × 3 × 8 / 10 = 240.00.
            etQij.setText(
                String.format(
                    "%.2f",
                    (binding.et1m.text.toString().toDouble() * num
                            * (etZk.getText().toString().toDouble()) / 10)
                )
            )
            //500*12*10/10=6000
        }
    }

    override fun initView() {
        super.initView()

        // Changing the 1-month price recomputes all three period prices. An empty, zero or "."
        // discount is rewritten to "0", and the price becomes the plain multiple, e.g. 100 × 3 =
        // 300.00. Otherwise the price is discount × price × months / 10, e.g. 8 × 100 × 6 / 10 =
        // 480.00.
        binding.et1m.setTextAfterChange { text ->
            val m = binding.et1m
            if (m.limit2W(text)) {
                val discount = binding.et3mz.text
                if (discount?.toString().isEmptyOr0() || discount.toString() == ".") {
                    // The discount is written before the price, so the price set next is the last
                    // value written to the period field.
                    binding.et3mz.setText("0")
                    binding.et3m.setText(
                        String.format("%.2f", text.toString().toDouble() * 3)
                    )
                } else {
                    binding.et3m.setText(
                        String.format(
                            "%.2f",
                            (discount.toString().toDouble() * text.toString().toDouble()
                                    * 3 / 10)
                        )
                    )
                }
                val discount2 = binding.et6mz.text
                if (discount2?.toString().isEmptyOr0() || discount2.toString() == ".") {
                    binding.et6mz.setText("0")
                    binding.et6m.setText(
                        String.format("%.2f", text.toString().toDouble() * 6)
                    )
                } else {
                    binding.et6m.setText(
                        String.format(
                            "%.2f",
                            (discount2.toString().toDouble() * text.toString().toDouble()
                                    * 6 / 10)
                        )
                    )
                }
                val discount1 = binding.et1yz.text
                if (discount1?.toString().isEmptyOr0() || discount1.toString() == ".") {
                    binding.et1yz.setText("0")
                    binding.et1y.setText(
                        String.format("%.2f", text.toString().toDouble() * 12)
                    )
                } else {
                    binding.et1y.setText(
                        String.format(
                            "%.2f",
                            (discount1.toString().toDouble() * text.toString().toDouble()
                                    * 12 / 10)
                        )
                    )
                }
            }
        }
        // Nothing is returned unless isEnableSave passes.
        binding.tvOk.setOnClickListenerOnce {
            if (isEnableSave()) {
                val listData = arrayListOf<MoneyExchange>()
                // The 1-month entry always carries discount "0", and the three period entries
                // below also send a blank discount as "0". The last two arguments of each entry
                // hold its month count as a string.
                listData.add(
                    MoneyExchange(
                        binding.et1m.text.toString(),
                        "0",
                        "1", null, null, "1", "1"
                    )
                )
                listData.add(
                    MoneyExchange(
                        binding.et3m.text.toString(),
                        if (binding.et3mz.text.isNullOrBlank()) "0"
                        else binding.et3mz.text.toString(),
                        "1", null, null, "3", "3"
                    )
                )
                listData.add(
                    MoneyExchange(
                        binding.et6m.text.toString(),
                        if (binding.et6mz.text.isNullOrBlank()) "0"
                        else binding.et6mz.text.toString(),
                        "1", null, null, "6", "6"
                    )
                )
                listData.add(
                    MoneyExchange(
                        binding.et1y.text.toString(),
                        if (binding.et1yz.text.isNullOrBlank()) "0"
                        else binding.et1yz.text.toString(),
                        "1", null, null, "12", "12"
                    )
                )

                val intent = Intent()
                // The list goes back as a JSON string under RESULT_DATA_NAME, and finish closes
                // the screen only after the result is set.
                intent.putExtra(RESULT_DATA_NAME, GsonUtils.toJson(listData))
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Only the four price fields are checked; discounts may be blank because the save path turns a
     * blank discount into "0".
     */
    private fun isEnableSave(): Boolean {
        val flag =
            !(binding.et1m.text.isNullOrBlank()
                    || binding.et3m.text.isNullOrBlank() || binding.et6m.text.isNullOrBlank()
                    || binding.et1y.text.isNullOrBlank())
        if (!flag) showToast("存在未填项")
        return flag
    }

    override fun getMultiplesStatusView() = binding.multipleStatusView

    override fun onRefresh() {}
    companion object {
        const val RESULT_DATA_NAME = "zjgm_bean"
        /**
         * Starts this screen through the caller's launcher so the result returns to that launcher.
         * The list is serialized with nulls kept, under the "data" key that initListener reads.
         */
        fun goHere(
            laucher: ActivityResultLauncher<Intent>,
            data: ArrayList<MoneyExchange>
        ) { val bundle= Bundle()
            bundle.putString("data", GsonUtils.toJsonWithNull(data))
            UIUtilsSl.startActivityForResult(
                laucher, 
                KhglHyqyZjgmActivity::class.java,
                bundle
            )
        }
    }
}
