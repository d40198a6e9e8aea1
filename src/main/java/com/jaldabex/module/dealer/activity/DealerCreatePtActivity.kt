/*
 * Drives one form for creating, editing, re-publishing or only viewing a group-buy record
 * identified by regiment_id, with DealerCreatePtViewModel holding the values that save() uses.
 * initData copies the launch extras into the view-model's mode flags, and initView and
 * initListener then read those flags to pick the title, the submit visibility and the editable
 * rows. Each row, whether picked through a bottom pop-up, a time picker or a child page answering
 * through an activity-result launcher, writes both a view-model field and the row's dealerText.
 * For an existing record, onRefresh loads the detail and the mzDetailM observer fills every row
 * and field from it. Submitting runs enableSave over the row texts, which also settles the times
 * and price, and only then calls save().
 */
package com.jaldabex.module.dealer.activity

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.bean.AttrValue
import com.jaldabex.library.base.setTextNameAndSpec
import com.jaldabex.module.dealer.bean.DealerPtCttjBean
import com.jaldabex.module.dealer.bean.DealerPtLimitBean
import com.jaldabex.module.dealer.databinding.ActivityDealerCreatePtBinding
import com.jaldabex.module.dealer.viewmodel.DealerCreatePtViewModel
import com.valvoza.shuzhigyl.bean.DealerGoods
import java.util.Calendar
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.data2String
import tools.shenle.slbaseandroid.baseall.extensions.isEmptyOr0
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.extensions.string2Date
import tools.shenle.slbaseandroid.baseall.showDate
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.BaseBottomListPop
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * Acts as its own multiple-status host, handing out binding.multipleStatusView as the loading
 * layout used while the detail loads.
 */
