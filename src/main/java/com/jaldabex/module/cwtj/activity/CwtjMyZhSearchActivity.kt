/*
 * Lets the user set a start date, an end date and an income/expense type as filter values, then
 * returns them to the caller as an activity result. Incoming extras seed the view model and the
 * three row views. Each row's click handler updates the view model and its row text. Values go
 * back only when the bottom confirm action is tapped, and the other bottom action resets them in
 * place.
 */
package com.jaldabex.module.cwtj.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.cwtj.databinding.CwtjActivityMyzhSearchBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjMyzhDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.showDate
import tools.shenle.slbaseandroid.tool.BaseBottomListPop
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class CwtjMyZhSearchActivity : BaseMVVMActivity<CwtjMyzhDetailViewModel, CwtjActivityMyzhSearchBinding>(){

    companion object {

        /**
         * Result extra keys. goHere and initData use the same literal strings for the incoming
         * extras, so values travel out and back under one set of names.
         */
        val RESULT_DATA_START_TIME = "start_time"
        val RESULT_DATA_END_TIME = "end_time"
        val RESULT_DATA_TYPE = "type"

        /**
         * Times are expected as decimal epoch-millisecond strings, since initData parses them with
         * toLong. A null argument leaves that filter unset. Type is "1", "2" or null.
         */
        fun goHere(
            laucher: ActivityResultLauncher<Intent>,
            start_time: String?,
            end_time: String?,
            type: String?
        ) {
            val bundle = Bundle()
            bundle.putString("start_time", start_time)
            bundle.putString("end_time", end_time)
            bundle.putString("type", type)
            UIUtilsSl.startActivityForResult(
                laucher,
                CwtjMyZhSearchActivity::class.java,
                bundle
            )
        }
    }

    override val binding: CwtjActivityMyzhSearchBinding by lazy {
        CwtjActivityMyzhSearchBinding.inflate(layoutInflater)
    }

    override val mViewModel: CwtjMyzhDetailViewModel by viewModel { parametersOf() }

    override val isMainStatus: Boolean = true

    private var startTc: TimePickerView? = null
    private var endTc: TimePickerView? = null

    var slectTypePop: BaseBottomListPop? = null

    override fun initData() {
        super.initData()
        // A missing extra leaves the view model field as it was. A non-numeric string would make
        // toLong throw. For example, "1700000000000" is stored as that Long and shown in
        // yyyy-MM-dd form.
        val start_time = intent.getStringExtra("start_time")
        start_time?.let {
            mViewModel.start_time = start_time.toLong()
            binding.dstStart.dealerText = TimeUtil.getDate2String(start_time.toLong(),"yyyy-MM-dd")
        }

        val end_time = intent.getStringExtra("end_time")
        end_time?.let {
            mViewModel.end_time = end_time.toLong()
            binding.dstEnd.dealerText = TimeUtil.getDate2String(end_time.toLong(),"yyyy-MM-dd")
        }

        // Any type other than "1" or "2", null included, is shown with the all label, while the
        // view model keeps the raw value.
        val type = intent.getStringExtra("type")
        mViewModel.type = type
        binding.dstType.dealerText = (when(type) {
            "1" -> "支出"
            "2" -> "收入"
            else -> "全部"
        })
    }

    override fun initView() {
        binding.dstStart.setOnClickListener {
            // The previously built picker is passed back in and the returned one is kept, so later
            // taps reuse one picker per field. The callback stores the picked value's time on the
            // view model.
            startTc = showDate(
                mContext,
                binding.dstStart.getTextView(),
                "yyyy-MM-dd",
                tc_ = startTc
            ) {
                mViewModel.start_time = it.time
            }
        }
        binding.dstEnd.setOnClickListener {
            endTc = showDate(
                mContext,
                binding.dstEnd.getTextView(),
                "yyyy-MM-dd",
                tc_ = endTc
            ) {
                mViewModel.end_time = it.time
            }
        }
        binding.dstType.setOnClickListener {
            // The popup is built on the first tap with its three labels and only reshown
            // afterwards, so its items are set once.
            if (slectTypePop == null) {
                slectTypePop = object : BaseBottomListPop(mContext){
                    override fun onItemClick(
                        item: String,
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        // Maps the tapped label back to the codes initData reads: expense gives
                        // "1", income gives "2", and all or any other label gives null, which
                        // clears the type filter.
                        mViewModel.type = when(item){
                            "全部" -> null
                            "支出" -> "1"
                            "收入" -> "2"
                            else -> null
                        }
                        binding.dstType.dealerText = item
                        slectTypePop?.dismiss()
                    }
                }
                slectTypePop?.show(arrayListOf("全部", "收入", "支出"))
            }else{
                slectTypePop?.showPopupWindow()
            }
        }
        // Unset values are put as null extras. Times go back as the same millisecond strings
        // goHere accepts. For example, with only income chosen, the result holds null start, null
        // end and type "2".
        binding.dstBottom.setOnClickListener {
            val intent = Intent()
            intent.putExtra(RESULT_DATA_START_TIME,mViewModel.start_time?.toString())
            intent.putExtra(RESULT_DATA_END_TIME,mViewModel.end_time?.toString())
            intent.putExtra(RESULT_DATA_TYPE,mViewModel.type)
            setResult(RESULT_OK,intent)
            finish()
        }
        // Reset clears the view model and the rows but does not finish, so the cleared filter
        // reaches the caller only after a later confirm.
        binding.dstBottom.setOtherOnClickListener {
            mViewModel.start_time = null
            mViewModel.end_time = null
            mViewModel.type = null
            binding.dstStart.dealerText = null
            binding.dstEnd.dealerText = null
            binding.dstType.dealerText = "全部"
        }
    }
}
