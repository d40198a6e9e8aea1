/*
 * Binds a confirmation panel for creating an outbound or inbound stock order, showing the quantity
 * and captions picked by the model's type. Cancel and submit both report to the callback with a
 * flag, the model's time and the typed remark. Tapping the time row opens a date picker that
 * starts from the model's time, or from now when that is empty. The chosen value is written back
 * into the model.
 */
package com.jaldabex.module.cgkc.stock.holder

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.cgkc.databinding.CgkcViewOutInOrderCreatConfirmBinding
import com.jaldabex.module.cgkc.stock.CgkcOutInOrderCreateConfirmModel

import java.util.Calendar

import tools.shenle.slbaseandroid.baseall.BaseHolderSl
import tools.shenle.slbaseandroid.baseall.showDate
import tools.shenle.slbaseandroid.tool.TimeUtil

class CgkcOutInOrderCreateConfirmHolder(
    activitySl: BaseMVVMActivity<*, *>,
    timeListener: () -> Unit,
    callback: (Boolean, String?, String?) -> Unit
) : BaseHolderSl<CgkcViewOutInOrderCreatConfirmBinding, CgkcOutInOrderCreateConfirmModel>(
    activitySl
) {

    override fun getViewBinding(): CgkcViewOutInOrderCreatConfirmBinding {
        return CgkcViewOutInOrderCreatConfirmBinding.inflate(activity.layoutInflater)
    }

    init {
        // These fields are set once, from whatever data holds at construction; refreshView does
        // not redo them.
        binding.tvOutNumber.text = data?.number
        // type 0: outbound, 1: inbound
        data?.type?.let {
            when (it) {
                0 -> {
                    binding.tvOutNumberTip.text = "出库数量"
                    binding.tvOutTimeTip.text = "出库时间"
                }
                1 -> {
                    binding.tvOutNumberTip.text = "入库数量"
                    binding.tvOutTimeTip.text = "入库时间"
                }
            }
        }
        binding.tvCancel.setOnClickListener {
            // The Boolean tells cancel (false) from submit (true); the remark is read from the
            // field at tap time.
            callback.invoke(false, data?.time, binding.etRemark.text.toString())
        }
        binding.tvSubmit.setOnClickListener {
            callback.invoke(true, data?.time, binding.etRemark.text.toString())
        }
        binding.rltTime.setOnClickListener {
            val instance = Calendar.getInstance()
            // Parsing here and formatting in back use the same pattern, so a value picked earlier
            // is where the picker starts next time.
            val time =
                if (data?.time.isNullOrEmpty()) System.currentTimeMillis()
                else TimeUtil.getStringToDate(data?.time, "yyyy-MM-dd HH:mm")
            instance.timeInMillis = time
            showDate(activitySl, 
                binding.tvOutTime,
                "yyyy-MM-dd HH:mm",
                booleanArrayOf(true, true, true, true, true, false),
                null,
                instance,
                {

                },
                0,
                binding.rltRoot,
                back = { data?.time = TimeUtil.get(it, "yyyy-MM-dd HH:mm") }
            )
        }
    }

    override fun refreshView() {

    }
}
