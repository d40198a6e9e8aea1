/*
 * Runs a form screen that creates, edits or only shows one activity record built from chosen
 * goods, a name, a start and end time, a type and one or more tier rows held in flAdd. The intent
 * extras act_id and enableEdit are copied into the view model in initData; when act_id is set,
 * initListener calls onRefresh, and the loaded detail arrives through mzDetailM and fills every
 * field. Goods come back from the picker screens through two result launchers, which rewrite the
 * shared mViewModel.select_goods list that the adapter shows. On submit, enableSave checks the
 * fields, gathers each tier row's data into act_info and copies the name and times into the view
 * model, and the confirm dialog then calls createOrUpdateMze.
 */
package com.jaldabex.module.dealer.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.showDate
import com.jaldabex.module.dealer.bean.DealerMzeSubmitActInfo
import com.jaldabex.module.dealer.databinding.ActivityDealerCreateMzeBinding
import com.jaldabex.module.dealer.databinding.ItemDealerMznAddGoodsBinding
import com.jaldabex.module.dealer.viewmodel.DealerCreateMzeViewModel
import com.valvoza.shuzhigyl.bean.DealerGoods
import com.valvoza.shuzhigyl.dealer.holder.DealerCreateMzeAddZkHolder
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter.Companion.getInstanceLinearLayout
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.BaseBottomListPop
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout

