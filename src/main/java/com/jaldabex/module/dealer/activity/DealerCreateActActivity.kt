/*
 * Drives a screen for creating, editing or viewing a dealer order activity. The launch extras
 * decide the mode: with no act_id it presets defaults and one empty tier, otherwise it loads the
 * detail through the view model and fills the form from the mzDetailM observer. Tier rows are
 * DealerCreateActAddGiftHolder views kept in flAdd and found again through each child's tag;
 * gift-goods results from another screen come back through requestGiftLauncher by child index. On
 * submit, enableSave validates the form and copies names, times and tier info into the view model
 * before a confirm dialog calls postMzAddReq.
 */
package com.jaldabex.module.dealer.activity

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.showDate
import com.jaldabex.module.dealer.bean.DealerActSubmitInfo
import com.jaldabex.module.dealer.bean.DealerGiftGoodsInfo
import com.jaldabex.module.dealer.databinding.ActivityDealerCreateActBinding
import com.jaldabex.module.dealer.viewmodel.DealerCreateActViewModel
import com.valvoza.shuzhigyl.bean.DealerGoods
import com.valvoza.shuzhigyl.dealer.holder.DealerCreateActAddGiftHolder
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.BaseBottomListPop
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout
import java.util.ArrayList
import java.util.Calendar

