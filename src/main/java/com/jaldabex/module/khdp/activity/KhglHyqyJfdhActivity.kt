/*
 * Edits the points needed to redeem a membership for 1, 3, 6 and 12 months, then returns the four
 * settings as JSON to the caller. goHere passes any saved entries as JSON in the "data" extra.
 * initView calls onRefresh, and the view-model result reaches the jfszM observer, which sets the
 * points-per-yuan ratio and then fills the fields from that extra. Each longer term has a points
 * field and a discount field that setZk keeps in step, using the 1-month points as the base:
 * points = base × months × discount / 100, where a discount of 0 means the full base × months.
 */
package com.jaldabex.module.khdp.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.khdp.bean.IntegralExchange
import com.jaldabex.module.khdp.databinding.KhglActivityHyqyJfdhBinding
import com.jaldabex.module.khdp.viewmodel.KhglHyqiSetViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.isEmptyOr0
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.ClearEditText
import tools.shenle.slbaseandroid.view.LoadingLayout

class KhglHyqyJfdhActivity :
    BaseMVVMActivity<KhglHyqiSetViewModel, KhglActivityHyqyJfdhBinding>(),
    MultiplesStatusViewInterface {
    override fun initListener() {
        super.initListener()
        // Runs on each jfszM emission, so every refresh re-reads the ratio and re-applies the
        // saved entries from the intent. The ratio is set before any field is filled so that the
        // labels setZk writes can already divide by it.
        mViewModel.jfszM.observe(this) {
            // A missing money_integral becomes 0, which makes every price label show the XX
            // placeholder instead of dividing.
            money_integral = Integer.parseInt(it.money_integral ?: "0")
            binding.tvBl.text =
                "请设置积分兑换会员，1元相当于${money_integral}积分"
            //回显积分数据
            val list = GsonUtils.fromJsonArray(intent.getStringExtra("data"), IntegralExchange::class.java)
            // With no saved entries, the three longer terms get empty fields and their listeners;
            // isInit true skips the check that the 1-month base exists.
            if (list.isNullOrEmpty()) {
                //为新增时设置初始值
                //3个月
                setZk(binding.tv3m,binding.et3m,binding.et3mz,null,null,3,true)
                //6个月
                setZk(binding.tv6m,binding.et6m,binding.et6mz,null,null,6,true)
                //1年
                setZk(binding.tv1y,binding.et1y,binding.et1yz,null,null,12,true)
            } else {
                // Only the entry with months "1" starts loading: its cost fills the base field,
                // then the inner loop fills the 3-, 6- and 12-month terms from the same list.
                for (intergralExchange in list) {
                    when (intergralExchange.months) {
                        "1" -> {
                            binding.et1m.setText(intergralExchange.cost)
                            for (intergralExchange in list) {
                                when (intergralExchange.months) {
                                    "12" -> setZk(
                                        binding.tv1y,
                                        binding.et1y,
                                        binding.et1yz,
                                        intergralExchange.cost,
                                        intergralExchange.discount,
                                        12,
                                        true
                                    )
                                    "6" -> setZk(
                                        binding.tv6m,
                                        binding.et6m,
                                        binding.et6mz,
                                        intergralExchange.cost,
                                        intergralExchange.discount,
                                        6,
                                        true
                                    )
                                    "3" -> setZk(
                                        binding.tv3m,
                                        binding.et3m,
                                        binding.et3mz,
                                        intergralExchange.cost,
                                        intergralExchange.discount,
                                        3,
                                        true
                                    )
                                }
                            }
                            // Stops the scan after the first 1-month entry. A non-empty list
                            // without one leaves every field empty and attaches no setZk
                            // listeners.
                            break
                        }
                    }


                }
            }
        }
    }

    /**
     * Points worth one yuan, from the view model; 0 until loaded or when unset, and each price
     * label checks for 0 before dividing.
     */
    var money_integral = 0
    /**
     * Writes one term's points and discount and reinstalls both field listeners. It is called with
     * isInit to set up a term, and from its own listeners when the user edits one field, so that
     * the other field is rewritten.
     */
    fun setZk(
        tvPrice: TextView,
        etQij: ClearEditText,
        etZk: ClearEditText,
        benefits_price:String?,
        discount:String?,
        num: Int,
        isInit: Boolean = false
    ) {
        // Outside setup nothing is computed until the 1-month base exists, because both listeners
        // derive their values from it.
        if (!isInit && binding.et1m.text.isNullOrBlank()) {
            showToast("请先设置兑换1个月所需积分")
            return
        }
        // Listeners are removed before setText so the writes below do not fire them and recurse
        // into setZk; they are attached again at the end.
        etQij.setTextAfterChange(null)
        etZk.setTextAfterChange(null)
        etQij.setText(benefits_price)
        // The discount is a whole percentage below 100; 100 or more is written as 0, the
        // no-discount value.
        etZk.setText(if (discount.isNullOrBlank() || discount.toLong() < 100) discount else "0")

        // Example: 300 points with money_integral 100 gives "相当于3.00元". A blank value, a lone "."
        // or a zero ratio shows the XX placeholder, and 12 months is labelled as one year.
        tvPrice.text = "有效期${if (num == 12) "1年" else "${num}个月"}需支付\n" + if (benefits_price.isNullOrBlank() || benefits_price == "." || money_integral == 0) "相当于XX元" else "相当于${
            String.format(
                "%.2f",
                (benefits_price.toDouble() / money_integral)
            )
        }元"
        etQij.setTextAfterChange {
            // Text rejected by limit2W and a lone "." change nothing.
            if (!etQij.limit2W(it) || it.toString()=="."){
                return@setTextAfterChange
            }
            val price1m = binding.et1m.text.toString().toLongOrNull() ?: 0L
            // Discount as a percent of full price, integer-divided: base 100, 3 months and 270
            // points give 27000 / 300 = 90.
            val monthValue =
                if (it.isEmpty() || price1m == 0L) null else ((it.toString().toLong() * 100) / (price1m * num))
            //赋值 输入框
            if (it.isNotEmpty()&&it.toString()!= ".") {
                // Only a user edit, with the field focused, rewrites the discount, and a value
                // over 99 (at or above full price) becomes 0. Writes from code, such as those from
                // the et1m listener, take the else branch and only refresh the yuan label.
                if (etQij.hasFocus) {
                    setZk(
                        tvPrice,
                        etQij,
                        etZk,
                        it.toString(),
                        if (monthValue == null || monthValue > 99) "0" else monthValue.toString(),
                        num
                    )
                } else {
                    if (money_integral != 0)
                        tvPrice.text =
                            "有效期${if (num == 12) "1年" else "${num}个月"}需支付\n相当于${
                                String.format(
                                    "%.2f",
                                    (it.toString().toDouble() / money_integral)
                                )
                            }元"
                }
            }
        }
        // This is the reverse direction: a typed discount recomputes the points.
        etZk.setTextAfterChange {
            if (!etZk.limit2W(it) || it.isEmpty() || it.toString() == ".") {
                return@setTextAfterChange
            }
            //按折扣计算积分并赋值
            if (etZk.hasFocus) {
                // Example: base 100, 6 months and discount 80 give 100 × 6 × 80 / 100 = 480; an
                // empty base gives 0.
                val price = (binding.et1m.text.toString().toLongOrNull() ?: 0L) * num * it.toString().toLong() / 100
                setZk(tvPrice, etQij, etZk, price.toString(), it.toString(), num)
            }
        }
    }

    override val isMainStatus: Boolean = true
    override fun initView() {
        super.initView()
        // Any change to the base rescales the three longer terms and keeps each term's discount.
        binding.et1m.setTextAfterChange {
            if (binding.et1m.limit2W(it)) {
                //计算并赋值到输入框
                //3个月
                var editable3mz: Editable? = binding.et3mz.text
                // An empty, zero or "." discount counts as none: the discount field is set to 0
                // and the points become base × months, e.g. 100 × 3 = 300.
                if (editable3mz?.toString().isEmptyOr0() || editable3mz.toString()==".")
                    editable3mz = null
                if (editable3mz != null) {
                    // Keeps the discount: 80 with base 100 gives 80 × 100 × 3 / 100 = 240. Writing
                    // et3m fires its setZk listener while it is unfocused, which refreshes the
                    // 3-month yuan label.
                    binding.et3m.setText((((editable3mz.toString()
                        .toLong() * it.toString().toLong() * 3) / 100).toString()))
                } else {
                    binding.et3mz.setText("0")
                    binding.et3m.setText((it.toString().toLong() * 3).toString())
                }
                var editable6mz: Editable? = binding.et6mz.text
                if (editable6mz?.toString().isEmptyOr0() || editable6mz.toString()==".")
                    editable6mz = null
                if (editable6mz != null) {
                    binding.et6m.setText((((editable6mz.toString()
                        .toLong() * it.toString().toLong() * 6) / 100).toString()))
                } else {
                    binding.et6mz.setText("0")
                    binding.et6m.setText((it.toString().toLong() * 6).toString())
                }
                var editable1yz: Editable? = binding.et1yz.text
                if (editable1yz?.toString().isEmptyOr0() || editable1yz.toString()==".")
                    editable1yz = null
                if (editable1yz != null) {
                    binding.et1y.setText((((editable1yz.toString()
                        .toLong() * it.toString().toLong() * 12) / 100).toString()))
                } else {
                    binding.et1yz.setText("0")
                    binding.et1y.setText((it.toString().toLong() * 12).toString())

                }
            }
            // Runs even when limit2W rejects the input, so the 1-month label always follows the
            // field.
            binding.tv1m.text =
                "有效期1个月需支付\n" + if (binding.et1m.text.isNullOrBlank() || money_integral == 0) "相当于XX元" else "相当于${
                    String.format(
                        "%.2f",
                        (binding.et1m.text.toString().toDouble() / money_integral)
                    )
                }元"
        }

        // Saves all four terms, the 1-month one with discount 0. Blank discounts are sent as 0,
        // and the list returns as JSON under RESULT_DATA_NAME.
        binding.tvOk.setOnClickListenerOnce {
            if (isEnableSave()) {
                val list = mutableListOf(
                    IntegralExchange(
                        binding.et1m.text.toString(),
                        "0",
                        "2",
                        null, null,
                        "1",
                        "1"
                    ),
                    IntegralExchange(
                        binding.et3m.text.toString(),
                        if (binding.et3mz.text.isNullOrBlank()) "0" else binding.et3mz.text.toString(),
                        "2",
                        null, null,
                        "3",
                        "3"
                    ),
                    IntegralExchange(
                        binding.et6m.text.toString(),
                        if (binding.et6mz.text.isNullOrBlank()) "0" else binding.et6mz.text.toString(),
                        "2",
                        null, null,
                        "6",
                        "6"
                    ),
                    IntegralExchange(
                        binding.et1y.text.toString(),
                        if (binding.et1yz.text.isNullOrBlank()) "0" else binding.et1yz.text.toString(),
                        "2",
                        null, null,
                        "12",
                        "12"
                    )
                )
                val data = Intent()
                data.putExtra(RESULT_DATA_NAME, GsonUtils.toJson(list))
                setResult(RESULT_OK, data)
                finish()
            }
        }
        // Requests the settings; the jfszM observer fills the form when they arrive.
        onRefresh()
    }

    /**
     * All four points fields are required; discount fields may be blank.
     */
    private fun isEnableSave(): Boolean {
        if (!binding.et1m.text.isNullOrBlank() &&
            !binding.et3m.text.isNullOrBlank() &&
            !binding.et6m.text.isNullOrBlank() &&
            !binding.et1y.text.isNullOrBlank()
        ) {
            return true
        }
        showToast("存在未填项")
        return false
    }

    /**
     * Reloads the ratio, which re-runs the observer and re-applies the intent data to the fields.
     */
    override fun onRefresh() {
        mViewModel.getJfsz()
    }

    companion object {
        /**
         * Sends the saved entries as JSON under "data", the key the jfszM observer reads back; the
         * result returns through the given launcher.
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>,data:ArrayList<IntegralExchange>?) {
            val bundle = Bundle().apply {
                putString("data",GsonUtils.toJsonWithNull(data))
            }
            UIUtilsSl.startActivityForResult(laucher, KhglHyqyJfdhActivity::class.java, bundle)
        }

        /**
         * Extra key for the saved list's JSON in the returned Intent.
         */
        const val RESULT_DATA_NAME = "jfdh_bean"

    }

    override val binding: KhglActivityHyqyJfdhBinding by lazy { KhglActivityHyqyJfdhBinding.inflate(layoutInflater) }
    override val mViewModel: KhglHyqiSetViewModel by viewModel()
    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView
}