class DealerCreateMzeActivity : BaseMVVMActivity<DealerCreateMzeViewModel, ActivityDealerCreateMzeBinding>(),
    MultiplesStatusViewInterface {

    companion object {
        /**
         * A null act_id opens the screen for a new record; enableEdit false gives a read-only
         * view. Both extras are read back under the same keys by getExtra and getStringExtra.
         */
        fun goHere(act_id: String? = null, enableEdit: Boolean = true) {
            val bundle = Bundle()
            bundle.putString("act_id", act_id)
            bundle.putBoolean("enableEdit", enableEdit)
            UIUtilsSl.startActivity(DealerCreateMzeActivity::class.java, bundle)
        }
    }

    /**
     * Created in initView, so it is null before that, hence the safe calls; it always shows the
     * contents of mViewModel.select_goods.
     */
    var adapter: DefaultRecyclerAdapter<DealerGoods, ItemDealerMznAddGoodsBinding>? = null

    /**
     * Built on the first tap of the type field and reused on later taps.
     */
    private var slectTypePop: BaseBottomListPop? = null

    /**
     * The previous dialog is handed back to showMsgTC and its return value is stored here.
     */
    var submitTc: BaseMessageDialog? = null

    override val binding by viewBinding<ActivityDealerCreateMzeBinding>()

    override val mViewModel by viewModel<DealerCreateMzeViewModel>()

    override val isMainStatus: Boolean = true

    /**
     * Defaults to true when the extra is absent.
     */
    val enableEdit by getExtra("enableEdit", true)

    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusView
    }

    override fun onRefresh() {
        mViewModel.getMzDetail()
    }

    override fun initData() {
        super.initData()
        // initView reads act_id, so this relies on initData having run first.
        mViewModel.act_id = intent.getStringExtra("act_id")
        mViewModel.enableEdit = enableEdit
    }

    override fun initView() {
        super.initView()
        if (mViewModel.act_id.isNullOrEmpty()) {
            binding.tvTitleTop.text = "新建满折"
            // A new record has nothing to load, so the load state is set to success straight away.
            mViewModel.loadState.value = LoadState.Success()
        } else {
            if (enableEdit) {
                binding.tvTitleTop.text = "编辑满折"
            } else {
                binding.tvTitleTop.text = "查看满折"
            }
        }
        // The submit bar is hidden in view-only mode.
        binding.llSubmit.visibility = if (enableEdit) View.VISIBLE else View.GONE
        // Each row shows the image, the name, the price formatted with sizes 12 and 14, and a line
        // with spec/unit and stock.
        adapter = binding.rvGoods.getInstanceLinearLayout { itemViewBinding, item, _, _, _ ->
            item.let {
                loadImage(it.goods_thumbnail, itemViewBinding.ivGoodsItem, CenterCrop())
                itemViewBinding.tvGoodsItem.text = it.goods_name
                itemViewBinding.tvGoodsPrice.text =
                    UIUtilsSl.formatMidPrice(it.sale_price, sizeName = 12, sizeDecimal = 14)
                itemViewBinding.tvGoodsDesc.text = "规格 ${it.item_value}/${it.unit_name}　库存: ${it.stock_number}"
            }
        }
    }

    override fun initListener() {
        super.initListener()
        binding.llSubmit.setOnClickListenerOnce {
            // Focus moves to the submit bar first, and validation runs 50 ms later, after that
            // focus change has been handled.
            binding.llSubmit.getFocus()
            UIUtilsSl.postDelayed({
                if (enableSave()) {
                    submitTc = mContext.showMsgTC(submitTc, {
                        // Both branches make the same call; only the dialog text depends on
                        // whether act_id is set.
                        if (mViewModel.act_id.isNullOrEmpty()) mViewModel.createOrUpdateMze() else mViewModel.createOrUpdateMze()
                    }, if (mViewModel.act_id.isNullOrEmpty()) "确认创建此次活动吗？\n点击确认即可创建成功" else "确认修改此次活动吗？\n点击确认即可修改成功", null)
                }
            }, 50)
        }
        binding.dvSelectGoodsName.setOnClickListenerOnce {
            // Goods cannot be changed once the activity has begun or in view-only mode. A new
            // record uses the multi-select screen, seeded with the current list; an existing one
            // uses the single-select screen with the first item's sku id, or null if none is
            // chosen.
            if (!mViewModel.isBegin && enableEdit) {
                if (mViewModel.act_id.isNullOrEmpty()) {
                    DealerSelectGoodsActivity.goHere(2, requestGoodsLauncher, goods_list = mViewModel.select_goods)
                } else {
                    DealerSingleSelectGoodsActivity.goHere(
                        2,
                        requestSingleGoodsLauncher,
                        goods_sku_id = if (mViewModel.select_goods.size > 0) mViewModel.select_goods[0].goods_sku_id else null
                    )
                }
            }
        }
        binding.dvMzStartTime.setOnClickListenerOnce {
            val calendar = Calendar.getInstance()
            // An empty field opens the picker at now plus 11 minutes, so the preset passes the
            // 10-minute check below: picking 10:11 at 10:00:30 gives 10.5 minutes, which integer
            // division makes 10, and that is not below 10.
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
                // the start time must be at least 10 minutes from now
                if (((it.time - System.currentTimeMillis()) / 60000) < 10) {
                    // Picking 10:09 at 10:00 gives 9 minutes, so it is rejected and the field
                    // keeps its old value.
                    showTsTc("开始时间至少设置在10分钟后")
                } else if (!binding.dvMzEndTime.dealerText.isNullOrEmpty() && ((TimeUtil.getStringToDate(binding.dvMzEndTime.dealerText, "yyyy-MM-dd HH:mm") - it.time) / 60000) < 60) {
                    showTsTc("结束时间至少设置在开始时间1小时后")
                } else {
                    binding.dvMzStartTime.dealerText = TimeUtil.get(it, "yyyy-MM-dd HH:mm")
                }
            }
        }
        binding.dvMzEndTime.setOnClickListenerOnce {
            val startTime = binding.dvMzStartTime.dealerText
            // The end time can only be set after a start time exists.
            if (startTime.isNullOrEmpty()) {
                showTsTc("请先设置开始时间")
            } else {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = if (binding.dvMzEndTime.dealerText.isNullOrEmpty()) {
                    // An empty field opens the picker at start plus 61 minutes.
                    TimeUtil.getStringToDate(startTime) + 60 * 60 * 1000 + 60 * 1000
                } else {
                    TimeUtil.getStringToDate(
                        binding.dvMzEndTime.dealerText,
                        "yyyy-MM-dd HH:mm"
                    )
                }
                mContext.showDate(
                    null,
                    "yyyy-MM-dd HH:mm",
                    booleanArrayOf(true, true, true, true, true, false),
                    calendar
                ) {
                    // the end time must be at least one hour after the start time
                    if (((it.time - TimeUtil.getStringToDate(startTime)) / 60000) < 60) {
                        // With start 14:00, an end of 14:59 gives 59 and is rejected, while 15:00
                        // is accepted; the end is not checked against the current time.
                        showTsTc("结束时间至少设置在开始时间1小时后")
                    } else {
                        binding.dvMzEndTime.dealerText = TimeUtil.get(it, "yyyy-MM-dd HH:mm")
                    }
                }
            }
        }
        binding.dvMzType.setOnClickListener {
            slectTypePop.let {
                if (it == null) {
                    slectTypePop = object : BaseBottomListPop(mContext) {
                        override fun onItemClick(
                            item: String,
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View?,
                            position: Int
                        ) {
                            // "普通满折" maps to "2" and the other option to "1". Any choice rebuilds
                            // the tier area with one blank row, so rows already entered are
                            // dropped.
                            mViewModel.type_id = if (item == "普通满折") "2" else "1"
                            binding.dvMzType.dealerText = item
                            initAddHolder()
                            slectTypePop?.dismiss()
                        }
                    }
                    // The first tap creates the popup with its two options and shows it; later
                    // taps show the same instance.
                    slectTypePop?.show(arrayListOf("普通满折", "阶梯满折"))
                } else {
                    it.showPopupWindow()
                }
            }
        }
        //act detail
        mViewModel.mzDetailM.observe(this) { bean ->
            mViewModel.select_goods.clear()
            // Once the activity has begun, every field except the end time is locked; all of them
            // are locked in view-only mode.
            binding.dvSelectGoodsName.isEnabled = !mViewModel.isBegin && enableEdit
            binding.dvActName.isEnabled = !mViewModel.isBegin && enableEdit
            binding.dvMzStartTime.isEnabled = !mViewModel.isBegin && enableEdit
            binding.dvMzEndTime.isEnabled = enableEdit
            binding.dvMzType.isEnabled = !mViewModel.isBegin && enableEdit

            // The detail carries at most one sku, which replaces the selection.
            val skuInfo = bean.sku_info
            if (skuInfo != null) {
                binding.dvSelectGoodsName.dealerText = "已选择"
                mViewModel.select_goods.add(skuInfo)
                adapter?.setList(mViewModel.select_goods)
            }
            binding.dvActName.dealerText = bean.act_name

            // Both times are multiplied by 1000 to match the millisecond values that enableSave
            // writes.
            mViewModel.start_time = bean.start_time?.let { it * 1000 }
            mViewModel.end_time = bean.end_time?.let { it * 1000 }

            // start_time and end_time must be present, because the !! throws when either is null.
            binding.dvMzStartTime.dealerText = 
                TimeUtil.getDate2String(
                    bean.start_time!!,
                    "yyyy-MM-dd HH:mm"
                )
            
            binding.dvMzEndTime.dealerText = TimeUtil.getDate2String(bean.end_time!!, "yyyy-MM-dd HH:mm")

            // The type comes from the first tier: "2" shows "普通满折", and any other value, null
            // included, shows "阶梯满折".
            mViewModel.type_id = bean.act_info?.get(0)?.type_id
            binding.dvMzType.dealerText = if (mViewModel.type_id == "2") "普通满折" else "阶梯满折"

            binding.flAdd.removeAllViews()
            bean.act_info?.let {
                // One holder is added per tier, with the tier id or "0" when it has none. The
                // first row hides its top view, every row but the last hides its end view, and the
                // last row shows it only when editing is allowed.
                it.forEachIndexed { index, szMzeActInfoBean ->
                    val addView = DealerCreateMzeAddZkHolder(mContext, mViewModel, szMzeActInfoBean.id ?: "0")
                    if (index == 0) {
                        addView.hideTopView()
                    }
                    binding.flAdd.addView(addView.rootView)
                    addView.setData(
                        DealerMzeSubmitActInfo(
                            szMzeActInfoBean.act_info?.discount,
                            szMzeActInfoBean.min_number,
                            szMzeActInfoBean.id
                        )
                    )
                    if (index != bean.act_info!!.size - 1) {
                        addView.hideEndView()
                    } else {
                        if (enableEdit) {
                            addView.hideEndView(false)
                        }
                    }
                }
            }
        }
        // Only an existing record is fetched; a new one was already marked loaded in initView.
        if (!mViewModel.act_id.isNullOrEmpty()) {
            onRefresh()
        }
    }

    /**
     * Any OK result replaces the list with the parsed JSON array, which is left empty if the extra
     * is missing or does not parse, then sets the label and refreshes the adapter.
     */
    private val requestGoodsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            mViewModel.select_goods.clear()
            it.data?.getStringExtra("select_bean")?.let { bean ->
                GsonUtils.fromJsonArray(bean, DealerGoods::class.java)?.let { beans ->
                    mViewModel.select_goods.addAll(beans)
                }
            }
            binding.dvSelectGoodsName.dealerText = "已选择"
            adapter?.setList(mViewModel.select_goods)
        }
    }
    /**
     * This is the single-select version: the extra is parsed as one object, so the list ends up
     * with at most one item.
     */
    private val requestSingleGoodsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            mViewModel.select_goods.clear()
            it.data?.getStringExtra("select_bean")?.let { bean ->
                GsonUtils.fromJson(bean, DealerGoods::class.java)?.let { beans ->
                    mViewModel.select_goods.add(beans)
                }
            }
            binding.dvSelectGoodsName.dealerText = "已选择"
            adapter?.setList(mViewModel.select_goods)
        }
    }

    /**
     * The checks run in order, and the first failure shows its message and returns false. A null
     * or empty text fails each check, and goods are checked by the label only, not by the list.
     */
    private fun enableSave(): Boolean {
        if (binding.dvSelectGoodsName.dealerText.isNullOrEmpty()) {
            showTsTc("选择商品为必选项，请选择！")
            return false
        }
        if (binding.dvActName.dealerText?.isEmpty() != false) {
            showTsTc("活动名称为必填项，请填写！")
            return false
        }
        if (binding.dvMzStartTime.dealerText?.isEmpty() != false) {
            showTsTc("开始时间为必选项，请选择！")
            return false
        }
        if (binding.dvMzEndTime.dealerText?.isEmpty() != false) {
            showTsTc("结束时间为必选项，请选择！")
            return false
        }
        if (binding.dvMzType.dealerText?.isEmpty() != false) {
            showTsTc("优惠方式为必选项，请选择！")
            return false
        }
        // act_info is rebuilt from the rows. Children whose tag is not a holder are skipped, and
        // the first row that returns null stops validation, leaving act_info only partly filled.
        mViewModel.act_info?.clear()
        val childCount = binding.flAdd.childCount
        if (childCount > 0) {
            for (index in 0 until childCount) {
                val child = binding.flAdd.getChildAt(index)
                val tag = child.tag
                if (tag is DealerCreateMzeAddZkHolder) {
                    val actInfo = tag.getActInfo()
                    if (actInfo == null) {
                        return false
                    } else {
                        if (mViewModel.act_info == null) {
                            mViewModel.act_info = arrayListOf()
                        }
                        mViewModel.act_info!!.add(actInfo)
                    }
                }
            }
        }
        mViewModel.act_name = binding.dvActName.dealerText
        // The start time is updated only if the activity has not begun, and a past start is raised
        // to now: a form value of 09:50 saved at 10:00 is stored as the current time.
        if (!mViewModel.isBegin) {
            val start = TimeUtil.getStringToDate(binding.dvMzStartTime.dealerText, "yyyy-MM-dd HH:mm")
            mViewModel.start_time = if (start < System.currentTimeMillis()) System.currentTimeMillis() else start
        }
        // The end time is always read again from the field.
        mViewModel.end_time = TimeUtil.getStringToDate(binding.dvMzEndTime.dealerText, "yyyy-MM-dd HH:mm")
        return true
    }

    /**
     * Replaces every tier row with one blank holder, created without an id; its top view is hidden
     * because it is the first row.
     */
    private fun initAddHolder() {
        binding.flAdd.removeAllViews()
        val addView = DealerCreateMzeAddZkHolder(mContext, mViewModel)
        addView.hideTopView()
        binding.flAdd.addView(addView.rootView)
    }
}
