/*
 * Drives a form screen that creates a new coupon, edits an existing one, or shows one read-only,
 * as chosen by the coupon_id and enableEdit extras that goHere puts in the launch bundle. initData
 * copies coupon_id into the view model, and initView reads it to set the title and lock fields, so
 * the id must be set before initView runs. initListener wires the pickers, date dialogs and
 * quantity controls; for an existing coupon it also calls onRefresh, and the yhqDetailM observer
 * then fills every field. The widgets' dealerText values and visibility hold the form state, which
 * showTimeView and changeHy switch between modes. enableSave checks that state and copies it into
 * the view model before preview or saveYhq.
 */
package com.jaldabex.module.dealer.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaldabex.library.base.activity.BaseMVVMActivity
import tools.shenle.slbaseandroid.baseall.getExtra
import com.jaldabex.library.base.showDate
import tools.shenle.slbaseandroid.baseall.viewBinding
import com.jaldabex.module.dealer.databinding.ActivityDealerCreateYhqBinding
import com.jaldabex.module.dealer.viewmodel.DealerCreateYhqViewModel
import com.valvoza.shuzhigyl.bean.DealerGoods
import com.valvoza.shuzhigyl.bean.DealerYhqDetailBean

import java.util.Calendar

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.baseall.extensions.is0Start
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.BaseBottomListPop
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * Implements MultiplesStatusViewInterface by handing over the layout's LoadingLayout; the title
 * and field states come from coupon_id and enableEdit, not from a separate mode field.
 */
