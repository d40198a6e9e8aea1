/*
 * Edits one shop activity block (title, slogan, display template, chosen goods and time range) and
 * submits it through the view model. When the intent carries a blockId, the view model loads the
 * saved settings and the observer fills the screen and mGoodsListCheck. Otherwise number picks a
 * default title. Goods and time choices come back through two activity-result launchers that
 * overwrite the shared fields mGoodsListCheck, startTime and endTime. The goods list can be
 * reordered by drag or the iv_top button, or shortened by iv_close, and submit reads the adapter's
 * data in its current order. Every edit sets mViewModel.isChange, which decides whether leaving
 * asks for confirmation.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.adapter.ShopActivityEditGoodsAdapter
import com.jaldabex.module.storemg.adapter.ShopItemTypeAdapter
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.bean.GoodsListBean
import com.jaldabex.module.storemg.databinding.StoremgActivityShopFurnishActivitiesEditBinding
import com.jaldabex.module.storemg.utils.DataUtils
import com.jaldabex.module.storemg.viewmodel.ShopPosterActivityViewModel
import java.util.Collections
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class ShopFurnishActivitiesEditActivity :
    BaseMVVMActivity<ShopPosterActivityViewModel, StoremgActivityShopFurnishActivitiesEditBinding>(),
    View.OnClickListener {
    override val binding by lazy { StoremgActivityShopFurnishActivitiesEditBinding.inflate(layoutInflater) }
    override val mViewModel: ShopPosterActivityViewModel by viewModel()

    /**
     * Template id sent on submit. A tap in the type list sets it to one of three ids, and loading
     * an existing block copies template_id, which may be null; submit turns null back into
     * "only_goods_name".
     */
    var selPosition: String? = "only_goods_name"

    /**
     * Rebuilt from the goods adapter's data on each submit click; entries hold the goods id and
     * the current value of sort.
     */
    var goodsList: MutableList<GoodsListBean> = ArrayList()
    var sort = 0

    /**
     * Maps the tapped row index to a template id: 0, 1 and 2 give name only, price only, and name
     * plus price. changeChose runs for any index, but other indices leave selPosition unchanged.
     */
    private val mGoodsTypeAdapter by lazy {
        ShopItemTypeAdapter().apply {
            setOnItemClickListener { adapter, view, i ->
                mViewModel.isChange = true
                this.changeChose(i)
                when (i) {
                    0 -> selPosition = "only_goods_name"
                    1 -> selPosition = "only_goods_price"
                    2 -> selPosition = "goods_name_price"
                }
            }
        }
    }

    /**
     * Only the iv_top and iv_close child views report clicks, and both pass the tapped item and
     * its adapter position to editData.
     */
    private val mGoodsAdapter by lazy {
        ShopActivityEditGoodsAdapter().apply {
            addChildClickViewIds(R.id.iv_top, R.id.iv_close)
            setOnItemChildClickListener { adapter, view, position ->
                val data = this.data[position]
                when (view.id) {
                    R.id.iv_top -> {
                        editData(data, position, EDIT_TOP)
                    }

                    R.id.iv_close -> {
                        editData(data, position, EDIT_REMOVE)
                    }
                }
            }
        }
    }
    /**
     * Block id from the intent, where -1 means a new block; number selects the default title and
     * stays -1 when only the block id is given.
     */
    var intExtra = -1
    var number = -1

    private var editDialog: BaseMessageDialog? = null

    /**
     * On RESULT_OK, stores the returned start and end strings. The label turns to "已选择" only when
     * neither value equals the empty string; otherwise it keeps its previous text.
     */
    private val requestTimeLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                mViewModel.isChange = true
                startTime = it.data?.getStringExtra("startTime")
                endTime = it.data?.getStringExtra("endTime")
                if (startTime != "" && endTime != ""){
                    binding.tvStartEnd.text = "已选择"
                }
            }
        }

    /**
     * On RESULT_OK, replaces the whole selection with the JSON array returned under "select_bean".
     * A missing or unparsable extra leaves the list empty, and the status then reads "未选择".
     */
    private val requestGoodsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                mViewModel.isChange = true
                mGoodsListCheck.clear()
                it.data?.getStringExtra("select_bean")?.let { it1 ->
                    GsonUtils.fromJsonArray(
                        it1, EditImageChoseInfo::class.java
                    )?.let {
                        mGoodsListCheck.addAll(it)
                    }
                }
                mGoodsAdapter.setList(mGoodsListCheck)
                if (mGoodsListCheck.size > 0) {
                    binding.tvGoodsStatus.text = "已选择"
                } else {
                    binding.tvGoodsStatus.text = "未选择"
                }
            }
        }
    var startTime: String? = ""
    var endTime: String? = ""
    /**
     * The current goods selection: passed to the chooser screen, filled by loading or choosing,
     * and shown through mGoodsAdapter.
     */
    var mGoodsListCheck: MutableList<EditImageChoseInfo> = arrayListOf()

    /**
     * 操作数据
     */
    private fun editData(info: EditImageChoseInfo, position: Int = 0, editType: Int) {
        mViewModel.isChange = true
        when (editType) {
            EDIT_TOP -> {
                // EDIT_TOP moves the row up by one step, not to the head. For example, with [A, B,
                // C], tapping top on C (position 2) swaps positions 2 and 1, giving [A, C, B].
                Collections.swap(mGoodsAdapter.data, position, position - 1)
                for (datum in mGoodsAdapter.data) {
                    LogUtils.e("dizhi :${datum.id}")
                }
                // 刷新视图
                mGoodsAdapter.notifyDataSetChanged()
            }

            EDIT_REMOVE -> {
                // The position comes from the adapter, so mGoodsListCheck is first taken from the
                // adapter's current data and order.
                mGoodsListCheck = mGoodsAdapter.data.toMutableList()
                // Example: removing position 1 from [A, B, C] leaves [A, C], which becomes both
                // the new selection and the adapter list.
                mGoodsListCheck.removeAt(position)
                mGoodsAdapter.setList(mGoodsListCheck)
                // The status changes only when the last item is removed; a non-empty list keeps
                // its earlier label.
                if (mGoodsListCheck.size <= 0) {
                    binding.tvGoodsStatus.text = "未选择"
                }
            }
        }
    }

    override fun initView() {
        // Reads blockId and number from the extras written by goHere; absent extras become -1.
        intExtra = intent.getIntExtra("blockId", -1)
        number = intent.getIntExtra("number", -1)
        Log.e("fhxx", "值--》" + intExtra)
        // Existing block: request its saved settings, then fill the form each time the LiveData
        // emits.
        if (intExtra != -1) {
            mViewModel.shopTemporaryActivitySetInfo(intExtra)
            mViewModel.activitySetInfoBean.observe(this) {
                binding.tvActivityTitle.text = it.block_name
                // An empty item_name leaves the slogan blank with the hint shown, so the submit
                // check on the slogan text still fails until the user enters one.
                binding.tvActivityDesc.text = if (TextUtils.isEmpty(it.item_name)){
                    binding.tvActivityDesc.hint = "请输入活动标语"
                    ""
                }else{
                    it.item_name
                }
                startTime = it.start_time
                endTime = it.end_time
                // Ids other than the three known ones leave the type list's choice as it was,
                // while selPosition still keeps the loaded value.
                selPosition = it.template_id
                it.template_id?.let {
                    when (it) {
                        "only_goods_name" -> {
                            mGoodsTypeAdapter.changeChose(0)
                        }

                        "only_goods_price" -> {
                            mGoodsTypeAdapter.changeChose(1)
                        }

                        "goods_name_price" -> {
                            mGoodsTypeAdapter.changeChose(2)
                        }
                    }
                }
                // Each loaded goods item is wrapped in EditImageChoseInfo and appended to
                // mGoodsListCheck, and the adapter then shows that list.
                if (!it.goods_list.isNullOrEmpty()) {
                    binding.tvGoodsStatus.text = "已选择"
                    for (item in it.goods_list) {
                        mGoodsListCheck.add(
                            EditImageChoseInfo(
                                shopBannerChooseGoodsBean = item
                            )
                        )
                    }
                    mGoodsAdapter.setList(mGoodsListCheck)
                }
                if (!it.start_time.isNullOrEmpty() && !it.end_time.isNullOrEmpty()){
                    binding.tvStartEnd.text = "已选择"
                }
            }
        } else {
            // New block: number 0, 1 or 2 picks a default title; any other value leaves the title
            // empty, so submit asks for a name.
            when (number) {
                0 -> binding.tvActivityTitle.text = "热卖推荐"
                1 -> binding.tvActivityTitle.text = "热卖推荐1"
                2 -> binding.tvActivityTitle.text = "热卖推荐2"
            }
        }
        // 列表
        binding.rvGoodsCellType.adapter = mGoodsTypeAdapter
        // Fills the template choice rows from DataUtils.activityCellType; the row order must match
        // the 0 to 2 indices used in the click listener.
        mGoodsTypeAdapter.setList(DataUtils.activityCellType)
        // 启用拖拽功能
        mGoodsAdapter.draggableModule.isDragEnabled = true
        // Drag feedback: the dragged row fades from white to light gray over 300 ms on start and
        // back to white on end. ValueAnimator.ofArgb needs API 21, so older devices skip the
        // animation but still reorder.
        mGoodsAdapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                Log.d("Scarro", "drag start")
                val holder = viewHolder as BaseViewHolder
                // 开始时，item背景色变化
                val startColor = Color.WHITE
                val endColor = Color.rgb(245, 245, 245)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val v = ValueAnimator.ofArgb(startColor, endColor)
                    v.addUpdateListener {
                        holder.itemView.setBackgroundColor(it.animatedValue as Int)
                    }
                    v.duration = 300
                    v.start()
                }
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder?,
                from: Int,
                target: RecyclerView.ViewHolder?,
                to: Int
            ) {
                Log.d("Scarro", "move from: " + source?.adapterPosition + " to: " + target?.adapterPosition)
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                Log.d("Scarro", "drag end")
                val holder = viewHolder as BaseViewHolder
                // 结束时，item背景色变化，执行完成后item的背景色应该恢复为白色
                val startColor = Color.rgb(245, 245, 245)
                val endColor = Color.WHITE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val v = ValueAnimator.ofArgb(startColor, endColor)
                    v.addUpdateListener {
                        holder.itemView.setBackgroundColor(it.animatedValue as Int)
                    }
                    v.duration = 300
                    v.start()
                }
                // After a drop, the reorder counts as an edit. The full refresh rebinds rows so
                // later iv_top and iv_close clicks see positions that match the new order.
                mViewModel.isChange = true
                mGoodsAdapter.notifyDataSetChanged()
            }
        })
        // 侧滑方向设为左右
        mGoodsAdapter.draggableModule.itemTouchHelperCallback.setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
        // Attached after drag and swipe are configured.
        binding.rvGoods.adapter = mGoodsAdapter
    }

    override fun initListener() {
        binding.llActivityTitle.setOnClickListenerOnce(this)
        binding.llActivityTime.setOnClickListenerOnce(this)
        binding.llActivityGoods.setOnClickListenerOnce(this)
        binding.llActivityDesc.setOnClickListenerOnce(this)

        // Submit: converts the adapter rows, in their on-screen order, into id and sort pairs. It
        // requires every row's bean and goods_id to be non-null and goods_id to parse as an Int.
        binding.rlTop.setOtherOnClickListener {
            Log.e("fhxx", "长度->" + mGoodsListCheck.size)
            goodsList.clear()
            for (i in 0 until mGoodsAdapter.data.size) {
                goodsList.add(
                    GoodsListBean(
                        mGoodsAdapter.data[i].shopBannerChooseGoodsBean!!.goods_id!!.toInt(),
                        sort
                    )
                )
                sort += 1
            }
            // Checks run in a fixed order (title, slogan, goods, start, end). The first failure
            // shows a toast and stops without calling the view model.
            if (binding.tvActivityTitle.text.isNullOrEmpty()) {
                ToastUtils.showShortToast(this, "请输入活动名称")
                return@setOtherOnClickListener
            }
            if (binding.tvActivityDesc.text.isNullOrEmpty()) {
                ToastUtils.showShortToast(this, "请输入活动标语")
                return@setOtherOnClickListener
            }
            if (goodsList.size == 0) {
                ToastUtils.showShortToast(this, "请选择商品")
                return@setOtherOnClickListener
            }
            // Only the exact empty string counts as unset here.
            if (startTime == "") {
                ToastUtils.showShortToast(this, "请选择开始时间")
                return@setOtherOnClickListener
            }
            if (endTime == "") {
                ToastUtils.showShortToast(this, "请选择结束时间")
                return@setOtherOnClickListener
            }
            if (selPosition == null) {
                selPosition = "only_goods_name"
            }
            // Sends the texts, template id, goods JSON, time range and block id; intExtra stays -1
            // for a new block.
            mViewModel.shopTemporaryActivitySetting(
                binding.tvActivityTitle.text.toString(),
                binding.tvActivityDesc.text.toString(),
                selPosition,
                GsonUtils.toJsonWithNull(goodsList)!!,
                startTime, endTime,
                intExtra
            )
        }
    }

    /**
     * Each form row opens its own editor or chooser. The title and slogan share one dialog
     * instance, which is reused through editDialog.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_activity_title -> {
                editDialog = (mContext as Activity).showMsgTC(editDialog, {
                    // Titles longer than 6 characters are refused with a toast, and the old title
                    // stays. The lambda returns null in both cases.
                    if (it.toString().length > 6) {
                        ToastUtils.showShortToast(this, "活动名称字数大于6")
                    } else {
                        mViewModel.isChange = true
                        binding.tvActivityTitle.text = it
                    }
                    null
                }, "活动名称").setShowDscEdit("请添加活活动名称", binding.tvActivityTitle.text, maxLines = 1)
            }

            R.id.ll_activity_desc -> {
                editDialog = (mContext as Activity).showMsgTC(editDialog, {
                    // Same rule for the slogan, with a limit of 12 characters and up to two lines
                    // of input.
                    if (it.toString().length > 12) {
                        ToastUtils.showShortToast(this, "活动标语字数大于12")
                    } else {
                        mViewModel.isChange = true
                        binding.tvActivityDesc.text = it
                    }
                    null
                }, "活动标语").setShowDscEdit("请添加活动标语", binding.tvActivityDesc.text, maxLines = 2)
            }

            R.id.ll_activity_goods -> {
                // Passes the current selection so the chooser can start from it; the result comes
                // back through requestGoodsLauncher.
                ShopFurnishActivityChoseGoodsActivity.goHere(requestGoodsLauncher, mGoodsListCheck)
            }

            R.id.ll_activity_time -> {
                // Current times are parsed with the "yyyy-MM-dd HH:mm:ss" pattern before being
                // handed to the time chooser; the result comes back through requestTimeLauncher.
                ShopFurnishActivityChoseTimeActivity.goHere(
                    requestTimeLauncher,
                    TimeUtil.getStringToDate(startTime, "yyyy-MM-dd HH:mm:ss"),
                    TimeUtil.getStringToDate(endTime, "yyyy-MM-dd HH:mm:ss")
                )
            }
        }
    }

    /**
     * Codes for editData plus launch helpers that write the same extra keys initView reads.
     */
    companion object {
        // 置顶
        const val EDIT_TOP = 1

        // 移除
        const val EDIT_REMOVE = 3

        /**
         * Opens the editor with both a default-title index and a block id.
         */
        fun goHere(number: Int, block_id: Int) {
            val bundle = Bundle()
            bundle.putInt("number", number)
            bundle.putInt("blockId", block_id)
            UIUtilsSl.startActivity(ShopFurnishActivitiesEditActivity::class.java, bundle)
        }

        /**
         * Opens the editor with only a block id, so number reads as -1.
         */
        fun goHere(block_id: Int) {
            val bundle = Bundle()
            bundle.putInt("blockId", block_id)
            UIUtilsSl.startActivity(ShopFurnishActivitiesEditActivity::class.java, bundle)
        }
    }

    /**
     * When isChange is set, leaving shows a confirmation that the edits will be lost; otherwise
     * the base class text applies.
     */
    override fun getBaseBackString(): String? {
        if (mViewModel.isChange) {
            return "确定要退出吗？\n内容将不被保存"
        }
        return super.getBaseBackString()
    }

    /**
     * Label of the confirm button, which discards the edits.
     */
    override fun getBackOkStr(): String {
        return "放弃"
    }

    /**
     * Label of the cancel button, which keeps the user on the form.
     */
    override fun getBackCancleStr(): String {
        return "继续编辑"
    }
}
