/*
 * Shows a shop's home-page blocks in a list and lets the user open each block's editor or switch a
 * block, or one advert inside the block at index 3, on and off. The list comes from the view
 * model's homeBean LiveData. Switches go through temporaryActivityAdvertStop, and when
 * changeStataus emits a position, the cached row is flipped in place instead of reloaded.
 * advertToggle, itemPosition and type are read by that observer, so they must hold the right
 * values when it fires. Edits made on other screens arrive as LiveEventBus events that only set
 * isChange, and onResume then reloads once.
 */
package com.jaldabex.module.storemg.activity

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.activity.DealerYhqListActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.activity.furnish.ShopFurnishADEditActivity
import com.jaldabex.module.storemg.activity.furnish.ShopFurnishActivitiesEditActivity
import com.jaldabex.module.storemg.activity.furnish.ShopFurnishNavEditSlActivity
import com.jaldabex.module.storemg.activity.furnish.ShopHomeBannerActivity
import com.jaldabex.module.storemg.adapter.furnish.ShopFurnishCellAdapter
import com.jaldabex.module.storemg.databinding.StoremgActivityShophomestyleBinding
import com.jaldabex.module.storemg.viewmodel.ShopHomeStyleActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class ShopHomeStyleActivity : BaseMVVMActivity<ShopHomeStyleActivityViewModel, StoremgActivityShophomestyleBinding>(), MultiplesStatusViewInterface {

    /**
     * Index into the advert list of row 3, set by sends; both the click handler and the
     * changeStataus observer use it to find the advert entry.
     */
    var itemPosition: Int = 0

    override val binding: StoremgActivityShophomestyleBinding by lazy { StoremgActivityShophomestyleBinding.inflate(layoutInflater) }

    override val mViewModel: ShopHomeStyleActivityViewModel by viewModel()

    private val mStyleAdapter by lazy {
        ShopFurnishCellAdapter(this@ShopHomeStyleActivity).apply {
            // Two toggle icons: the first switches the whole row, the second switches one advert
            // entry chosen by itemPosition.
            addChildClickViewIds(R.id.iv_cell_openstatus, R.id.iv_cell_openstatuss)
            setOnItemChildClickListener { _, view, position ->
                val itemData = this.data[position]
                if (view.id == R.id.iv_cell_openstatus) {
                    advertToggle = false
                    // Sends the opposite of the current flag, e.g. isDisable 0 sends 1.
                    // advertToggle false makes the observer flip the row's own isDisable.
                    mViewModel.temporaryActivityAdvertStop(itemData.blockId!!, if (itemData.isDisable == 0) 1 else 0, position)
                } else if (view.id == R.id.iv_cell_openstatuss) {
                    advertToggle = true
                    // Reads the advert at itemPosition, so that index must already be valid for
                    // this row's advert list.
                    mViewModel.temporaryActivityAdvertStop(itemData.blockId!!, if (itemData.advert?.get(itemPosition)?.is_disable == 0) 1 else 0, position)
                }
            }
            setOnItemClickListener { _, _, position ->
                val itemData = this.data[position]
                // Types 1, 2, 3, 5, 6 and 7 open an editor; any other viewType does nothing on
                // click.
                when (itemData.viewType) {
                    1 -> {
                        //banner
                        ShopHomeBannerActivity.goHere()
                    }
                    2 -> {
                        //导航
                        ShopFurnishNavEditSlActivity.goHere()
                    }
                    3 -> {
                        //优惠券
                        DealerYhqListActivity.goHere()
                    }
                    5 -> {
                        //活动
                        mViewModel.homeBean.value?.get(3)?.advert?.size?.let { ShopFurnishActivitiesEditActivity.goHere(it, -1) }
                    }
                    6, 7 -> {
                        //广告
                        ShopFurnishADEditActivity.goHere()
                    }
                }
            }
        }
    }

    companion object {
        fun goHere() {
            val bundle = Bundle().apply {

            }
            UIUtilsSl.startActivity(ShopHomeStyleActivity::class.java, bundle)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag before reloading means several events received while away cause only
        // one reload.
        if (mViewModel.isChange) {
            mViewModel.isChange = false
            onRefresh()
        }
    }

    override fun initView() {
        binding.includeTitle.tvTitleTop.text = "首页样式"
        // An empty string leaves the title bar's confirm slot blank on this screen.
        binding.includeTitle.tvSure.text = ""
        binding.rvStyle.adapter = mStyleAdapter
        binding.rvStyle.addItemDecoration(DividerItemDecoration(this@ShopHomeStyleActivity, 1, R.drawable.fenge_line_10_tran))

    }

    override fun initData() {
        super.initData()

        // Each emission replaces the adapter's whole list.
        mViewModel.homeBean.observe(this) {
            mStyleAdapter.setList(it)
        }
    }

    override fun initListener() {
        super.initListener()
        // Toggles the cached row in place instead of reloading the page. For row 3, an advert
        // toggle flips one advert entry instead, chosen by itemPosition and type. "activity" flips the entry's own
        // is_disable; any other type flips its nested advert's flag.
        mViewModel.changeStataus.observe(this) {
            //切换该位置的启用状态
            mViewModel.homeBean.value?.let { list ->
                if (it != 3 || !advertToggle) list[it].isDisable = if (list[it].isDisable == 0) 1 else 0
                if (it == 3 && advertToggle) {
                    if (type == "activity") {
                        list[3].advert!!.get(itemPosition).is_disable = if (list[3].advert!!.get(itemPosition).is_disable == 0) 1 else 0
                    } else {
                        list[3].advert!!.get(itemPosition).advert?.is_disable = if (list[3].advert!!.get(itemPosition).advert?.is_disable == 0) 1 else 0
                    }
                    mStyleAdapter.notifyItemChanged(3)
                } else {
                    mStyleAdapter.notifyItemChanged(it)
                }
            }

        }
        // These events only mark the data dirty; the reload waits for the next onResume.
        LiveEventBus.get("notify_shop_act", String::class.java).observe(mContext as LifecycleOwner) {
            mViewModel.isChange = true
        }
        //优惠券添加成功的刷新回调
        LiveEventBus.get("notify_dealer_yhq", String::class.java).observe(this) {
            mViewModel.isChange = true
        }
        //用户优惠券添加成功的刷新回调
        LiveEventBus.get("notify_dealer_user_yhq", String::class.java).observe(this) {
            mViewModel.isChange = true
        }
        // Marks the data dirty so the next onResume loads the list.
        mViewModel.isChange = true
    }

    var page = 1
    /**
     * Set by sends; "activity" makes the observer flip the advert entry's own is_disable, and any
     * other value flips its nested advert's flag.
     */
    var type = ""
    /**
     * True when the pending status change targets one advert entry of row 3 rather than the whole
     * row.
     */
    private var advertToggle = false

    /**
     * Always reports position 3 to the view model, so the observer takes the advert branch for row
     * 3. itemPosition and type are stored right after the request is sent.
     */
    fun sends(blockId: Int, is_disable: Int, position: Int, type: String) {
        advertToggle = true
        mViewModel.temporaryActivityAdvertStop(blockId, is_disable, 3)
        itemPosition = position
        this.type = type
    }



    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    /**
     * Reloads the block list through the view model; onResume calls this only when isChange is
     * set.
     */
    override fun onRefresh() {
        mViewModel.getShopDecorateSetInfo()
    }

}
