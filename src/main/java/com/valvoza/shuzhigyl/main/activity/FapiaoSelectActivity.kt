/*
 * Shows a list of invoice options received as JSON, lets the user keep exactly one of them as the
 * default, and edit that option's invoice fields inline. It returns the chosen option as JSON.
 * goHere serializes the list into the "bean" extra and starts this screen through a result
 * launcher. initView builds the adapter and loads that list. Each row's check listener keeps the
 * single-default rule, and the text and choice callbacks write straight into the adapter's
 * InvoiceData objects. The bottom button then validates the default row by its type, sets
 * RESULT_OK with the JSON under RESULT_DATA_NAME, and finishes.
 */
package com.valvoza.shuzhigyl.main.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isGone
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.button.MaterialButton
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.AttrValue
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.InvoiceBean
import com.valvoza.shuzhigyl.bean.InvoiceData
import com.valvoza.shuzhigyl.databinding.ActivityFapiaoSelectBinding
import com.valvoza.shuzhigyl.databinding.ItemFapiaoBinding
import com.valvoza.shuzhigyl.viewmodel.ConfirmOrderViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class FapiaoSelectActivity : BaseMVVMActivity<ConfirmOrderViewModel, ActivityFapiaoSelectBinding>() {
    override val binding by lazy { ActivityFapiaoSelectBinding.inflate(layoutInflater) }
    override val mViewModel by viewModel<ConfirmOrderViewModel>()
    /**
     * Created in initView. Row listeners read it when they fire, not when they are built, so they
     * see the current list.
     */
    private var adapter: DefaultRecyclerAdapter<InvoiceData, ItemFapiaoBinding>? = null

    companion object {
        /**
         * Extra key under which the selected InvoiceData is returned as JSON.
         */
        val RESULT_DATA_NAME = "result_data"

        /**
         * When bean is null, no "bean" extra is written, so initView finds nothing to load.
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>, bean: List<InvoiceData>? = null) {
            val bundle = Bundle()
            bean?.let {
                bundle.putString("bean", GsonUtils.toJson(it))
            }
            UIUtilsSl.startActivityForResult(laucher, FapiaoSelectActivity::class.java, bundle)
        }
    }

    override fun initView() {
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object : BaseAdapterInterface<InvoiceData, ItemFapiaoBinding> {
                override fun setData(
                    itemViewBinding: ItemFapiaoBinding,
                    item: InvoiceData,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // The detail block shows only for the default row of a type other than "1".
                    // For example, default "1" with type "3" is shown, while type "1" stays
                    // hidden.
                    itemViewBinding.rlInfo.isGone = !(item.is_default == "1" && item.type != "1")
                    val onCheckedChangeListener =
                        MaterialButton.OnCheckedChangeListener { buttonView, isChecked ->
                            if (item.is_default == "1" && isChecked) return@OnCheckedChangeListener
                            if (item.is_default == "0" && !isChecked) return@OnCheckedChangeListener
                            // Only one invoice may be the default: clear the first other default found
                            run clearOtherDefault@{
                                adapter?.data?.forEachIndexed { index, invoiceData ->
                                    if (invoiceData.is_default == "1" && index != layoutPosition) {
                                        invoiceData.is_default = "0"
                                        adapter?.notifyItemChanged(index)
                                        return@clearOtherDefault
                                    } else if (invoiceData.is_default == "1" && index == layoutPosition && !isChecked) {
                                        itemViewBinding.cbDefault.isChecked = true
                                        return@OnCheckedChangeListener
                                    }
                                }
                            }
                            // Reached only after any other default was cleared. The info block is
                            // then refreshed to match the new state.
                            item.is_default = if (isChecked) "1" else "0"
                            itemViewBinding.rlInfo.isGone =
                                !(item.is_default == "1" && item.type != "1")
                        }
                    // The listener is kept in the tag so a recycled view can drop the previous item's one
                    (itemViewBinding.cbDefault.tag as? MaterialButton.OnCheckedChangeListener)?.let {
                        itemViewBinding.cbDefault.removeOnCheckedChangeListener(it)
                    }
                    itemViewBinding.cbDefault.tag = onCheckedChangeListener
                    itemViewBinding.cbDefault.isChecked = item.is_default == "1"
                    // The listener is added after the initial isChecked, so binding a row does not
                    // count as a user change.
                    itemViewBinding.cbDefault.addOnCheckedChangeListener(onCheckedChangeListener)
                    itemViewBinding.cbDefault.text = item.name
                    // Address, phone, bank and account fields appear only for type "3", the same
                    // type the submit check requires them for.
                    itemViewBinding.tvAddress.isGone = item.type != "3"
                    itemViewBinding.tvPhone.isGone = item.type != "3"
                    itemViewBinding.tvKhyh.isGone = item.type != "3"
                    itemViewBinding.tvYhzh.isGone = item.type != "3"

                    itemViewBinding.tvFptt.setText(
                        item.bean?.invoice_header,
                        {
                            // Each edit callback creates the InvoiceBean on first write, so input
                            // is kept even for items that arrived without one.
                            item.bean = item.bean ?: InvoiceBean()
                            item.bean?.invoice_header = it
                        })
                    // Each option is marked from order_type. Choosing index 0 stores "1" and index
                    // 1 stores "2".
                    itemViewBinding.tvFpnr.setData(
                        arrayListOf(
                            AttrValue(if (item.bean?.order_type == "1") 1 else 0, "商品明细"),
                            AttrValue(if (item.bean?.order_type == "2") 1 else 0, "商品类别")
                        )
                    ) {
                        item.bean = item.bean ?: InvoiceBean()
                        item.bean?.order_type = (it + 1).toString()
                    }
                    itemViewBinding.tvNsrsbm.setText(
                        item.bean?.invoice_number,
                        {
                            item.bean = item.bean ?: InvoiceBean()
                            item.bean?.invoice_number = it
                        }
                    )
                    itemViewBinding.tvAddress.setText(
                        item.bean?.address,
                        {
                            item.bean = item.bean ?: InvoiceBean()
                            item.bean?.address = it
                        }
                    )

                    itemViewBinding.tvPhone.setText(
                        UIUtilsSl.formatPhone(item.bean?.tel ?: "", " "),
                        {
                            item.bean = item.bean ?: InvoiceBean()
                            // Spaces used for display are stripped before storing. For example,
                            // "138 0000 0000" is stored as "13800000000".
                            item.bean?.tel = it.trim().replace(" ", "")
                        }
                    )

                    itemViewBinding.tvKhyh.setText(
                        item.bean?.bank,
                        {
                            item.bean = item.bean ?: InvoiceBean()
                            item.bean?.bank = it
                        }
                    )
                    itemViewBinding.tvYhzh.setText(
                        UIUtilsSl.formatPhone(item.bean?.bank_number ?: "", " ", false),
                        {
                            item.bean = item.bean ?: InvoiceBean()
                            // The account number is stored without the display spaces, like the
                            // phone.
                            item.bean?.bank_number = it.trim().replace(" ", "")
                        }
                    )
                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): ItemFapiaoBinding =
                    ItemFapiaoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            },
            null,
            R.drawable.fenge_line_10_tran
        )

        // Restores the list that goHere put in the "bean" extra.
        GsonUtils.fromJsonArray<InvoiceData>(intent.getStringExtra("bean"), InvoiceData::class.java)
            ?.let {
                adapter?.setList(it)
            }
    }

    override fun initListener() {
        super.initListener()
        binding.rlMainBottom.setOnClickListener {
            // Only the first row with is_default "1" is submitted.
            val data = adapter?.data?.firstOrNull { it.is_default == "1" }
            // Type "1" skips all field checks. If no row is default, data is null, so data?.type
            // is not "1" and the header check stops the submit.
            if (data?.type != "1") {
                if (data?.bean?.invoice_header.isNullOrBlank()) {
                    showToast("发票抬头不能为空")
                    return@setOnClickListener
                }
                // Only a missing choice is rejected here. Any order_type string set by the choice
                // callback passes.
                if (data?.bean?.order_type == null) {
                    showToast("请选择发票内容")
                    return@setOnClickListener
                }
                if (data?.bean?.invoice_number.isNullOrBlank()) {
                    showToast("纳税人识别号不能为空")
                    return@setOnClickListener
                }
                // Inside this branch data is non-null, so the four extra fields are read without a
                // safe call.
                if (data?.type == "3") {
                    if (data.bean?.address.isNullOrBlank()) {
                        showToast("地址不能为空")
                        return@setOnClickListener
                    }
                    if (data.bean?.tel.isNullOrBlank()) {
                        showToast("电话不能为空")
                        return@setOnClickListener
                    }
                    if (data.bean?.bank.isNullOrBlank()) {
                        showToast("开户银行不能为空")
                        return@setOnClickListener
                    }
                    if (data.bean?.bank_number.isNullOrBlank()) {
                        showToast("银行账号不能为空")
                        return@setOnClickListener
                    }
                }
            }
            // RESULT_OK is always set once this point is reached. The JSON extra is added only
            // when a default row exists.
            Intent().apply {
                data?.let {
                    putExtra(RESULT_DATA_NAME, GsonUtils.toJson(it))
                }
                setResult(RESULT_OK, this)
            }
            finish()
        }
    }

}