class DealerCreatePtActivity : BaseMVVMActivity<DealerCreatePtViewModel, ActivityDealerCreatePtBinding>(),
    MultiplesStatusViewInterface {

    companion object {
        /**
         * The three Bundle keys must match those read in initData. A null regiment_id opens a new
         * record, enableEdit false gives a read-only view, and isReFabu true re-publishes an
         * existing record with fresh times.
         */
        fun goHere(regiment_id: String? = null, enableEdit: Boolean = true, isReFabu: Boolean = false) {
            Bundle().apply {
                putString("regiment_id", regiment_id)
                putBoolean("enableEdit", enableEdit)
                putBoolean("isReFabu", isReFabu)
                UIUtilsSl.startActivity(DealerCreatePtActivity::class.java, this)
            }
        }
    }

    override val isMainStatus = true

    override fun initData() {
        super.initData()
        // These defaults mirror goHere's, so a launch with no extras behaves as a new, editable,
        // non-republish form.
        mViewModel.regiment_id = intent.getStringExtra("regiment_id")
        mViewModel.enableEdit = intent.getBooleanExtra("enableEdit", true)
        mViewModel.isReFabu = intent.getBooleanExtra("isReFabu", false)
    }

    override fun initView() {
        super.initView()
        // Title precedence is read-only first, then re-publish, then edit or new; for example,
        // enableEdit false with isReFabu true still shows the view title.
        if (!mViewModel.enableEdit) {
            binding.tvTitleTop.text = "查看拼团活动"
        } else {
            if (mViewModel.isReFabu) {
                binding.tvTitleTop.text = "重新发布拼团活动"
            } else {
                if (mViewModel.regiment_id.isNullOrEmpty()) {
                    binding.tvTitleTop.text = "新建拼团活动"
                    mViewModel.loadState.value = LoadState.Success()
                    binding.dvPtLimit.dealerText = "不限购"
                    mViewModel.purchase_limit = "0"
                } else {
                    binding.tvTitleTop.text = "编辑拼团活动"
                }
            }
        }
        binding.llSubmit.visibility = if (!mViewModel.enableEdit) View.GONE else View.VISIBLE
    }

    override fun initListener() {
        super.initListener()
        // With no regiment_id the goods-type rows are filled here, and goods_type "2" matches the
        // first option. Switching type clears the chosen goods, its sku and the price, so a choice
        // made under one type is not carried into the other.
        if (mViewModel.regiment_id == null) {
            binding.dvTypeGoodsName.setData(
                arrayListOf(
                    AttrValue(1, "店铺商品"),
                    AttrValue(0, "推广带货商品")
                )
            ) {
                mViewModel.goods_type = if (it == "店铺商品") "2" else "3"
                binding.dvSelectGoodsName.dealerText = ""
                binding.rlGoodsInfo.visibility = View.GONE
                mViewModel.goods_name = null
                mViewModel.item_name = null
                mViewModel.goods_id = null
                mViewModel.goods_sku_id = null
                binding.dvPtPrice.dealerText = ""
                mViewModel.regiment_price = null
            }
            mViewModel.goods_type = "2"
        }
        // Focus moves to the submit row and validation is posted 50 ms later, so enableSave reads
        // the row texts after that focus change has been handled.
        binding.llSubmit.setOnClickListenerOnce {
            binding.llSubmit.getFocus()
            UIUtilsSl.postDelayed({
                if (enableSave()) {
                    mViewModel.save()
                }
            }, 50)
        }
        binding.dvSelectGoodsName.setOnClickListenerOnce {
            // The current goods_sku_id and goods_type go to the picker, and its answer comes back
            // through requestGoodsLauncher.
            DealerSingleSelectGoodsActivity.goHere(
                4, requestGoodsLauncher, mViewModel.goods_sku_id, mViewModel.goods_type
            )
        }
        binding.dvYf.setOnClickListenerOnce {
            // The pop-up is built on the first click and kept. Later clicks reopen that same
            // instance with showPopupWindow, so the item list is passed only once; "包邮" maps to
            // shipping_fee_type "1" and the other item maps to "2".
            if (yfTypePop == null) {
                yfTypePop = object : BaseBottomListPop(mContext) {
                    override fun onItemClick(
                        item: String,
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        mViewModel.shipping_fee_type = if (item == "包邮") "1" else "2"
                        binding.dvYf.dealerText = item
                        yfTypePop?.dismiss()
                    }
                }
                yfTypePop?.show(arrayListOf("包邮", "使用商品运费"))
            } else {
                yfTypePop?.showPopupWindow()
            }
        }
        binding.dvPsType.setOnClickListenerOnce {
            if (slectTypePop == null) {
                slectTypePop = object : BaseBottomListPop(mContext) {
                    override fun onItemClick(
                        item: String,
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        // Any item other than the first two maps to "shop_shipping". The dvYf row
                        // is hidden only for self-pickup, and hiding it leaves shipping_fee_type
                        // as it was.
                        mViewModel.delivery = if (item == "快递配送") "exp_shipping" else if (item == "到店自提") "user_to_shop" else "shop_shipping"
                        binding.dvPsType.dealerText = item
                        binding.dvYf.visibility = if (item != "到店自提") View.VISIBLE else View.GONE
                        slectTypePop?.dismiss()
                    }
                }
                slectTypePop?.show(arrayListOf("快递配送", "到店自提", "门店配送"))
            } else {
                slectTypePop?.showPopupWindow()
            }
        }
        binding.dvPtNeed.setOnClickListenerOnce {
            // Sends the current condition values, the unit_name from loaded detail (null until a
            // detail has arrived) and enableEdit; the result returns through requestCttjLauncher.
            DealerPtCttjActivity.goHere(requestCttjLauncher,
                bean = DealerPtCttjBean(
                    mViewModel.regiment_type,
                    mViewModel.regiment_num,
                    mViewModel.low_limit,
                    mViewModel.low_limit_num,
                    mViewModel.virtual_person,
                    mViewModel.virtual_person_num,
                    mViewModel.mzDetailM.value?.unit_name
                ), mViewModel.enableEdit
            )
        }
        binding.dvPtLimit.setOnClickListenerOnce {
            // The result returns through requestLimitLauncher; in read-only mode the observer
            // disables this row.
            DealerPtSelectLimitActivity.goHere(requestLimitLauncher,
                bean = DealerPtLimitBean(
                    mViewModel.purchase_limit,
                    mViewModel.purchase_limit_max,
                    mViewModel.purchase_limit_min, showGrzt = true
                )
            )
        }
        binding.dvMzStartTime.setOnClickListenerOnce {
            val nowCal = Calendar.getInstance()
            nowCal.timeInMillis = System.currentTimeMillis()
            val selectCal = Calendar.getInstance()
            // Without a chosen value the picker opens at one hour and one minute from now
            val startTime = binding.dvMzStartTime.dealerText.run {
                if (this.isNullOrEmpty()) {
                    System.currentTimeMillis() + 1 * 60 * 60 * 1000 + 1 * 60 * 1000
                } else {
                    this.string2Date()
                }
            }
            selectCal.timeInMillis = startTime
            // The stored picker is passed back in and replaced, so one instance is reused. The
            // check uses whole minutes from integer division, so a pick 59 min 59 s ahead gives
            // 3,599,000 / 60,000 = 59 and is rejected.
            startDataTc = showDate(
                mContext, null, "yyyy-MM-dd HH:mm:ss", booleanArrayOf(true, true, true, true, true, false), startDataTc, selectCal,
                startDate = nowCal) { date: Date ->
                    if ((date.time - System.currentTimeMillis()) / (60 * 1000) < 60) {
                        showTsTc("开始时间至少设置在1小时后")
                    } else {
                        binding.dvMzStartTime.dealerText = TimeUtil.get(date, "yyyy-MM-dd HH:mm:ss")
                    }
                }
        }
        binding.dvMzEndTime.setOnClickListenerOnce {
            // The end default and the check below both depend on the start text, so the end picker
            // refuses to open without it.
            if (binding.dvMzStartTime.dealerText.isNullOrEmpty()) {
                showTsTc("请先设置开始时间");
                return@setOnClickListenerOnce
            }
            val nowCal = Calendar.getInstance()
            nowCal.timeInMillis = System.currentTimeMillis()
            val startTimeStr = binding.dvMzStartTime.dealerText
            val selectCal = Calendar.getInstance()
            // Without a chosen value the picker opens three days after the start time
            val startTime = binding.dvMzEndTime.dealerText.run {
                if (this.isNullOrEmpty()) {
                    // The offset is 259,200,000 ms; a start of 10:00:00 on one day gives a default
                    // end of 10:00:00 three days later.
                    TimeUtil.getStringToDate(startTimeStr) + 1000 * 60 * 60 * 24 * 3
                } else {
                    this.string2Date()
                }
            }
            selectCal.timeInMillis = startTime
            endDataTc = showDate(mContext, null, "yyyy-MM-dd HH:mm:ss", booleanArrayOf(true, true, true, true, true, false),
                endDataTc, selectCal, startDate = nowCal) { date: Date ->
                    if (date.time - TimeUtil.getStringToDate(startTimeStr) <= 0) {
                        showTsTc("结束时间要设置在开始时间后")
                    } else {
                        binding.dvMzEndTime.dealerText = TimeUtil.get(date, "yyyy-MM-dd HH:mm:ss")
                    }
                }
        }
        mViewModel.mzDetailM.observe(this) {
            binding.dvTypeGoodsName.isEnabled = mViewModel.enableEdit
            binding.dvSelectGoodsName.isEnabled = mViewModel.enableEdit
            binding.dvPtPrice.isEnabled = mViewModel.enableEdit
            binding.dvPsType.isEnabled = mViewModel.enableEdit
            binding.dvYf.isEnabled = mViewModel.enableEdit
            binding.dvPtLimit.isEnabled = mViewModel.enableEdit
            binding.dvMzStartTime.isEnabled = mViewModel.enableEdit
            binding.dvMzEndTime.isEnabled = mViewModel.enableEdit
            if (!mViewModel.enableEdit) {
                binding.dvPtPrice.dealerDwName = null
            }
            binding.dvTypeGoodsName.setData(
                arrayListOf(
                    AttrValue(if (it.is_distribution != "1") 1 else 0, "店铺商品"),
                    AttrValue(if (it.is_distribution == "1") 1 else 0, "推广带货商品")
                ), changeListener = {
                    mViewModel.goods_type = if (it == "店铺商品") "2" else "3"
                    binding.dvSelectGoodsName.dealerText = ""
                    binding.rlGoodsInfo.visibility = View.GONE
                    mViewModel.goods_name = null
                    mViewModel.item_name = null
                    mViewModel.goods_id = null
                    mViewModel.goods_sku_id = null
                    binding.dvPtPrice.dealerText = ""
                    mViewModel.regiment_price = null
                })
            // The loaded record counts as having goods already chosen, so the goods row is marked
            // selected and its details are shown without opening the picker.
            mViewModel.goods_type = if (it.is_distribution == "1") "3" else "2"
            binding.dvSelectGoodsName.dealerText = "已选择"
            binding.rlGoodsInfo.visibility = View.VISIBLE
            mViewModel.goods_id = it.goods_id
            mViewModel.goods_sku_id = it.goods_sku_id
            mViewModel.goods_name = it.goods_name
            mViewModel.item_name = it.item_name
            loadImage(it.goods_thumbnail, binding.ivGoodsItem, CenterCrop())
            binding.tvGoodsItem.text = it.goods_name
            binding.tvGoodsPrice.text = UIUtilsSl.formatMidPrice(it.sale_price, 12, 14)
            binding.tvGoodsDesc.text = "库存 ${it.stock_number}　销量 ${it.sale_num}"
            mViewModel.regiment_price = it.regiment_price
            // The unit suffix appears only in read-only mode, where the submit row is hidden, so
            // the suffixed text is never copied into regiment_price by enableSave.
            binding.dvPtPrice.dealerText = if (binding.dvPtPrice.dealerDwName == null) "${it.regiment_price}元" else it.regiment_price
            mViewModel.delivery = it.delivery
            mViewModel.shipping_fee_type = it.shipping_fee_type
            binding.dvPsType.dealerText =
                if (it.delivery == "shop_shipping") "门店配送" else if (it.delivery == "user_to_shop") "到店自提" else "快递配送"
            binding.dvYf.visibility = if (it.delivery != "user_to_shop") View.VISIBLE else View.GONE
            binding.dvYf.dealerText = if (it.shipping_fee_type == "1") "包邮" else "使用商品运费"
            mViewModel.regiment_type = it.regiment_type
            mViewModel.regiment_num = it.regiment_num
            mViewModel.low_limit = it.low_limit
            mViewModel.low_limit_num = it.low_limit_num
            mViewModel.virtual_person = it.virtual_person
            mViewModel.virtual_person_num = it.virtual_person_num
            // Example: regiment_num "3" with regiment_type "1" gives "满3人成团"; any other type uses
            // the per-item unit instead.
            binding.dvPtNeed.dealerText = "满${it.regiment_num}${if (it.regiment_type == "1") "人" else "件"}成团"
            mViewModel.purchase_limit = it.purchase_limit
            mViewModel.purchase_limit_min = it.purchase_limit_min
            mViewModel.purchase_limit_max = it.purchase_limit_max
            // Only purchase_limit "1" shows a limit. A max that is neither empty nor 0 gives a
            // range with min shown as 0 when empty or 0; for example, min "" and max "5" give
            // "每人限购0至5件". Otherwise only the min is shown. requestLimitLauncher repeats this rule,
            // so the two must change together.
            binding.dvPtLimit.dealerText = if (it.purchase_limit == "1") {
                if (!it.purchase_limit_max.isEmptyOr0()) {
                    "每人限购${if (it.purchase_limit_min.isEmptyOr0()) 0 else it.purchase_limit_min}至${it.purchase_limit_max}件"
                } else {
                    "每人至少购买${it.purchase_limit_min}件"
                }
            } else {
                "不限购"
            }
            // Re-publishing ignores the stored times. The start becomes now plus 1 h 1 min, which
            // is also the picker default and clears its 60-minute check, and the end becomes now
            // plus three days.
            if (mViewModel.isReFabu) {
                mViewModel.start_time = (System.currentTimeMillis() + 1 * 60 * 60 * 1000 + 1 * 60 * 1000).toString().data2String()
                mViewModel.end_time = (System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 3).toString().data2String()
            } else {
                mViewModel.start_time = it.start_time
                mViewModel.end_time = it.end_time
            }
            binding.dvMzStartTime.dealerText = mViewModel.start_time
            binding.dvMzEndTime.dealerText = mViewModel.end_time
        }
        // The observer is registered above before this first load, so the detail's first value
        // reaches it.
        if (!mViewModel.regiment_id.isNullOrEmpty()) onRefresh()
    }

    /**
     * Checks the rows in form order and shows only the first missing row's message. Along the way
     * it writes start_time and end_time before comparing them, and copies regiment_price from the
     * price text only when every check passes.
     */
    private fun enableSave(): Boolean {
        if (binding.dvSelectGoodsName.dealerText.isNullOrEmpty()) {
            showTsTc("选择商品为必选项，请选择！")
            return false
        }
        if (binding.dvPtPrice.dealerText.isNullOrEmpty()) {
            showTsTc("拼团价为必填项，请填写！")
            return false
        }
        if (binding.dvPsType.dealerText.isNullOrEmpty()) {
            showTsTc("配送方式为必选项，请选择！")
            return false
        }
        if (binding.dvPtNeed.dealerText.isNullOrEmpty()) {
            showTsTc("成团条件为必选项，请选择！")
            return false
        }
        if (binding.dvPtLimit.dealerText.isNullOrEmpty()) {
            showTsTc("限制规则为必填项，请填写！")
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
        // The emptiness checks above ensure both texts are non-null here.
        var startTime = binding.dvMzStartTime.dealerText!!.string2Date()
        val endTime = binding.dvMzEndTime.dealerText!!.string2Date()
        // A start time already in the past is moved up to now
        if (startTime < System.currentTimeMillis()) {
            startTime = System.currentTimeMillis()
        }
        // start_time is rebuilt from the possibly moved-up millis, while end_time keeps the row
        // text as shown.
        mViewModel.start_time = startTime.toString().data2String()
        mViewModel.end_time = binding.dvMzEndTime.dealerText
        // Equal times pass here, unlike the end picker; a start already past the end fails only
        // after the start has been moved up to now.
        if (endTime < startTime) {
            showTsTc("结束时间不能设置在开始时间前")
            return false
        }
        mViewModel.regiment_price = binding.dvPtPrice.dealerText
        return true
    }

    /**
     * A goods result marks the row selected and fills the goods fields from the "select_bean"
     * JSON. The name text is fitted to the screen width minus 136 dp, and the price is cleared so
     * a price set for an earlier goods choice must be entered again.
     */
    private val requestGoodsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                val bean = it.data?.getStringExtra("select_bean")?.let { json ->
                    GsonUtils.fromJson(json, DealerGoods::class.java)
                }
                binding.dvSelectGoodsName.dealerText = "已选择"
                binding.rlGoodsInfo.visibility = View.VISIBLE
                mViewModel.goods_name = bean?.goods_name
                mViewModel.item_name = bean?.item_value
                mViewModel.goods_id = bean?.goods_id
                mViewModel.goods_sku_id = bean?.goods_sku_id
                bean?.apply {
                    loadImage(goods_thumbnail, binding.ivGoodsItem, CenterCrop())
                    setTextNameAndSpec(
                        UIUtilsSl.screenWidth - UIUtilsSl.dip2px(136),
                        binding.tvGoodsItem,
                        goods_name!!, "$item_value/$unit_name"
                    )
                    binding.tvGoodsPrice.text = UIUtilsSl.formatMidPrice(sale_price, 12, 14)
                    binding.tvGoodsDesc.text = "库存 ${stock_number}　销量 ${sale_num}"
                }
                binding.dvPtPrice.dealerText = ""
                mViewModel.regiment_price = null
            }
        }
    private val requestLimitLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                val bean = it.data?.getStringExtra(DealerPtSelectLimitActivity.RESULT_DATA_NAME)?.let { json ->
                    GsonUtils.fromJson(json, DealerPtLimitBean::class.java)
                }
                bean?.apply {
                    mViewModel.purchase_limit = purchase_limit
                    mViewModel.purchase_limit_min = purchase_limit_min
                    mViewModel.purchase_limit_max = purchase_limit_max
                    binding.dvPtLimit.dealerText = if (bean.purchase_limit == "1") {
                        if (!purchase_limit_max.isEmptyOr0()) {
                            "每人限购${if (purchase_limit_min.isEmptyOr0()) 0 else purchase_limit_min}至${purchase_limit_max}件"
                        } else {
                            "每人至少购买${purchase_limit_min}件"
                        }
                    } else {
                        "不限购"
                    }
                }
            }
        }
    private val requestCttjLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                val bean = it.data?.getStringExtra(DealerPtSelectLimitActivity.RESULT_DATA_NAME)?.let { json ->
                    GsonUtils.fromJson(json, DealerPtCttjBean::class.java)
                }
                bean?.apply {
                    mViewModel.regiment_type = regiment_type
                    mViewModel.regiment_num = regiment_num
                    mViewModel.low_limit = low_limit
                    mViewModel.low_limit_num = low_limit_num
                    mViewModel.virtual_person = virtual_person
                    mViewModel.virtual_person_num = virtual_person_num
                    binding.dvPtNeed.dealerText = "满${regiment_num}${if (regiment_type == "1") "人" else "件"}成团"
                }
            }
        }
    /**
     * The pop-ups and pickers are created on first use and kept for the activity's lifetime so
     * they can be reopened.
     */
    private var slectTypePop: BaseBottomListPop? = null
    private var yfTypePop: BaseBottomListPop? = null
    private var startDataTc: TimePickerView? = null
    private var endDataTc: TimePickerView? = null
    /**
     * The binding is created through the viewBinding delegate and the view-model through Koin's
     * viewModel delegate.
     */
    override val binding: ActivityDealerCreatePtBinding by viewBinding()
    override val mViewModel: DealerCreatePtViewModel by viewModel()
    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    /**
     * Reloads the detail; the result arrives through the mzDetailM observer registered in
     * initListener.
     */
    override fun onRefresh() {
        mViewModel.getMzDetail()
    }
}
