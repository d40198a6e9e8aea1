/*
 * A filter screen for a list. It pre-fills three start/end date pairs and a membership checkbox
 * from a JSON string passed in the intent, and it checks each date the user picks against the
 * current time and against its pair. On confirm, it serializes the fields into a string map and
 * posts the JSON on the LiveEventBus channel "notify_khgl_list_select_user", then closes. Callers
 * open it through goHere, which uses the same "selecttimestr" extra key that initView reads. A
 * posted string can therefore be passed back in to restore the form.
 */
package com.jaldabex.module.khdp.activity

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.collection.ArrayMap
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.showDate
import com.jaldabex.module.khdp.bean.KhgSelectUserBean
import com.jaldabex.module.khdp.databinding.KhglActivitySelectUserBinding
import com.jaldabex.module.khdp.viewmodel.KhdpListViewModel
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * Builds all click handlers in initView. The three date pairs follow one pattern: a start picker
 * that refuses future dates, and an end picker that needs a start and stays between that start and
 * now.
 */
class KhglSelectUserActivity : BaseMVVMActivity<KhdpListViewModel, KhglActivitySelectUserBinding>(),
    MultiplesStatusViewInterface {

    override val isMainStatus: Boolean
        get() = true

    /**
     * Inflated on first access, so the view tree exists once initView touches any field.
     */
    override val binding by lazy {
        KhglActivitySelectUserBinding.inflate(
            layoutInflater
        )
    }

    override val mViewModel by viewModel<KhdpListViewModel>()

    /**
     * Hands the multipleStatusView layout from the binding to the status-view interface.
     */
    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    override fun initView() {
        super.initView()
        // Loading is marked successful right away, because initView sends no request before
        // showing the form.
        mViewModel.loadState.value = LoadState.Success()

        // Null when goHere was given null; it is kept on the view model so the raw string outlives
        // this method.
        mViewModel.selecttimestr = intent.getStringExtra("selecttimestr")

        // A null or empty extra leaves every field blank and the checkbox as the layout sets it.
        if (!mViewModel.selecttimestr.isNullOrEmpty()) {
            // The result is handled as nullable; if it is null, each field below is set to null
            // text.
            val parseObject = GsonUtils.fromJson(
                mViewModel.selecttimestr,
                KhgSelectUserBean::class.java
            )
            binding.sTimeS.text = parseObject?.last_cost_time_start
            binding.sTimeE.text = parseObject?.last_cost_time_end
            binding.khTimeS.text = parseObject?.create_time_start
            binding.khTimeE.text = parseObject?.create_time_end
            binding.hyTimeS.text = parseObject?.membership_time_start
            binding.hyTimeE.text = parseObject?.membership_time_end
            // Checked only for a non-empty value other than "0". For example, "1" checks the box,
            // while "0", "" or a missing bean leave it unchecked. This mirrors the "1"/"0" written
            // on confirm.
            binding.cbIshy.isChecked =
                !parseObject?.is_membership.isNullOrEmpty() && parseObject?.is_membership != "0"
        }

        /**
         * 日期选择
         * */
        binding.sTimeS.setOnClickListenerOnce {
            // The picker opens on today when the field is empty, otherwise on the date parsed from
            // the field's "yyyy-MM-dd" text.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis =
                if (binding.sTimeS.text.isNullOrEmpty()) System.currentTimeMillis() else TimeUtil.getStringToDate(
                    binding.sTimeS.text.toString(),
                    "yyyy-MM-dd"
                )


            showDate(
                mContext,
                null,
                "yyyy-MM-dd",
                booleanArrayOf(true, true, true, false, false, false),
                calendar
            ) { date ->
                val subtract = (date.time - System.currentTimeMillis()) / (1000 * 60)
                // The difference is in whole minutes, and integer division truncates it. A pick 30
                // seconds ahead gives 0 and is accepted, while a pick for tomorrow gives about
                // 1440 and is refused. Only dates at least one full minute in the future are
                // rejected.
                if (subtract > 0) {
                    showTsTc("请设置正确的开始时间")
                } else {
                    binding.sTimeS.text = TimeUtil.get(date, "yyyy-MM-dd")
                }
            }

        }

        // The end date depends on the start, so the picker is blocked until a start exists.
        binding.sTimeE.setOnClickListenerOnce {
            val startText = binding.sTimeS.text
            if (startText.isNullOrEmpty()) {
                showTsTc("请先设置开始时间")
            } else {
                val calendar = Calendar.getInstance()
                // With no end yet, the picker opens at the parsed start plus 3,600,000 + 60,000 =
                // 3,660,000 ms, which is one hour and one minute after the start. The start is
                // parsed here with the one-argument overload, not the "yyyy-MM-dd" one.
                calendar.timeInMillis = if (binding.sTimeE.text.isNullOrEmpty()) (TimeUtil.getStringToDate(
                    startText.toString()
                ) + 1000 * 60 * 60 + 1000 * 60) else TimeUtil.getStringToDate(
                    binding.sTimeE.text.toString(),
                    "yyyy-MM-dd"
                )

                // The picked date is turned into a string and parsed back with "yyyy-MM-dd" before
                // it is compared. It is refused if that value is less than the start or greater
                // than the current time. An end on the same day as the start gives a difference of
                // 0 and passes.
                showDate(
                    mContext,
                    null,
                    "yyyy-MM-dd",
                    booleanArrayOf(true, true, true, false, false, false),
                    calendar
                ) { date ->
                    //小于开始时间 大于当前时间 不允许
                    if (TimeUtil.getStringToDate(
                            TimeUtil.getChinaDateTime(date.time),
                            "yyyy-MM-dd"
                        ) -
                        TimeUtil.getStringToDate(startText.toString(), "yyyy-MM-dd") < 0 ||
                        TimeUtil.getStringToDate(
                            TimeUtil.getChinaDateTime(date.time),
                            "yyyy-MM-dd"
                        ) - System.currentTimeMillis() > 0
                    ) {
                        // These lines log the three values the check compared, and only when the
                        // pick is refused.
                        LogUtils.d("------date----${date.time}")
                        LogUtils.d("-----currentTimeMillis-----${System.currentTimeMillis()}")
                        LogUtils.d("----startText------${TimeUtil.getStringToDate(startText.toString(), "yyyy-MM-dd")}")
                        showTsTc("请检查开始和结束时间范围")
                    } else {
                        // Only an accepted date is written, so a refused pick keeps the previous
                        // end.
                        binding.sTimeE.text = TimeUtil.get(date, "yyyy-MM-dd")
                    }
                }
            }
        }

        /**
         * 开户日期选择
         */

        binding.khTimeS.setOnClickListenerOnce {
            // The account-date start repeats the last-cost start logic: it opens on today or on
            // the stored date and refuses dates a minute or more ahead.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis =
                if (binding.khTimeS.text.isNullOrEmpty()) System.currentTimeMillis() else TimeUtil.getStringToDate(
                    binding.khTimeS.text.toString(),
                    "yyyy-MM-dd"
                )

            showDate(
                mContext,
                null,
                "yyyy-MM-dd",
                booleanArrayOf(true, true, true, false, false, false),
                calendar
            ) { date ->
                val subtract = (date.time - System.currentTimeMillis()) / (1000 * 60)
                // This is the same truncated-minute test as the first start picker.
                if (subtract > 0) {
                    showTsTc("请设置正确的开始时间")
                } else {
                    binding.khTimeS.text = TimeUtil.get(date, "yyyy-MM-dd")
                }
            }

        }

        // The account-date end repeats the first end picker, reading its start from khTimeS.
        binding.khTimeE.setOnClickListenerOnce {
            val startText = binding.khTimeS.text
            if (startText.isNullOrEmpty()) {
                showTsTc("请先设置开始时间")
            } else {
                val calendar = Calendar.getInstance()
                // With no end yet, the default is again the start plus one hour and one minute.
                calendar.timeInMillis = if (binding.khTimeE.text.isNullOrEmpty()) (TimeUtil.getStringToDate(
                    startText.toString()
                ) + 1000 * 60 * 60 + 1000 * 60) else TimeUtil.getStringToDate(
                    binding.khTimeE.text.toString(),
                    "yyyy-MM-dd"
                )

                showDate(
                    mContext,
                    null,
                    "yyyy-MM-dd",
                    booleanArrayOf(true, true, true, false, false, false),
                    calendar
                ) { date ->
                    //小于开始时间 大于当前时间 不允许
                    if (TimeUtil.getStringToDate(
                            TimeUtil.getChinaDateTime(date.time),
                            "yyyy-MM-dd"
                        ) -
                        TimeUtil.getStringToDate(startText.toString(), "yyyy-MM-dd") < 0 ||
                        TimeUtil.getStringToDate(
                            TimeUtil.getChinaDateTime(date.time),
                            "yyyy-MM-dd"
                        ) - System.currentTimeMillis() > 0
                    ) {
                        // The check is the same as above, but without the debug logging.
                        showTsTc("请检查开始和结束时间范围")
                    } else {
                        binding.khTimeE.text = TimeUtil.get(date, "yyyy-MM-dd")
                    }
                }
            }
        }


        /**
         * 会员日期选择
         */
        binding.hyTimeS.setOnClickListenerOnce {
            // The membership start follows the same pattern and checks as the other two start
            // pickers.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis =
                if (binding.hyTimeS.text.isNullOrEmpty()) System.currentTimeMillis() else TimeUtil.getStringToDate(
                    binding.hyTimeS.text.toString(),
                    "yyyy-MM-dd"
                )

            showDate(
                mContext,
                null,
                "yyyy-MM-dd",
                booleanArrayOf(true, true, true, false, false, false),
                calendar
            ) { date ->
                val subtract = (date.time - System.currentTimeMillis()) / (1000 * 60)
                if (subtract > 0) {
                    showTsTc("请设置正确的开始时间")
                } else {
                    binding.hyTimeS.text = TimeUtil.get(date, "yyyy-MM-dd")
                }
            }

        }

        // The membership end reads its start from hyTimeS and is validated like the other end
        // pickers.
        binding.hyTimeE.setOnClickListenerOnce {
            val startText = binding.hyTimeS.text
            if (startText.isNullOrEmpty()) {
                showTsTc("请先设置开始时间")
            } else {
                val calendar = Calendar.getInstance()
                // The default opening value uses the same offset of 3,660,000 ms after the start.
                calendar.timeInMillis = if (binding.hyTimeE.text.isNullOrEmpty()) (TimeUtil.getStringToDate(
                    startText.toString()
                ) + 1000 * 60 * 60 + 1000 * 60) else TimeUtil.getStringToDate(
                    binding.hyTimeE.text.toString(),
                    "yyyy-MM-dd"
                )

                showDate(
                    mContext,
                    null,
                    "yyyy-MM-dd",
                    booleanArrayOf(true, true, true, false, false, false),
                    calendar
                ) { date ->
                    //小于开始时间 大于当前时间 不允许
                    if (TimeUtil.getStringToDate(
                            TimeUtil.getChinaDateTime(date.time),
                            "yyyy-MM-dd"
                        ) -
                        TimeUtil.getStringToDate(startText.toString(), "yyyy-MM-dd") < 0 ||
                        TimeUtil.getStringToDate(
                            TimeUtil.getChinaDateTime(date.time),
                            "yyyy-MM-dd"
                        ) - System.currentTimeMillis() > 0
                    ) {
                        // Out-of-range picks keep the earlier end value.
                        showTsTc("请检查开始和结束时间范围")
                    } else {
                        binding.hyTimeE.text = TimeUtil.get(date, "yyyy-MM-dd")
                    }
                }
            }
        }

        // Reset only clears the form. Nothing is posted and the screen stays open until confirm is
        // pressed.
        binding.tvCz.setOnClickListener {
            binding.sTimeS.text = null
            binding.sTimeE.text = null
            binding.khTimeS.text = null
            binding.khTimeE.text = null
            binding.hyTimeS.text = null
            binding.hyTimeE.text = null
            binding.cbIshy.isChecked = false
        }

        binding.tvOk.setOnClickListener {
            // The keys match the KhgSelectUserBean properties that initView reads, so the posted
            // JSON parses back into the same fields.
            val selectMap = ArrayMap<String, String>()
            // Each field's current text is sent as it is, with no check that both parts of a pair
            // are filled.
            selectMap.put("last_cost_time_start", binding.sTimeS.text.toString())
            selectMap.put("last_cost_time_end", binding.sTimeE.text.toString())
            selectMap.put("create_time_start", binding.khTimeS.text.toString())
            selectMap.put("create_time_end", binding.khTimeE.text.toString())
            selectMap.put("membership_time_start", binding.hyTimeS.text.toString())
            selectMap.put("membership_time_end", binding.hyTimeE.text.toString())
            // Written as "1" or "0" so that the checkbox rule in initView restores the same state.
            selectMap.put("is_membership", if (binding.cbIshy.isChecked) "1" else "0")
            // Subscribers must listen on this exact channel name with a String type to receive the
            // filter.
            LiveEventBus.get<String>("notify_khgl_list_select_user", String::class.java)
                .post(GsonUtils.toJson(selectMap))
            LogUtils.d("--------------${GsonUtils.toJson(selectMap)}")
            // The screen closes only after the post, so the filter is sent before the activity
            // ends.
            finish()
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var overTc: BaseMessageDialog? = null

        /**
         * Pass null or an empty string for a blank form. Pass a JSON string shaped like the one
         * posted on confirm to restore earlier choices.
         */
        fun goHere(selecttimestr: String?) {
            val bundle = Bundle()
            // The key must match the extra name read at the start of initView.
            bundle.putString("selecttimestr", selecttimestr)
            UIUtilsSl.startActivity<KhglSelectUserActivity>(
                bundle
            )
        }
    }


    override fun onRefresh() {

    }


}
