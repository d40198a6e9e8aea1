/*
 * Lets the user pick a start and end date-time for an activity period and returns both to the
 * caller. goHere launches the screen with optional millisecond times, and initData copies them
 * into startDatas/endDatas, the view model strings and the two text fields. The two field click
 * handlers open date pickers and validate each pick against the current time and the other end,
 * keeping fields, view model and timestamps in step. Start must be set before end can be picked.
 * The save click packs both timestamps into the activity result.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResultLauncher

import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.showDate
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.databinding.StoremgActivityShopFurnishChoseTimeBinding
import com.jaldabex.module.storemg.viewmodel.ShopPosterActivityViewModel

import java.util.Calendar

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class ShopFurnishActivityChoseTimeActivity : BaseMVVMActivity<ShopPosterActivityViewModel,StoremgActivityShopFurnishChoseTimeBinding>(),
    View.OnClickListener {

    override val binding: StoremgActivityShopFurnishChoseTimeBinding by lazy {
        StoremgActivityShopFurnishChoseTimeBinding.inflate(layoutInflater)
    }
    override val mViewModel: ShopPosterActivityViewModel by viewModel()

    /**
     * Chosen start and end as epoch milliseconds; 0 means nothing chosen yet, which the validation
     * and initData both rely on.
     */
    var startDatas: Long=0
    var endDatas: Long=0

    companion object {
        const val RESULT_START_TIME = "startTime"
        const val RESULT_END_TIME  = "endTime"
        /**
         * A null time is left out of the bundle, so initData reads it as 0 and treats it as unset.
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>, startTime: Long? = null, endTime: Long? = null) {
            val bundle = Bundle()
            startTime?.let { bundle.putLong(RESULT_START_TIME, it) }
            endTime?.let { bundle.putLong(RESULT_END_TIME, it) }
            UIUtilsSl.startActivityForResult(
                laucher,
                ShopFurnishActivityChoseTimeActivity::class.java,
                bundle
            )
        }
    }


    /**
     * Restores a previous selection passed in by goHere; a 0 extra leaves that field empty.
     */
    override fun initData() {
        super.initData()
        val longExtra = intent.getLongExtra(RESULT_START_TIME, 0)
        if (longExtra!=0L){
            startDatas=longExtra
            mViewModel.startTime=TimeUtil.getDate2String(longExtra,"yyyy-MM-dd HH:mm")
            binding.tvStartTime.dealerText = mViewModel.startTime
        }
        val longExtra1 = intent.getLongExtra(RESULT_END_TIME, 0)
        if (longExtra1!=0L){
            endDatas=longExtra1
            mViewModel.endTime=TimeUtil.getDate2String(longExtra1,"yyyy-MM-dd HH:mm")
            binding.tvEndTime.dealerText = mViewModel.endTime
        }
    }

    override fun initView() {
        val inCludeTitle = binding.includeTitle
        inCludeTitle.tvSure.text=""
        inCludeTitle.tvTitleTop.text="活动期限"
    }

    override fun initListener() {
        binding.apply {
            // Back and save are routed to onClick through this activity as the listener.
            includeTitle.ivBack.setOnClickListenerOnce(this@ShopFurnishActivityChoseTimeActivity)
            llSave.setOnClickListenerOnce(this@ShopFurnishActivityChoseTimeActivity)
            tvStartTime.setOnClickListenerOnce {
                val calendar = Calendar.getInstance()
                // Without a chosen start, the picker opens 11 minutes from now
                calendar.timeInMillis = if (binding.tvStartTime.dealerText.isNullOrEmpty()) System.currentTimeMillis()+(10 * 60 * 1000)+(1 * 60 * 1000) else TimeUtil.getStringToDate(binding.tvStartTime.dealerText,"yyyy-MM-dd HH:mm")
                showDate(mContext, null, "yyyy-MM-dd HH:mm", booleanArrayOf(true, true, true, true, true,false), calendar = calendar) {
                    // Integer division truncates to whole minutes, so a pick 9 min 59 s ahead
                    // gives 599000/1000/60 = 9 and is rejected, while 10 min 0 s gives 10 and
                    // passes.
                    if ((((it.time - System.currentTimeMillis()) / 1000)/60)<10){
                        showTsTc("开始时间至少设置在10分钟后")
                        return@showDate
                    }
                    // A new start is refused if it is at or after an end already chosen.
                    if (endDatas != 0L && it.time >= endDatas){
                        showTsTc("结束时间不能早于开始时间")
                        return@showDate
                    }
                    startDatas = it.time
                    mViewModel.startTime=TimeUtil.get(it,"yyyy-MM-dd HH:mm")
                    binding.tvStartTime.dealerText = mViewModel.startTime
                }
            }
            tvEndTime.setOnClickListenerOnce {
                val startText = tvStartTime.dealerText
                // The end check is measured from the start text, so no end can be picked until a
                // start exists.
                if (startText.isNullOrEmpty()){
                    showTsTc("请先设置开始时间")
                    return@setOnClickListenerOnce
                }
                val calendar = Calendar.getInstance()
                // Without a chosen end, the picker opens 61 minutes after the start
                calendar.timeInMillis = if (binding.tvEndTime.dealerText.isNullOrEmpty()) TimeUtil.getStringToDate(startText)+(1 * 60 * 60 * 1000)+(1 * 60 * 1000) else TimeUtil.getStringToDate(binding.tvEndTime.dealerText,"yyyy-MM-dd HH:mm")
                showDate(mContext, null, "yyyy-MM-dd HH:mm", booleanArrayOf(true, true, true, true, true,false), calendar = calendar) {
                    // End must be at least 60 whole minutes after start. With a start of 10:00, an
                    // end of 10:59 gives 59 and is rejected, while 11:00 gives 60 and is accepted.
                    if ((((it.time - TimeUtil.getStringToDate(startText)) / 1000)/60)<60){
                        showTsTc("结束时间不得小于开始时间")
                        return@showDate
                    }
                    mViewModel.endTime=TimeUtil.get(it,"yyyy-MM-dd HH:mm")
                    binding.tvEndTime.dealerText = TimeUtil.get(it,"yyyy-MM-dd HH:mm")

                    mViewModel.endTime=TimeUtil.get(it,"yyyy-MM-dd HH:mm")
                    binding.tvEndTime.dealerText = TimeUtil.get(it,"yyyy-MM-dd HH:mm")

                    // If the start field came from text but startDatas is still 0, the end stays
                    // displayed but endDatas is not updated.
                    if (startDatas==0L){
                        ToastUtils.showShortToast(this@ShopFurnishActivityChoseTimeActivity,"请先选择开始时间")
                        return@showDate
                    }

                    endDatas  = it.time
                    if (endDatas> startDatas) {
                        mViewModel.endTime = TimeUtil.get(it, "yyyy-MM-dd HH:mm")
                        binding.tvEndTime.dealerText = TimeUtil.get(it, "yyyy-MM-dd HH:mm")
                        return@showDate
                    } else {
                        // Clearing endDatas keeps the start picker from checking against this
                        // rejected end.
                        endDatas = 0
                        ToastUtils.showShortToast(
                            this@ShopFurnishActivityChoseTimeActivity,
                            "结束时间不能早于开始时间"
                        )
                        return@showDate
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_back->onBackPressed()
            R.id.ll_save->{
                val intent = Intent()
                // The result carries formatted date strings with seconds under the same keys
                // goHere uses for incoming millisecond longs, so the caller reads them as strings.
                intent.putExtra(RESULT_START_TIME, TimeUtil.getDate2String(startDatas,"yyyy-MM-dd HH:mm:ss"))
                intent.putExtra(RESULT_END_TIME, TimeUtil.getDate2String(endDatas,"yyyy-MM-dd HH:mm:ss"))
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }
}