class DealerCreateYhqActivity :
    BaseMVVMActivity<DealerCreateYhqViewModel, ActivityDealerCreateYhqBinding>(), MultiplesStatusViewInterface {
    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView
    override val binding by viewBinding<ActivityDealerCreateYhqBinding>()
    override val mViewModel by viewModel<DealerCreateYhqViewModel>()
    /**
     * The five bottom popups start as null and are built on the first click of their field; later
     * clicks call showPopupWindow on the same instance, so the item list is set only once.
     */
    private var slectPop: BaseBottomListPop? = null
    private var slectTypePop: BaseBottomListPop? = null
    private var slectYhspPop: BaseBottomListPop? = null
    private var slectZsPop: BaseBottomListPop? = null
    private var slectTimePop: BaseBottomListPop? = null
    private val mainStatus = true
    /**
     * Read from the intent extras, with a default of true; false turns the screen into view-only
     * mode, which hides the submit row and the quantity stepper.
     */
    val enableEdit: Boolean by getExtra("enableEdit", true)

    companion object {
        // A null coupon_id opens a new coupon. A non-null id with enableEdit true opens edit mode,
        // and a non-null id with false opens view mode. For example, goHere("42", false) shows
        // coupon 42 read-only.
        fun goHere(coupon_id: String? = null, enableEdit: Boolean = true) {
            val bundle = Bundle()
            bundle.putString("coupon_id", coupon_id)
            bundle.putBoolean("enableEdit", enableEdit)
            UIUtilsSl.startActivity(DealerCreateYhqActivity::class.java, bundle)
        }
    }

    override val isMainStatus: Boolean get() {
        return mainStatus
    }

    override fun initData() {
        super.initData()
        // initView decides the mode from this value, so it has to be set before that method runs.
        mViewModel.coupon_id = intent.getStringExtra("coupon_id")
    }

    override fun initView() {
        super.initView()
        // An empty string counts as a new coupon, the same as null.
        val isSee = !mViewModel.coupon_id.isNullOrEmpty()
        if (isSee) {
            if (enableEdit) {
                binding.tvTitleTop.text = "编辑优惠券"
            } else {
                binding.tvTitleTop.text = "查看优惠券"
            }
        } else {
            binding.tvTitleTop.text = "新建优惠券"
            // New coupons load nothing (onRefresh runs only when coupon_id is present), so the
            // load state is set to success directly.
            mViewModel.loadState.value = LoadState.Success()
        }

        binding.tvGo.visibility = if (isSee) View.VISIBLE else View.GONE
        binding.tvLimitDw.visibility = if (enableEdit) View.VISIBLE else View.GONE
        binding.llSubmit.visibility = if (enableEdit) View.VISIBLE else View.GONE
        binding.llXl.visibility = if (enableEdit) View.VISIBLE else View.GONE
        binding.tvSeeXl.visibility = if (!enableEdit) View.VISIBLE else View.GONE
        // Once a coupon exists, the fields that define its content are locked. The grant deadline,
        // use end time and total quantity below stay editable whenever enableEdit is true.
        binding.dvYhqType.setEnabled(!isSee)
        binding.dvYhqName.setEnabled(!isSee)
        binding.dvYhqPrice.setEnabled(!isSee)
        binding.dvYhqSymk.setEnabled(!isSee)
        if (!enableEdit) {
            // In view mode the unit labels are cleared; the detail observer appends "元" to the
            // money texts instead.
            binding.dvYhqPrice.dealerDwName = null
            binding.dvYhqSymk.dealerDwName = null
        }
        binding.dvYhqSysp.setEnabled(!isSee)
        binding.dvSelectGoodsName.setEnabled(!isSee)
        binding.dvSelectZssz.setEnabled(!isSee)
        binding.dvYhqUseTime.setEnabled(!isSee)
        binding.dvYhqYxq.setEnabled(!isSee)
        binding.dvYhqStartTime.setEnabled(!isSee)
        binding.dvYhqYxqEnd.setEnabled(enableEdit)
        binding.dvYhqEndTime.setEnabled(enableEdit)
        binding.dvYhqAllNum.setEnabled(enableEdit)
    }

    override fun initListener() {
        super.initListener()
        binding.tvGo.setOnClickListenerOnce {
            if (enableSave()) {
                // The bean is built from view-model values that enableSave has just filled in.
                // shop_name and logo come only from the loaded detail, so they are null for a
                // coupon that has not been loaded.
                DealerYhqPreviewActivity.goHere(
                    DealerYhqDetailBean(
                        coupon_name = mViewModel.coupon_name,
                        money = mViewModel.money,
                        shop_name = mViewModel.yhqDetailM.value?.shop_name,
                        logo = mViewModel.yhqDetailM.value?.logo,
                        status = mViewModel.status,
                        goods_sku_id = mViewModel.goods_sku_id
                    )
                )
            }
        }
        val submitText = binding.llSubmit
        submitText.setOnClickListenerOnce {
            // The focus moves to the submit row first, and the 50 ms delay lets that focus change
            // be handled before the fields are validated.
            binding.llSubmit.getFocus()
            UIUtilsSl.postDelayed({
                if (enableSave()) {
                    // The previous dialog is passed back in so it can be reused. is_show was set
                    // by enableSave a moment earlier, so the warning text matches the display
                    // option chosen: "0" gives the not-shown-publicly message.
                    submitTc = showMsgTC(
                        mContext,
                        submitTc,
                        { mViewModel.saveYhq() },
                        if (mViewModel.is_show == "0") {
                            "确认后优惠券将不公开展示，\n需要将优惠券发放给用户才可领取"
                        } else {
                            "确认后优惠券将公开展示，\n用户看到后可以直接领取优惠券"
                        }
                    )
                }
            }, 50)
        }
        binding.dvYhqType.setOnClickListener {
            if (null == slectTypePop) {
                slectTypePop = object : BaseBottomListPop(mContext) {
                    override fun onItemClick(item: String, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        // The member item maps to "membership" and every other item maps to
                        // "normal"; changeHy then adjusts the time mode, the display lock and the
                        // distribution block.
                        mViewModel.type = if (item == "会员权益券(仅会员使用)") {
                            "membership"
                        } else {
                            "normal"
                        }
                        changeHy(item == "会员权益券(仅会员使用)")
                        binding.dvYhqType.dealerText = item
                        slectTypePop?.dismiss()
                    }
                }
                slectTypePop?.show(arrayListOf(
                    "会员权益券(仅会员使用)",
                    "通用券(所有客户使用)",
                ))
            } else {
                slectTypePop?.showPopupWindow()
            }
        }
        binding.dvYhqSysp.setOnClickListener {
            if (null == slectYhspPop) {
                slectYhspPop = object : BaseBottomListPop(mContext) {
                    override fun onItemClick(item: String, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        // Choosing all goods fills the goods label. Choosing some goods blanks it,
                        // so enableSave and the price listener reject the form until goods are
                        // picked.
                        val isall = item == "全部商品"
                        mViewModel.isAllGoods = isall
                        if (isall) {
                            binding.dvSelectGoodsName.dealerText = "全部商品"
                        } else {
                            binding.dvSelectGoodsName.dealerText = ""
                        }
                        binding.dvYhqSysp.dealerText = item
                        slectYhspPop?.dismiss()
                    }
                }
                slectYhspPop?.show(arrayListOf(
                    "全部商品",
                    "部分商品",
                ))
            } else {
                slectYhspPop?.showPopupWindow()
            }
        }
        // The form starts in all-goods mode; in edit and view modes the detail observer overwrites
        // both labels.
        binding.dvYhqSysp.dealerText = "全部商品"
        binding.dvSelectGoodsName.dealerText = "全部商品"
        val selectGoodsName = binding.dvSelectGoodsName
        selectGoodsName.setOnClickListenerOnce {
            // In all-goods mode this field picks a goods scope label, which enableSave turns into
            // status. Otherwise a new coupon opens the selector, with its result going to
            // requestGoodsLauncher, while an existing coupon opens a display-only list of
            // goodsList.
            if (mViewModel.isAllGoods) {
                if (null == slectPop) {
                    slectPop = object : BaseBottomListPop(mContext) {
                        override fun onItemClick(item: String, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                            binding.dvSelectGoodsName.dealerText = item
                            slectPop?.dismiss()
                        }
                    }
                    slectPop?.show(arrayListOf(
                        "全部商品",
                        "门店商品",
                        "推广带货商品",
                    ))
                } else {
                    slectPop?.showPopupWindow()
                }
            } else {
                if (mViewModel.coupon_id.isNullOrEmpty()) {
                    DealerSelectGoodsActivity.goHere(0, requestGoodsLauncher, null, mViewModel.goodsList, 0)
                } else {
                    DealerSelectGoodsShowActivity.goHere(mViewModel.goodsList)
                }
            }
        }
        // A non-blank price is cleared straight away if the goods label is empty, so the amount
        // cannot be entered before the goods are chosen.
        binding.dvYhqPrice.setChangeListener {
            if (!it.isNullOrBlank()) {
                if (binding.dvSelectGoodsName.dealerText.isNullOrEmpty()) {
                    showTsTc("您还未选择商品，请选择商品后再填写金额")
                    binding.dvYhqPrice.dealerText = ""
                }
            }
        }
        binding.dvSelectZssz.setOnClickListenerOnce {
            if (null == slectZsPop) {
                slectZsPop = object : BaseBottomListPop(mContext) {
                    override fun onItemClick(item: String, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        binding.dvSelectZssz.dealerText = item
                        slectZsPop?.dismiss()
                    }
                }
                slectZsPop?.show(arrayListOf(
                    "公开展示",
                    "不公开展示",
                ))
            } else {
                slectZsPop?.showPopupWindow()
            }
        }
        binding.dvYhqUseTime.setOnClickListenerOnce {
            // Member coupons are pinned to the from-claim-day mode by changeHy, so this picker is
            // ignored for them.
            if (mViewModel.type == "membership") {
                return@setOnClickListenerOnce
            }
            if (null == slectTimePop) {
                slectTimePop = object : BaseBottomListPop(mContext) {
                    override fun onItemClick(item: String, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        showTimeView(item)
                        slectTimePop?.dismiss()
                    }
                }
                slectTimePop?.show(arrayListOf(
                    "固定时间",
                    "领取当日开始计算有效时间",
                ))
            } else {
                slectTimePop?.showPopupWindow()
            }
        }

        val dvYhqYxqEnd = binding.dvYhqYxqEnd
        dvYhqYxqEnd.setOnClickListenerOnce {
            // With no deadline set, the dialog starts at now plus one day and one minute, so
            // picking the default value right away still passes the 24-hour check below.
            val calendar: Calendar = Calendar.getInstance()
            if (binding.dvYhqYxqEnd.dealerText.isNullOrEmpty()) {
                calendar.timeInMillis = System.currentTimeMillis() + 60 * 1000 + 1000 * 60 * 60 * 24
            } else {
                calendar.timeInMillis =
                    TimeUtil.getStringToDate(binding.dvYhqYxqEnd.dealerText, "yyyy-MM-dd HH:mm")
            }
            showDate(mContext, null, "yyyy-MM-dd HH:mm", booleanArrayOf(true, true, true, true, true, false), calendar) { date -> //选中事件回调
                val input = date.time - System.currentTimeMillis()
                // Integer division truncates the hours, so a deadline 23 h 59 min away gives 23
                // and is rejected, while one 24 h 0 min away gives 24 and is accepted.
                val hours = input / (1000 * 60 * 60)
                if (hours < 24) {
                    showTsTc("领取截止时间至少设置在1天后")
                } else {
                    binding.dvYhqYxqEnd.dealerText = TimeUtil.get(date, "yyyy-MM-dd HH:mm")
                }
            }
        }
        val dvYhqStartTime = binding.dvYhqStartTime
        dvYhqStartTime.setOnClickListenerOnce {
            val calendar: Calendar = Calendar.getInstance()
            if (binding.dvYhqStartTime.dealerText.isNullOrEmpty()) {
                // The default start is now plus 11 minutes, one minute above the 10-minute minimum
                // that the callback checks.
                calendar.timeInMillis = System.currentTimeMillis() + 60 * 1000 + 10 * 1000 * 60
            } else {
                calendar.timeInMillis =
                    TimeUtil.getStringToDate(binding.dvYhqStartTime.dealerText, "yyyy-MM-dd HH:mm")
            }
            showDate(mContext, null, "yyyy-MM-dd HH:mm", booleanArrayOf(true, true, true, true, true, false), calendar) { date -> //选中事件回调
                val input = date.time - System.currentTimeMillis()
                val minutes = input / (1000 * 60)
                if (minutes < 10) {
                    showTsTc("开始时间至少设置在10分钟后")
                } else if (!binding.dvYhqEndTime.dealerText.isNullOrEmpty() && (TimeUtil.getStringToDate(binding.dvYhqEndTime.dealerText, "yyyy-MM-dd HH:mm") - date.time) / (1000 * 60) < 60) {
                    showTsTc("结束时间至少设置在开始时间1小时后")
                } else {
                    binding.dvYhqStartTime.dealerText = TimeUtil.get(date, "yyyy-MM-dd HH:mm")
                }
            }
        }
        val dvYhqEndTime = binding.dvYhqEndTime
        dvYhqEndTime.setOnClickListenerOnce {
            // The end time is measured from the start time, so it cannot be picked until a start
            // exists; its default is the start plus 61 minutes.
            val startTime = binding.dvYhqStartTime.dealerText
            if (startTime.isNullOrEmpty()) {
                showTsTc("请先设置开始时间")
                return@setOnClickListenerOnce
            }
            val calendar: Calendar = Calendar.getInstance()
            if (binding.dvYhqEndTime.dealerText.isNullOrEmpty()) {
                calendar.timeInMillis =
                    TimeUtil.getStringToDate(startTime) + 60 * 1000 + 1000 * 60 * 60
            } else {
                calendar.timeInMillis =
                    TimeUtil.getStringToDate(binding.dvYhqEndTime.dealerText, "yyyy-MM-dd HH:mm")
            }
            showDate(mContext, null, "yyyy-MM-dd HH:mm", booleanArrayOf(true, true, true, true, true, false), calendar) { date -> //选中事件回调
                val input = date.time - TimeUtil.getStringToDate(startTime)
                // For example, a start of 10:00 and an end of 10:59 give 59 minutes, which is
                // rejected; an end of 11:00 gives 60 and is accepted.
                val minutes = input / (1000 * 60)
                if (minutes < 60) {
                    showTsTc("结束时间至少设置在开始时间1小时后")
                } else {
                    binding.dvYhqEndTime.dealerText = TimeUtil.get(date, "yyyy-MM-dd HH:mm")
                }
            }
        }
        binding.ivItemCut.setOnClickListener {
            // Both stepper buttons do nothing but show the toast until the total quantity field
            // passes isEmptyAnd0.
            if (UIUtilsSl.isEmptyAnd0(binding.dvYhqAllNum.dealerText)) {
                showToast("发放总量为必填项，且至少为1！")
                return@setOnClickListener
            }
            // Text that does not parse counts as 0, and the result is clamped to 1, so "" goes 0 →
            // -1 → 1.
            var num = 0
            try {
                num = binding.etItemNum.text.toString().toInt()
            } catch (e: Exception) {
            }
            num--
            if (num < 1) num = 1
            binding.etItemNum.setText(num.toString())
        }
        binding.ivItemAdd.setOnClickListener {
            if (UIUtilsSl.isEmptyAnd0(binding.dvYhqAllNum.dealerText)) {
                showToast("发放总量为必填项，且至少为1！")
                return@setOnClickListener
            }
            // Adding has no upper clamp here; the text watcher enforces the limit. With a total of
            // 5 and the text at 5, this writes 6, and the watcher shows the toast and writes 5
            // back.
            var num = 0
            try {
                num = binding.etItemNum.text.toString().toInt()
            } catch (e: Exception) {
            }
            num++
            binding.etItemNum.setText(num.toString())
        }
        // Each setText inside afterTextChanged runs this watcher again on the new text. In view
        // mode the watcher does nothing, so the loaded restrict_number stays as it is.
        binding.etItemNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (enableEdit) {
                    // With no total, any text except "1" is reset to "1". The != "1" test stops
                    // the nested call, which sees "1", from resetting it again.
                    if (s.toString() != "1" && UIUtilsSl.isEmptyAnd0(binding.dvYhqAllNum.dealerText)) {
                        binding.etItemNum.setText("1")
                        showToast("发放总量为必填项，且至少为1！")
                        return
                    }
                    // Text that does not parse, such as an empty field, is treated as 1.
                    var num = 1
                    try {
                        num = s.toString().toInt()
                    } catch (ignoreException: Exception) {
                    }
                    // When is0Start holds, the first character is dropped and the nested call
                    // checks the shorter text.
                    if (s.is0Start()) {
                        binding.etItemNum.setText(s.toString().substring(1))
                    } else {
                        // The minus button is enabled only while the limit is above 1.
                        binding.ivItemCut.isEnabled = num > 1
                        if (!UIUtilsSl.isEmptyAnd0(binding.dvYhqAllNum.dealerText)) {
                            // The plus button stays enabled while the limit is no more than the
                            // total. A larger value above 1 is stepped back by one, and the nested
                            // call checks it again.
                            val enable = num <= binding.dvYhqAllNum.dealerText!!.toInt()
                            binding.ivItemAdd.isEnabled = enable
                            if (!enable) {
                                if (num > 1) {
                                    showToast("限领数不能大于发放总量")
                                    binding.etItemNum.setText((num - 1).toString())
                                }
                            }
                        } else {
                            binding.ivItemAdd.isEnabled = true
                        }
                    }
                }
            }
        })
        mViewModel.yhqDetailM.observe(this) {
            // A blank goods_sku_id means the coupon covers all goods; coupon_type "1" means a
            // member coupon.
            val isAllGoods = it.goods_sku_id.isNullOrBlank()
            changeHy(it.coupon_type == "1")
            binding.dvYhqType.dealerText = if (it.coupon_type == "1") {
                "会员权益券(仅会员使用)"
            } else {
                "通用券(所有客户使用)"
            }
            // The type is derived from the label set just above, so it follows the same mapping as
            // the type popup.
            mViewModel.type = if (binding.dvYhqType.dealerText == "会员权益券(仅会员使用)") {
                "membership"
            } else {
                "normal"
            }
            binding.dvYhqSysp.dealerText = if (isAllGoods) "全部商品" else "部分商品"
            if (isAllGoods) {
                // This maps status "0"/"1"/"2" to the scope labels, the reverse of the mapping in
                // enableSave.
                binding.dvSelectGoodsName.dealerText =
                    when (it.status) {
                        "0" -> "全部商品"
                        "1" -> "门店商品"
                        "2" -> "推广带货商品"
                        else -> "未知状态" + it.status
                    }
            } else {
                binding.dvSelectGoodsName.dealerText = "已选择"
            }
            // goodsList is replaced rather than appended to, so a refresh does not duplicate
            // entries.
            mViewModel.goodsList.clear()
            it.goods_list?.let { it1 ->
                mViewModel.goodsList.addAll(it1)
            }
            binding.dvSelectZssz.dealerText = if (it.is_show == "1") "公开展示" else "不公开展示"
            binding.dvYhqAllNum.dealerText = it.grant_amount
            binding.etItemNum.setText(it.restrict_number)
            binding.tvSeeXl.text = it.restrict_number + "次"
            binding.dvYhqName.dealerText = it.coupon_name
            // Only view mode adds the unit to the amounts, matching the unit labels cleared in
            // initView.
            binding.dvYhqPrice.dealerText = if (enableEdit) it.money else it.money + "元"
            binding.dvYhqSymk.dealerText = if (enableEdit) it.order_money else it.order_money + "元"
            // An empty or zero effective_days selects the fixed-time mode. showTimeView clears the
            // other mode's fields, so the values below must be assigned after this call.
            showTimeView(if (UIUtilsSl.isEmptyAnd0(it.effective_days)) "固定时间" else "领取当日开始计算有效时间")
            binding.dvYhqYxq.dealerText = it.effective_days
            // The server timestamps are formatted into the same pattern the date dialogs parse
            // back.
            binding.dvYhqYxqEnd.dealerText =
                TimeUtil.getDate2String(it.grant_end_time!!, "yyyy-MM-dd HH:mm")
            binding.dvYhqStartTime.dealerText =
                TimeUtil.getDate2String(it.use_start_time!!, "yyyy-MM-dd HH:mm")
            binding.dvYhqEndTime.dealerText =
                TimeUtil.getDate2String(it.use_end_time!!, "yyyy-MM-dd HH:mm")
        }
        // Only an existing coupon is fetched; the observer above then fills the form.
        if (!mViewModel.coupon_id.isNullOrEmpty()) {
            onRefresh()
        }
    }

    /**
     * The launcher is registered in a property initializer because registerForActivityResult has
     * to be called before the activity is started. The returned JSON array rebuilds goodsList, and
     * goods_sku_id is rebuilt comma-joined, such as "11,12,13".
     */
    private val requestGoodsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                //接收返回的数据
                result.data?.getStringExtra("select_bean")?.let {
                    mViewModel.goods_sku_id = ""
                    mViewModel.goodsList.clear()
                    GsonUtils.fromJsonArray(it, DealerGoods::class.java)?.forEach {
                        mViewModel.goodsList.add(it)
                        if (!mViewModel.goods_sku_id.isNullOrEmpty()) {
                            mViewModel.goods_sku_id += ","
                        }
                        mViewModel.goods_sku_id += it.goods_sku_id
                    }
                }
                // Any OK result marks the goods as chosen, even when the select_bean extra is
                // absent.
                binding.dvSelectGoodsName.dealerText = "已选择"
            }
        }

    /**
     * A member coupon forces the from-claim-day mode, fixes display to public and hides the
     * distribution block llFf. A normal coupon re-enables the display option according to
     * enableEdit and shows the grant deadline only outside the fixed-time mode.
     */
    fun changeHy(isVip: Boolean) {
        if (isVip) {
            showTimeView("领取当日开始计算有效时间", isVip)
            binding.dvSelectZssz.dealerText = "公开展示"
            binding.dvSelectZssz.isEnabled = false
        } else {
            binding.dvSelectZssz.isEnabled = enableEdit
            binding.dvYhqYxqEnd.visibility =
                if (binding.dvYhqUseTime.dealerText == "固定时间") View.GONE else View.VISIBLE
        }
        binding.llFf.visibility = if (isVip) View.GONE else View.VISIBLE
    }

    /**
     * isVip defaults to the current type label. Each mode blanks the other mode's fields so
     * enableSave never reads stale values. Any other item string changes only the use-time label.
     */
    fun showTimeView(item: String, isVip: Boolean = binding.dvYhqType.dealerText == "会员权益券(仅会员使用)") {
        if (item == "固定时间") {
            binding.dvYhqStartTime.visibility = View.VISIBLE
            binding.dvYhqEndTime.visibility = View.VISIBLE
            binding.dvYhqYxq.visibility = View.GONE
            binding.dvYhqYxqEnd.visibility = View.GONE
            binding.dvYhqYxq.dealerText = ""
            binding.dvYhqYxqEnd.dealerText = ""
        } else if (item == "领取当日开始计算有效时间") {
            binding.dvYhqStartTime.visibility = View.GONE
            binding.dvYhqEndTime.visibility = View.GONE
            binding.dvYhqYxq.visibility = View.VISIBLE
            binding.dvYhqYxqEnd.visibility = if (isVip) View.GONE else View.VISIBLE
            binding.dvYhqStartTime.dealerText = ""
            binding.dvYhqEndTime.dealerText = ""
        }
        binding.dvYhqUseTime.dealerText = item
    }

    /**
     * Checks run in a fixed order, and the first failure shows its message and returns false. When
     * all pass, the form is copied into the view model, which both preview and submit rely on.
     */
    private fun enableSave(): Boolean {
        if (binding.dvYhqType.isErrToast(mViewModel)) {
            return false
        }
        if (binding.dvSelectGoodsName.dealerText.isNullOrEmpty()) {
            showTsTc("选择商品为必选项，请填写！")
            return false
        }
        if (binding.dvSelectZssz.dealerText.isNullOrEmpty()) {
            showTsTc("展示设置必选项，请选择！")
            return false
        }
        if (binding.dvYhqName.dealerText.isNullOrEmpty()) {
            showTsTc("优惠券名称为必填项，请选择！")
            return false
        }
        if (binding.dvYhqPrice.dealerText.isNullOrEmpty()) {
            showTsTc("优惠金额名称为必填项，请选择！")
            return false
        }
        if (binding.dvYhqSymk.dealerText.isNullOrEmpty()) {
            showTsTc("使用门槛必选项，请选择！")
            return false
        }
        if (binding.dvYhqUseTime.dealerText.isNullOrEmpty()) {
            showTsTc("用券时间为必选项，请选择！")
            return false
        }
        // The total quantity is required only while the distribution block is visible, which means
        // only for normal coupons.
        if (binding.llFf.visibility == View.VISIBLE && UIUtilsSl.isEmptyAnd0(binding.dvYhqAllNum.dealerText)) {
            showTsTc("发放总量为必填项，且至少为1！")
            return false
        }
        // In fixed-time mode both times are required. In the other mode the validity days are
        // required, plus the grant deadline when the distribution block shows.
        if (binding.dvYhqUseTime.dealerText == ("固定时间")) {
            if (binding.dvYhqStartTime.dealerText.isNullOrEmpty()) {
                showTsTc("开始时间为必选项，请选择！")
                return false
            }
            if (binding.dvYhqEndTime.dealerText.isNullOrEmpty()) {
                showTsTc("结束时间为必选项，请选择！")
                return false
            }
        } else {
            if (UIUtilsSl.isEmptyAnd0(binding.dvYhqYxq.dealerText)) {
                showTsTc("有效天数为必填项，且至少为1天！")
                return false
            }
            if (binding.llFf.visibility == View.VISIBLE && binding.dvYhqYxqEnd.dealerText.isNullOrEmpty()) {
                showTsTc("领取截止时间为必选项，请选择！")
                return false
            }
        }
        mViewModel.coupon_name = binding.dvYhqName.dealerText

        val startTime =
            TimeUtil.getStringToDate(binding.dvYhqStartTime.dealerText, "yyyy-MM-dd HH:mm")
        // A start time already in the past is moved to now; for example, a 09:00 start validated
        // at 09:05 is sent as 09:05.
        mViewModel.use_start_time =
            if (startTime >= System.currentTimeMillis()) startTime else System.currentTimeMillis()
        mViewModel.use_end_time =
            TimeUtil.getStringToDate(binding.dvYhqEndTime.dealerText, "yyyy-MM-dd HH:mm")
        // Granting starts at validation time. It ends at the chosen deadline when that field is
        // visible, and otherwise at the use end time.
        mViewModel.grant_start_time = System.currentTimeMillis() //领取开始时间
        mViewModel.grant_end_time =
            if (binding.dvYhqYxqEnd.visibility == View.VISIBLE)
                TimeUtil.getStringToDate(binding.dvYhqYxqEnd.dealerText, "yyyy-MM-dd HH:mm")
            else
                mViewModel.use_end_time //领取结束时间

        mViewModel.is_show = if (binding.dvSelectZssz.dealerText == ("公开展示")) "1" else "0"

        // A blank total, such as for member coupons whose distribution block is hidden, is sent as
        // "0".
        mViewModel.grant_amount = binding.dvYhqAllNum.dealerText.takeUnless { it.isNullOrBlank() } ?: "0"
        mViewModel.money = binding.dvYhqPrice.dealerText
        mViewModel.restrict_number = binding.etItemNum.text.toString()
        mViewModel.order_money = binding.dvYhqSymk.dealerText
        mViewModel.effective_days = binding.dvYhqYxq.dealerText

        // status is set only for all-goods coupons, using the reverse of the observer's mapping;
        // for chosen goods it is null, and goods_sku_id comes from the selector result.
        if (mViewModel.isAllGoods) {
            mViewModel.status = when (binding.dvSelectGoodsName.dealerText) {
                "门店商品" -> "1"
                "推广带货商品" -> "2"
                else -> "0"
            }
        } else {
            mViewModel.status = null
        }
        return true
    }

    override fun onRefresh() {
        // The result reaches the form through the yhqDetailM observer.
        mViewModel.getYhqInfo()
    }

    /**
     * Kept so that showMsgTC can reuse the confirmation dialog on later submits.
     */
    private var submitTc: BaseMessageDialog? = null
}
