/*
 * Drives a screen for creating, editing or viewing a promotion built from one product, an activity
 * name, a start and end time, a promotion type and one or more gift tiers. goHere puts act_id and
 * enableEdit into the intent, initData copies them into the view model, initView picks the title,
 * and initListener wires the inputs. For an existing activity, onRefresh asks the view model for
 * details, and the mzDetailM observer fills the form. Product and gift picks come back through two
 * activity-result launchers. Gift tiers are DealerCreateMznAddGiftHolder views in flAdd, found
 * through each view's tag, and enableSave copies every field into the view model before
 * createOrUpdateMzn runs.
 */
package com.jaldabex.module.dealer.activity

import tools.shenle.slbaseandroid.baseall.getExtra
import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.showDate
import com.jaldabex.module.dealer.bean.DealerGiftGoodsInfo
import com.jaldabex.module.dealer.bean.DealerMznSubmitActInfo
import com.jaldabex.module.dealer.databinding.ActivityDealerCreateMznBinding
import com.jaldabex.module.dealer.viewmodel.DealerCreateMznViewModel
import com.valvoza.shuzhigyl.bean.DealerGoods
import com.valvoza.shuzhigyl.dealer.holder.DealerCreateMznAddGiftHolder
import java.util.Calendar
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.BaseBottomListPop
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout

class DealerCreateMznActivity : BaseMVVMActivity<DealerCreateMznViewModel, ActivityDealerCreateMznBinding>(), MultiplesStatusViewInterface {


    override fun getMultiplesStatusView(): LoadingLayout =
        binding.multipleStatusView
    override val isMainStatus = true

    companion object {
        /**
         * A null act_id opens the screen in create mode, and enableEdit = false opens an existing
         * activity read-only; the bundle keys match those read back by getExtra and initData.
         */
        fun goHere(act_id:String?=null,enableEdit:Boolean = true) {
            val bundle = Bundle()
            bundle.putString("act_id",act_id)
            bundle.putBoolean("enableEdit",enableEdit)
            UIUtilsSl.startActivity(DealerCreateMznActivity::class.java,bundle)
        }
    }
    internal var slectTypePop: BaseBottomListPop? = null

    /**
     * Read from the intent extras under the key goHere writes, falling back to true when the extra
     * is absent.
     */
    val enableEdit by getExtra("enableEdit",true)

