/*
 * Binds the confirmation panel for creating a purchase or refund order around an
 * OrderCreateInfoModel. Remark edits are copied into the model as they happen, so cancel and
 * submit hand the caller a model that already holds them, with a flag telling the two apart. The
 * time row only notifies timeListener. The shown time is read from the model on refreshView, so
 * the caller should refresh after changing it.
 */
package com.jaldabex.module.cgkc.stock.holder

import android.text.Editable
import android.text.TextWatcher

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.cgkc.databinding.ViewOrderCreatConfirmBinding
import com.jaldabex.module.cgkc.purchase.CreateOrderType
import com.jaldabex.module.cgkc.purchase.OrderCreateInfoModel

import tools.shenle.slbaseandroid.baseall.BaseHolderSl

class OrderCreateConfirmHolder(
    activitySl: BaseMVVMActivity<*, *>,
    callback: (Boolean, OrderCreateInfoModel?) -> Unit,
    timeListener: () -> Unit
) : BaseHolderSl<ViewOrderCreatConfirmBinding, OrderCreateInfoModel>(activitySl) {

    override fun getViewBinding(): ViewOrderCreatConfirmBinding {
        return ViewOrderCreatConfirmBinding.inflate(activity.layoutInflater)
    }

    init {
        binding.tvCancel.setOnClickListener {
            callback.invoke(false, data)
        }
        binding.tvSubmit.setOnClickListener {
            callback.invoke(true, data)
        }
        binding.rltTime.setOnClickListener {
            timeListener.invoke()
        }
        binding.etRemark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit; when data is null the text is dropped.
                data?.remark = s.toString()
            }
        })
    }

    override fun refreshView() {
        binding.tvTime.text = data?.time
        // Both branches fill the same views and differ only in captions; any other type leaves the
        // previous texts in place.
        when(data?.createOrderType){
            CreateOrderType.Purchase->{
                binding.tvMoneyTip.text="采购金额"
                binding.tvNumberTip.text="采购数量"
                binding.tvTimeTip.text="采购时间"
                binding.tvMoney.text = data?.money
                // A null number gives null text, which shows as empty.
                binding.tvNumber.text = data?.number?.toString()
            }
            CreateOrderType.Refund->{
                binding.tvMoneyTip.text="退货金额"
                binding.tvNumberTip.text="退货数量"
                binding.tvTimeTip.text="退货时间"
                binding.tvMoney.text = data?.money
                binding.tvNumber.text = data?.number?.toString()
            }
            else->{

            }
        }
    }
}
