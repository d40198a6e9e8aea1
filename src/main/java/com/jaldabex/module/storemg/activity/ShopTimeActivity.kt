/*
 * Lets the user pick a shop's opening and closing times as HH:mm and sends them for saving. The
 * caller passes the current hours as one comma-separated string, which initView splits to prefill
 * the start and end fields. Both fields open the same hour-minute picker. The end picker needs a
 * start time first and refuses picks earlier than the start. Saving hands both field texts to the
 * view model's editShopName.
 */
package com.jaldabex.module.storemg.activity

import android.os.Bundle
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.showDate
import com.jaldabex.module.storemg.databinding.StoremgActivityShoptimeBinding
import com.jaldabex.module.storemg.viewmodel.ShopTimeActivityViewModel
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.getViewModel
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class ShopTimeActivity : BaseMVVMActivity<ShopTimeActivityViewModel, StoremgActivityShoptimeBinding>() {

    companion object {
        /**
         * business_hours is read as "start,end", for example "09:00,18:00"; null is allowed and
         * leaves both fields blank.
         */
        fun goHere(business_hours:String?) {
            val bundle = Bundle()
            bundle.putString("business_hours",business_hours)
            UIUtilsSl.startActivity(ShopTimeActivity::class.java, bundle)
        }
    }

    override val binding: StoremgActivityShoptimeBinding by lazy {
        StoremgActivityShoptimeBinding.inflate(layoutInflater)
    }
    override val mViewModel: ShopTimeActivityViewModel by lazy {
        getViewModel()
    }

    override fun initView() {
        super.initView()


        val business_hours = intent.getStringExtra("business_hours")
        val list = business_hours?.split(",")
        // Prefills only when the split gives at least two parts: "09:00" alone, or null, leaves
        // both fields empty, and any parts after the second are ignored.
        if((list?.size ?: 0) >= 2 ){
            binding.tvStartTime.dealerText = list?.get(0)
            binding.tvEndTime.dealerText = list?.get(1)
        }

        binding.tvStartTime.setOnClickListenerOnce {
            val myCalendar: Calendar = Calendar.getInstance()
            // With no start text the picker opens 11 minutes from now (10 min + 1 min = 660,000
            // ms); otherwise it opens at the current start text parsed with "HH:mm".
            myCalendar.timeInMillis= if(binding.tvStartTime.dealerText.isNullOrEmpty()){
                System.currentTimeMillis() + 1000 * 60 * 10 + 1000 * 60
            }else{
                TimeUtil.getStringToDate(binding.tvStartTime.dealerText,"HH:mm")
            }
            showDate(
                mContext,
                null,
                "HH:mm",
                booleanArrayOf(false, false, false, true, true, false),
                myCalendar
            ) { date ->
                binding.tvStartTime.dealerText = TimeUtil.get(date, "HH:mm")
            }
        }
        binding.tvEndTime.setOnClickListenerOnce {
            val startText = binding.tvStartTime.dealerText
            // The end time can only be picked after a start is set, because both its default and
            // its check use startText.
            if (startText.isNullOrEmpty()){
                showTsTc("请先设置开始时间")
            }else{
                val myCalendar: Calendar = Calendar.getInstance()
                myCalendar.timeInMillis =
                    if( binding.tvEndTime.dealerText.isNullOrEmpty()){
                        // With no end text the picker opens 61 minutes (3,600,000 + 60,000 ms)
                        // after the start time.
                        TimeUtil.getStringToDate(startText) + 1000 * 60 * 60 + 1000 * 60
                    }else{
                        TimeUtil.getStringToDate(binding.tvEndTime.dealerText,"HH:mm")

                    }

                    showDate(
                        mContext,
                        null,
                        "HH:mm",
                        booleanArrayOf(false, false, false, true, true, false),
                        myCalendar
                    ) { date ->
                            if(date.time<TimeUtil.getStringToDate(startText,"HH:mm")){
                                showTsTc("结束时间应晚于开始时间")
                            }else{
                                binding.tvEndTime.dealerText = TimeUtil.get(date, "HH:mm")
                            }

                        }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        binding.tvSave.setOnClickListenerOnce {
            // The start and end fields' current texts are passed, in that order, as strings.
            mViewModel.editShopName(binding.tvStartTime.dealerText.toString(),binding.tvEndTime.dealerText.toString())
        }
    }
}