    /**
     * Handles the gift picker's result. tag_index chooses which holder in flAdd receives the picks
     * and defaults to 0, the first holder. Each returned DealerGoods is wrapped as a
     * DealerGiftGoodsInfo with the fixed value "1". With no select_bean the holder receives an
     * empty list.
     */
    val requestGiftLauncher =
        this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val list = arrayListOf<DealerGiftGoodsInfo>()
                val tagIndex = (result.data?.getIntExtra("tag_index",0) ?: 0)
                val goods = result.data?.getStringExtra("select_bean")
                val giftList = goods?.let { GsonUtils.fromJsonArray(it,DealerGoods::class.java) }
                giftList?.forEach {
                    list.add(DealerGiftGoodsInfo(it.goods_id,it.goods_sku_id,it,"1"))
                }
                if(tagIndex < binding.flAdd.childCount) {
                    val mzChildView = binding.flAdd.getChildAt(tagIndex)
                    val holder = mzChildView.tag
                    if (holder is DealerCreateMznAddGiftHolder) {
                        holder.setList(list)
                    }
                }
            }
        }

    /**
     * Handles the single-product picker. On RESULT_OK the label and goods card are always shown.
     * The ids come from the parsed goods, so they become null when no select_bean came back, and
     * the card text is then left as it was.
     */
    private val requestGoodsLauncher =
        this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val goods = result.data?.getStringExtra("select_bean")
                val selectGoods = if(result.data != null && goods != null) GsonUtils.fromJson(goods,DealerGoods::class.java) else null
                binding.dvSelectGoodsName.dealerText = "已选择"
                binding.rlGoodsInfo.isVisible = true
                mViewModel.goods_id = selectGoods?.goods_id
                mViewModel.goods_sku_id = selectGoods?.goods_sku_id
                selectGoods?.apply {
                    this@DealerCreateMznActivity.loadImage(goods_thumbnail, binding.ivGoodsItem,CenterCrop())
                    binding.tvGoodsItem.text = goods_name
                    binding.tvGoodsPrice.text= UIUtilsSl.formatMidPrice(sale_price,12,14)
                    binding.tvGoodsDesc.text = "规格 $item_value/$unit_name　库存: $stock_number"
                }
            }
        }

    override val mViewModel: DealerCreateMznViewModel by viewModel()

    override val binding: ActivityDealerCreateMznBinding by lazy {
        ActivityDealerCreateMznBinding.inflate(layoutInflater)
    }

    /**
     * initView and initListener read act_id and enableEdit from the view model, so these
     * assignments must run before them.
     */
    override fun initData() {
        super.initData()
        mViewModel.act_id = intent.getStringExtra("act_id")
        mViewModel.enableEdit = enableEdit
    }

    override fun initView() {
        super.initView()
        // A new activity fetches no detail, so the load state is set to Success here to show the
        // form instead of a loading view.
        if(mViewModel.act_id.isNullOrEmpty()){
            binding.tvTitleTop.text = "新建满赠"
            mViewModel.loadState.value = LoadState.Success()
        }else if(enableEdit){
            binding.tvTitleTop.text = "编辑满赠"
        }else{
            binding.tvTitleTop.text = "查看满赠"
        }
        binding.llSubmit.isGone = !enableEdit
    }

    override fun initListener() {
        super.initListener()
        // Focus moves to the submit bar first, and validation runs on a callback posted 50 ms
        // later, after that focus change has been handled. submitTc is passed back into showMsgTC
        // so the confirm dialog can be reused, and its message differs for create and update.
        binding.llSubmit.setOnClickListenerOnce {
            binding.llSubmit.getFocus()
            UIUtilsSl.postDelayed({
                if(enableSave()){
                    submitTc = showMsgTC(mContext,submitTc,{
                        mViewModel.createOrUpdateMzn()
                    },when{
                        mViewModel.act_id.isNullOrEmpty() -> "确认创建此次活动吗？\n点击确认即可创建成功"
                        else -> "确认修改此次活动吗？\n点击确认即可修改成功"
                    })
                }
            },50)
        }
        binding.dvSelectGoodsName.setOnClickListenerOnce {
            // The product can only be changed while the activity has not begun and the screen is
            // editable.
            if(!mViewModel.isBegin() && enableEdit){
                DealerSingleSelectGoodsActivity.goHere(3,requestGoodsLauncher,mViewModel.goods_sku_id)
            }
        }
        binding.dvMzStartTime.setOnClickListenerOnce {
            // 60 × 1000 × 10 = 600000 ms, or ten minutes. When no start is set, the picker opens
            // at now plus 11 minutes, one minute past the allowed minimum.
            val delayTime = 60 * 1000 * 10L
            val selectTime = Calendar.getInstance().apply {
                timeInMillis = if (binding.dvMzStartTime.dealerText.isNullOrEmpty()) {
                    System.currentTimeMillis() + delayTime + 60 * 1000
                } else {
                    TimeUtil.getStringToDate(
                        binding.dvMzStartTime.dealerText, "yyyy-MM-dd HH:mm"
                    )
                }
            }
            showDate(
                mContext,
                null, "yyyy-MM-dd HH:mm",
                booleanArrayOf(true, true, true, true, true, false),
                selectTime
            ) { date: Date ->
                val dt = (date.time - System.currentTimeMillis()) / 60000
                if(dt < 10){
                    showTsTc("开始时间至少设置在10分钟后")
                }else if(!binding.dvMzEndTime.dealerText.isNullOrEmpty() && (TimeUtil.getStringToDate(binding.dvMzEndTime.dealerText, "yyyy-MM-dd HH:mm") - date.time) / 60000 < 60){
                    showTsTc("结束时间至少设置在开始时间1小时后")
                }else{
                    binding.dvMzStartTime.dealerText =
                        TimeUtil.get(date, "yyyy-MM-dd HH:mm")
                }
            }
        }
        // The end time needs a start time first. With no end set, the picker opens at start +
        // 3600000 + 60000 ms, which is 61 minutes after the start.
        binding.dvMzEndTime.setOnClickListenerOnce {
            val startTime = binding.dvMzStartTime.dealerText
            if (startTime.isNullOrEmpty()) {
                showTsTc("请先设置开始时间")
            } else {
                val selectTime = Calendar.getInstance().apply {
                    timeInMillis = if (binding.dvMzEndTime.dealerText.isNullOrEmpty()) {
                        TimeUtil.getStringToDate(startTime) + 60 * 60 * 1000 + 60 * 1000
                    } else {
                        TimeUtil.getStringToDate(
                            binding.dvMzEndTime.dealerText, "yyyy-MM-dd HH:mm"
                        )
                    }
                }

                showDate(
                    mContext,
                    null, "yyyy-MM-dd HH:mm",
                    booleanArrayOf(true, true, true, true, true, false),
                    selectTime
                ) { date: Date ->
                    val dt = (date.time - TimeUtil.getStringToDate(startTime)) / 60000
                    // An end at start + 59 min 30 s gives dt = 59 and is refused, while start + 60
                    // min is accepted.
                    if(dt < 60){
                        showTsTc("结束时间至少设置在开始时间1小时后")
                    }else{
                        binding.dvMzEndTime.dealerText =
                            TimeUtil.get(date, "yyyy-MM-dd HH:mm")
                    }
                }
            }
        }
        // The popup is built on the first click and reused after that. Picking an item sets
        // type_id to "2" for the cyclic label and "1" for any other label. initAddHolder then
        // replaces all gift tiers with one empty tier, which drops any tiers already entered.
        binding.dvMzType.setOnClickListener {
            if (slectTypePop == null) {
                slectTypePop = object : BaseBottomListPop(mContext) {
                    override fun onItemClick(
                        item: String,
                        adapter: BaseQuickAdapter<*, *>?,
                        view: View?,
                        position: Int
                    ) {
                        mViewModel.type_id = if(item == "循环满赠"){
                            "2"
                        }else{
                            "1"
                        }
                        binding.dvMzType.dealerText = item
                        initAddHolder()
                        slectTypePop?.dismiss()
                    }
                }
                slectTypePop!!.show(arrayListOf("循环满赠","阶梯满赠"))
            } else {
                slectTypePop?.showPopupWindow()
            }
        }
        // Fills the form from the loaded detail. Once the activity has begun, only the end time
        // stays editable, and only when enableEdit is true.
        mViewModel.mzDetailM.observe(this){
            binding.dvSelectGoodsName.isEnabled = !mViewModel.isBegin() && enableEdit
            binding.dvActName.isEnabled = !mViewModel.isBegin() && enableEdit
            binding.dvMzStartTime.isEnabled = !mViewModel.isBegin() && enableEdit
            binding.dvMzEndTime.isEnabled = enableEdit
            binding.dvMzType.isEnabled = !mViewModel.isBegin() && enableEdit
            it.sku_info?.apply {
                binding.dvSelectGoodsName.dealerText = "已选择"
                binding.rlGoodsInfo.isVisible = true
                mViewModel.goods_id = goods_id
                mViewModel.goods_sku_id = goods_sku_id
                this@DealerCreateMznActivity.loadImage(goods_thumbnail, binding.ivGoodsItem,CenterCrop())
                binding.tvGoodsItem.text = goods_name
                binding.tvGoodsPrice.text= UIUtilsSl.formatMidPrice(sale_price,12,14)
                binding.tvGoodsDesc.text = "规格 $item_value/$unit_name　库存: $stock_number"
            }
            binding.dvActName.dealerText = it.act_name
            // Detail times are multiplied by 1000 before they are stored, so 1700000000 becomes
            // 1700000000000 ms in the view model.
            mViewModel.start_time = it.start_time?.times(1000)
            mViewModel.end_time= it.end_time?.times(1000)
            binding.dvMzStartTime.dealerText = TimeUtil.getDate2String(it.start_time!!,"yyyy-MM-dd HH:mm")
            binding.dvMzEndTime.dealerText = TimeUtil.getDate2String(it.end_time!!,"yyyy-MM-dd HH:mm")
            // The promotion type is taken from the first act_info entry only.
            mViewModel.type_id = it.act_info?.get(0)?.type_id
            binding.dvMzType.dealerText = if(mViewModel.type_id == "2"){
                "循环满赠"
            }else{
                "阶梯满赠"
            }
            // Rebuilds the tiers with one holder per act_info entry, passing the entry's id or
            // "0". The first holder hides its top view. Every holder except the last hides its end
            // view. The last one hides it only when the screen is read-only or the type is "2".
            binding.flAdd.removeAllViews()
            it.act_info?.forEachIndexed { index, info ->
                val holder = DealerCreateMznAddGiftHolder(mContext,mViewModel,requestGiftLauncher,info.id ?: "0")
                if(index == 0){
                    holder.hideTopView()
                }
                binding.flAdd.addView(holder.rootView)
                holder.setData(DealerMznSubmitActInfo(
                    info.act_info,
                    info.min_number,
                    info.id
                ))
                if(index != it.act_info!!.size - 1){
                    holder.hideEndView()
                }else{
                    holder.hideEndView(!enableEdit || mViewModel.type_id == "2")
                }
            }
        }
        // Only an existing activity has details to load. The mzDetailM observer registered above
        // then receives them.
        if(!mViewModel.act_id.isNullOrEmpty()){
            onRefresh()
        }
    }

    /**
     * Leaves exactly one empty tier, created without an id and with its top view hidden, matching
     * the first tier built from loaded details.
     */
    internal fun initAddHolder() {
        binding.flAdd.removeAllViews()
        val holder = DealerCreateMznAddGiftHolder(mContext,mViewModel,requestGiftLauncher)
        holder.hideTopView()
        binding.flAdd.addView(holder.rootView)
    }

    var submitTc: BaseMessageDialog? = null

    /**
     * Checks the required fields in display order and shows the message for the first empty one.
     * It then rebuilds act_info from the tier holders in view order and copies the name and times
     * into the view model. It returns true only when all of these steps succeed.
     */
    private fun enableSave() : Boolean{
        if (binding.dvSelectGoodsName.dealerText.isNullOrEmpty()) {
            showTsTc("选择商品为必选项，请选择！")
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
        // clear does nothing when act_info is still null, and the list is created on the first
        // tier added.
        mViewModel.act_info?.clear()
        binding.flAdd.children.forEachIndexed { _, view ->
            val tag = view.tag
            if(tag != null){
                if(tag is DealerCreateMznAddGiftHolder){
                    // Because forEachIndexed is inline, this return leaves enableSave itself. A
                    // holder that yields null aborts the save, and act_info then keeps only the
                    // tiers before that holder.
                    val actInfo = tag.getActInfo() ?: return false
                    if(mViewModel.act_info == null){
                        mViewModel.act_info = arrayListOf()
                    }
                    mViewModel.act_info!!.add(actInfo)
                }
            }
        }
        mViewModel.act_name = binding.dvActName.dealerText
        //没开始的活动可编辑，就需要更新开始时间
        if(!mViewModel.isBegin()){
            val starTime = TimeUtil.getStringToDate(
                binding.dvMzStartTime.dealerText,
                "yyyy-MM-dd HH:mm"
            )
            mViewModel.start_time = if(starTime < System.currentTimeMillis()){
                System.currentTimeMillis()
            }else{
                starTime
            }
        }
        // The end time is always taken from the field text, whether or not the activity has begun.
        mViewModel.end_time =
            TimeUtil.getStringToDate(binding.dvMzEndTime.dealerText, "yyyy-MM-dd HH:mm")
        return true
    }

    /**
     * Reloads the detail, and the mzDetailM observer then rebuilds the whole form, including its
     * tiers.
     */
    override fun onRefresh() {
        mViewModel.getMzDetail()
    }
}