class DealerCreateActActivity :
    BaseMVVMActivity<DealerCreateActViewModel, ActivityDealerCreateActBinding>(),
    MultiplesStatusViewInterface {

    companion object {
        /**
         * Starts this screen with both values put in the bundle; initData and the enableEdit
         * property read them back under the same keys.
         */
        fun goHere(act_id: String? = null, enableEdit: Boolean = true) {
            val bundle = Bundle()
            bundle.putString("act_id", act_id)
            bundle.putBoolean("enableEdit", enableEdit)
            UIUtilsSl.startActivity(
                DealerCreateActActivity::class.java, bundle
            )
        }
    }

    override val binding: ActivityDealerCreateActBinding by lazy {
        ActivityDealerCreateActBinding.inflate(layoutInflater)
    }
    override val mViewModel: DealerCreateActViewModel by viewModel()

    /**
     * A missing extra counts as editable, which matches the default of goHere.
     */
    val enableEdit by lazy { intent.getBooleanExtra("enableEdit", true) }

    /**
     * Each popup is built on its first use and kept for reuse, so its click handler stays bound to
     * this activity for its lifetime.
     */
    var slectOrderTypePop: BaseBottomListPop? = null
    var slectActTypePop: BaseBottomListPop? = null
    var slectTypePop: BaseBottomListPop? = null

    override val isMainStatus = true

    override fun initData() {
        super.initData()
        // This runs before initView, which reads act_id to choose between create mode and edit or
        // view mode.
        mViewModel.act_id = intent.getStringExtra("act_id")
        mViewModel.enableEdit = enableEdit
    }

    override fun initView() {
        super.initView()
        // In create mode no detail is fetched, so the load state is set to success directly and
        // the view-model codes are preset to match the labels shown: order_type 1, ac_type_id 3
        // and type_id 1, plus one empty tier row.
        if (mViewModel.act_id.isNullOrEmpty()) {
            binding.tvTitleTop.text = "新建订单活动"
            mViewModel.loadState.value = LoadState.Success()
            binding.dvSelectOrderType.dealerText = "全部商品订单"
            mViewModel.order_type = "1"
            binding.dvSelectActType.dealerText = "订单满减"
            mViewModel.ac_type_id = "3"
            binding.dvMzType.dealerText = "阶梯满减"
            mViewModel.type_id = "1"
            initAddHolder()
        } else {
            if (enableEdit) {
                binding.tvTitleTop.text = "编辑订单活动"
            } else {
                binding.tvTitleTop.text = "查看订单活动"
            }
        }
        // The submit bar is hidden in view-only mode, so nothing on the screen can trigger
        // enableSave or postMzAddReq.
        binding.llSubmit.visibility = if (enableEdit) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun initListener() {
        super.initListener()
        binding.llSubmit.setOnClickListenerOnce {
            // The field check and copy run 50 ms later in a posted callback rather than right
            // away, and the dialog only opens if enableSave passes.
            binding.llSubmit.getFocus()
            UIUtilsSl.postDelayed({
                if (enableSave()) {
                    // 弹窗确认
                    submitTc = mContext.showMsgTC(
                        submitTc,
                        { _: String ->
                            run {
                                // 请求接口
                                mViewModel.postMzAddReq()
                                mViewModel.submitLauncher = this
                            }
                        },
                        if (mViewModel.act_id.isNullOrEmpty()) "确认创建此次活动吗？\n点击确认即可创建成功" else "确认修改此次活动吗？\n点击确认即可修改成功"
                    )
                }
            }, 50)
        }

        binding.dvSelectOrderType.setOnClickListenerOnce {
            // When no popup exists yet, the safe call yields null and the run block builds the
            // popup and shows it with the three labels.
            slectOrderTypePop?.showPopupWindow() ?: kotlin.run {
                slectOrderTypePop = object : BaseBottomListPop(mContext) {
                    override fun onItemClick(
                        item: String,
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int,
                    ) {
                        // The chosen label maps to order_type by position: the first label gives
                        // 1, the second gives 2 and any other gives 3.
                        mViewModel.order_type = if (item == "全部商品订单") {
                            "1"
                        } else if ("门店商品订单" == item) {
                            "2"
                        } else {
                            "3"
                        }
                        binding.dvSelectOrderType.dealerText = item
                        slectOrderTypePop?.dismiss()
                    }
                }
                slectOrderTypePop?.show(arrayListOf("全部商品订单", "门店商品订单", "推广带货商品订单"))
            }
        }

        binding.dvSelectActType.setOnClickListenerOnce {
            slectActTypePop?.showPopupWindow() ?: kotlin.run {
                slectActTypePop = object : BaseBottomListPop(mContext) {
                    override fun onItemClick(
                        item: String,
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int,
                    ) {
                        // The first label gives ac_type_id 1, the second gives 2 and the rest give
                        // 3, matching the when branches used for the discount-mode labels.
                        mViewModel.ac_type_id = if (item == "订单满折") {
                            "1"
                        } else if ("订单满赠" == item) {
                            "2"
                        } else {
                            "3"
                        }
                        binding.dvSelectActType.dealerText = item
                        // Changing the activity type clears the discount mode and every tier row.
                        // The user must then pick a mode again, because enableSave rejects an
                        // empty mode and initAddHolder only runs from that popup.
                        binding.dvMzType.dealerText = ""// 清空
                        binding.flAdd.removeAllViews()
                        slectActTypePop?.dismiss()
                    }
                }
                slectActTypePop?.show(arrayListOf("订单满折", "订单满赠", "订单满减"))
            }
        }

        binding.dvMzStartTime.setOnClickListenerOnce {
            val calendar: Calendar = Calendar.getInstance()
            // With no start time yet, the picker opens 11 minutes ahead, just past the 10-minute
            // minimum checked below.
            calendar.timeInMillis = if (binding.dvMzStartTime.dealerText
                    .isNullOrEmpty()
            ) System.currentTimeMillis() + 10 * 60 * 1000 + 60 * 1000 else TimeUtil.getStringToDate(
                binding.dvMzStartTime.dealerText,
                "yyyy-MM-dd HH:mm"
            )
            mContext.showDate(
                null,
                "yyyy-MM-dd HH:mm",
                booleanArrayOf(true, true, true, true, true, false),
                calendar
            ) {
                // Minutes are truncated toward zero. A pick 5 minutes ahead gives -5, which is
                // greater than -10 and is rejected; a pick 11 minutes ahead gives -11 and is
                // accepted.
                if ((System.currentTimeMillis() - it.time) / 60 / 1000 > -10) {
                    showTsTc("开始时间至少设置在10分钟后")
                    return@showDate
                }
                // An end time that is already set must stay at least 60 whole minutes after the
                // new start; otherwise the start is left unchanged.
                if (!binding.dvMzEndTime.dealerText.isNullOrEmpty() && (TimeUtil.getStringToDate(binding.dvMzEndTime.dealerText, "yyyy-MM-dd HH:mm") - it.time) / 60 / 1000 < 60) {
                    showTsTc("结束时间至少设置在开始时间1小时后")
                    return@showDate
                }
                binding.dvMzStartTime.dealerText = TimeUtil.get(it, "yyyy-MM-dd HH:mm")
            }
        }
        binding.dvMzEndTime.setOnClickListenerOnce {
            val startTime = binding.dvMzStartTime.dealerText
            // The end picker needs a start time, because both its default and its check are
            // measured from that start.
            if (startTime.isNullOrEmpty()) {
                showTsTc("请先设置开始时间")
                return@setOnClickListenerOnce
            }
            val calendar: Calendar = Calendar.getInstance()
            // With no end time yet, the picker opens 61 minutes after the start, just past the
            // one-hour minimum.
            calendar.timeInMillis = if (binding.dvMzEndTime.dealerText
                    .isNullOrEmpty()
            ) TimeUtil.getStringToDate(
                startTime,
            ) + 60 * 60 * 1000 + 60 * 1000 else TimeUtil.getStringToDate(
                binding.dvMzEndTime.dealerText,
                "yyyy-MM-dd HH:mm"
            )
            mContext.showDate(
                null,
                "yyyy-MM-dd HH:mm",
                booleanArrayOf(true, true, true, true, true, false),
                calendar
            ) {
                // The same one-hour rule is applied from the end side, using the start text
                // captured when the picker was opened.
                if ((it.time - TimeUtil.getStringToDate(startTime)) / 60 / 1000 < 60) {
                    showTsTc("结束时间至少设置在开始时间1小时后")
                    return@showDate
                }
                binding.dvMzEndTime.dealerText = TimeUtil.get(it, "yyyy-MM-dd HH:mm")
            }
        }

        // The popup is built once, but its two labels are rebuilt on every tap from the current
        // ac_type_id, so they follow later changes of activity type.
        binding.dvMzType.setOnClickListener {
            if (slectTypePop == null) {
                slectTypePop = object : BaseBottomListPop(mContext) {
                    override fun onItemClick(
                        item: String,
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int,
                    ) {
                        // The label containing the tier marker maps to type_id 1; the other label,
                        // always listed first, maps to 2. Each choice discards the existing tiers
                        // and starts again with one empty row.
                        mViewModel.type_id = if (item.contains("阶梯")) "1" else "2"
                        binding.dvMzType.dealerText = item
                        initAddHolder()
                        slectTypePop?.dismiss()
                    }
                }
            }
            slectTypePop?.show(
                arrayListOf(
                    when (mViewModel.ac_type_id) {
                        "1" -> "普通满折"
                        "2" -> "循环满赠"
                        else -> "循环满减"
                    }, when (mViewModel.ac_type_id) {
                        "1" -> "阶梯满折"
                        "2" -> "阶梯满赠"
                        else -> "阶梯满减"
                    }
                )
            )
        }

        // Fills the form from a loaded detail. A started activity is locked even when editing was
        // requested.
        mViewModel.mzDetailM.observe(this) { bean ->
            val enableEdit = !mViewModel.isBegin && enableEdit
            binding.dvSelectOrderType.isEnabled = enableEdit
            binding.dvSelectActType.isEnabled = enableEdit
            binding.dvActName.isEnabled = enableEdit
            binding.dvMzStartTime.isEnabled = enableEdit
            // Unlike the other fields, this one uses the activity-level flag rather than the local
            // one that also checks isBegin.
            binding.dvMzEndTime.isEnabled = this.enableEdit
            binding.dvMzType.isEnabled = enableEdit

            mViewModel.order_type = bean.order_type
            binding.dvSelectOrderType.dealerText = 
                if (bean.order_type == "1") {
                    "全部商品订单"
                } else if ("2" == bean.order_type) {
                    "门店商品订单"
                } else {
                    "推广带货商品订单"
                }
            
            mViewModel.ac_type_id = bean.ac_type_id
            binding.dvSelectActType.dealerText = 
                if ("1" == bean.ac_type_id) {
                    "订单满折"
                } else if ("2" == bean.ac_type_id) {
                    "订单满赠"
                } else {
                    "订单满减"
                }
            
            // Only the first tier's type_id sets the discount mode. type_id 2 selects the first
            // label of the pair; any other value selects the tiered one.
            mViewModel.type_id = bean.act_info?.get(0)?.type_id
            binding.dvMzType.dealerText = 
                if (mViewModel.ac_type_id == "1") {
                    if (mViewModel.type_id == "2") {
                        "普通满折"
                    } else {
                        "阶梯满折"
                    }
                } else if (mViewModel.ac_type_id == "2") {
                    if (mViewModel.type_id == "2") {
                        "循环满赠"
                    } else {
                        "阶梯满赠"
                    }
                } else {
                    if (mViewModel.type_id == "2") {
                        "循环满减"
                    } else {
                        "阶梯满减"
                    }
                }
            
            binding.dvActName.dealerText = bean.act_name
            // The view model stores both times multiplied by 1000, while the raw bean values are
            // the ones formatted for display.
            mViewModel.start_time = bean.start_time?.times(1000)
            mViewModel.end_time = bean.end_time?.times(1000)
            binding.dvMzStartTime.dealerText = TimeUtil.getDate2String(bean.start_time!!,"yyyy-MM-dd HH:mm")
            binding.dvMzEndTime.dealerText = TimeUtil.getDate2String(bean.end_time!!,"yyyy-MM-dd HH:mm")
            // Old rows are cleared before rebuilding so that a repeated load does not duplicate
            // tiers. Each holder gets the tier id, or 0 when it has none.
            binding.flAdd.removeAllViews()
            bean.act_info?.forEachIndexed { index, info ->
                val holder = DealerCreateActAddGiftHolder(
                    mContext, mViewModel, requestGiftLauncher,
                    info.id ?: "0"
                )
                // Only the first row hides its top view. Every row but the last hides its end
                // view; the last row shows it only when the screen is editable.
                if (index == 0) {
                    holder.hideTopView()
                }
                binding.flAdd.addView(holder.getRootView())
                holder.setData(
                    DealerActSubmitInfo(
                        info.act_info,
                        info.min_money, info.id
                    )
                )
                if (index != bean.act_info!!.size - 1) {
                    holder.hideEndView()
                } else if (this.enableEdit) {
                    holder.hideEndView(false)
                }
            }
        }

        // In edit or view mode this starts the detail request, whose result arrives in the
        // mzDetailM observer above.
        if (!mViewModel.act_id.isNullOrEmpty()) {
            onRefresh()
        }
    }

    /**
     * Replaces all tier rows with one new holder that has no id and its top view hidden, like the
     * first row in a loaded detail.
     */
    fun initAddHolder() {
        binding.flAdd.removeAllViews()
        val holder = DealerCreateActAddGiftHolder(
            mContext, mViewModel, requestGiftLauncher
        )
        holder.hideTopView()
        binding.flAdd.addView(holder.getRootView())
    }

    var submitTc: BaseMessageDialog? = null

    // 送商品回调
    val requestGiftLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val list = ArrayList<DealerGiftGoodsInfo>()
            // tag_index picks the tier row to update and defaults to 0. select_bean holds a JSON
            // array of DealerGoods, and each item becomes a gift entry with goods and sku ids and
            // the literal 1 as its last value.
            val index = result.data?.getIntExtra("tag_index", 0) ?: 0
            result.data?.getStringExtra("select_bean")?.let {
                GsonUtils.fromJsonArray(it, DealerGoods::class.java)?.apply {
                    forEach { bean ->
                        list.add(
                            DealerGiftGoodsInfo(
                                bean.goods_id,
                                bean.goods_sku_id,
                                bean,
                                "1"
                            )
                        )
                    }
                }
            }
            // An index past the current rows, for example after the rows were rebuilt, is ignored.
            // A child whose tag is not a holder is skipped as well.
            if (index < binding.flAdd.childCount) {
                (binding.flAdd.getChildAt(index)).tag?.let {
                    if (it is DealerCreateActAddGiftHolder) {
                        it.setList(list)
                    }
                }
            }
        }
    }

    /**
     * Checks the fields in on-screen order and stops at the first empty one with its own message.
     * Only after all six pass does it rebuild act_info from the tier rows.
     */
    private fun enableSave(): Boolean {
        if (binding.dvSelectOrderType.dealerText
                .isNullOrEmpty()
        ) {
            showTsTc("订单类型为必选项，请选择！")
            return false
        }
        if (binding.dvSelectActType.dealerText
                .isNullOrEmpty()
        ) {
            showTsTc("活动类型为必选项，请选择！")
            return false
        }
        if (binding.dvActName.dealerText.isNullOrEmpty()) {
            showTsTc("活动名称为必填项，请填写！")
            return false
        }
        if (binding.dvMzStartTime.dealerText.isNullOrEmpty()) {
            showTsTc("开始时间为必选项，请选择！")
            return false
        }
        if (binding.dvMzEndTime.dealerText.isNullOrEmpty()) {
            showTsTc("结束时间为必选项，请选择！")
            return false
        }
        if (binding.dvMzType.dealerText.isNullOrEmpty()) {
            showTsTc("优惠方式为必选项，请选择！")
            return false
        }
        // act_info is cleared first so that a submit retried after a failure does not append the
        // tiers twice.
        mViewModel.act_info?.clear()
        (binding.flAdd).let {
            val num = it.childCount
            if (num > 0) {
                for (index in 0 until num) {
                    val view = it.getChildAt(index)
                    view.tag?.let { tag ->
                        if (tag is DealerCreateActAddGiftHolder) {
                            val actInfo = tag.getActInfo()
                            // A row that returns null aborts the save with no message from this
                            // method, leaving act_info partly filled until the next attempt clears
                            // it.
                            if (actInfo == null) {
                                return false
                            } else {
                                if (mViewModel.act_info == null) {
                                    mViewModel.act_info = ArrayList()
                                }
                                mViewModel.act_info!!.add(actInfo)
                            }
                        }
                    }
                }
            }

        }
        mViewModel.act_name = binding.dvActName.dealerText
        // The start time is rewritten only while the activity has not begun. A start in the past
        // is raised to the current time, for example a form start 3 minutes ago becomes now.
        if(!mViewModel.isBegin) {
            val startTime =
                TimeUtil.getStringToDate(binding.dvMzStartTime.dealerText, "yyyy-MM-dd HH:mm")
            mViewModel.start_time =
                if (startTime < (System.currentTimeMillis())
                ) System.currentTimeMillis() else startTime
        }
        mViewModel.end_time =
            TimeUtil.getStringToDate(binding.dvMzEndTime.dealerText, "yyyy-MM-dd HH:mm")
        return true
    }

    /**
     * Supplies the status layout that the loading, error and success states are shown in.
     */
    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusView
    }

    /**
     * Refreshing only re-requests the detail, and the observer then rebuilds the whole form.
     */
    override fun onRefresh() {
        mViewModel.getMzDetail()
    }
}
