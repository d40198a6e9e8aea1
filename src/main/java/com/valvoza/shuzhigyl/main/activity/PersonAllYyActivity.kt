/*
 * Shows a grid of function tiles built from the fixed wdyyList, and opens the matching activity
 * when a tile is tapped. Startup runs in order: initListener subscribes to the view model's
 * ddtjMsgNumM, fills the adapter, then calls onRefresh to request the counts. Each reply writes
 * the pending-shipment and after-sale counts into two list entries by index and redraws only those
 * two tiles. Clicks are routed by comparing the tile's name string, so the labels in wdyyList and
 * in the click handler must match exactly.
 */
package com.valvoza.shuzhigyl.main.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.AppWebActivity
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ActivityBaseListBinding
import com.jaldabex.module.cgkc.purchase.PurchaseStockRootActivity
import com.jaldabex.module.cwtj.activity.CwtjMainActivity
import com.jaldabex.module.cwtj.activity.CwtjMyzhActivity
import com.jaldabex.module.ddgl.activity.DdglDKRefundActivity
import com.jaldabex.module.ddgl.activity.DdglHeXiaoInputActivity
import com.jaldabex.module.ddgl.activity.DdglOrderListActivity
import com.jaldabex.module.ddgl.activity.DdglRefundListActivity
import com.jaldabex.module.dealer.activity.DealerActListActivity
import com.jaldabex.module.dealer.activity.DealerGoodsListActivity
import com.jaldabex.module.dealer.activity.DealerMzeListActivity
import com.jaldabex.module.dealer.activity.DealerMznListActivity
import com.jaldabex.module.dealer.activity.DealerPtListActivity
import com.jaldabex.module.dealer.activity.DealerYhqListActivity
import com.jaldabex.module.khdp.activity.CustomerActivity
import com.jaldabex.module.storemg.activity.ShopManagementActivity
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.ItemIconStrBinding
import com.valvoza.shuzhigyl.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.bean.BaseIconBean
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * 全部功能
 */
class PersonAllYyActivity : BaseMVVMActivity<MainViewModel, ActivityBaseListBinding>(),
    MultiplesStatusViewInterface {

    /**
     * Returns the LoadingLayout from the shared base list layout, which the multiple-status
     * machinery uses to switch page states.
     */
    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusView
    }

    /**
     * Inflated lazily from the activity's layoutInflater, so the first access creates the view
     * tree that rlTop, rvMain and multipleStatusView come from.
     */
    override val binding: ActivityBaseListBinding by lazy {
        ActivityBaseListBinding.inflate(layoutInflater)
    }
    override val mViewModel: MainViewModel by viewModel()
    //我的应用列表
    val wdyyList = arrayListOf(
        BaseIconBean(R.drawable.tool_dpgl, "店铺管理"),
        BaseIconBean(R.drawable.tool_spgl, "商品管理"),
        BaseIconBean(R.drawable.tool_ddgl1, "订单管理"),
        BaseIconBean(R.drawable.tool_khgl, "客户管理"),
        BaseIconBean(R.drawable.tool_yhq1, "优惠券"),
        BaseIconBean(R.drawable.tool_xszk1, "限时折扣"),

        BaseIconBean(R.drawable.tool_mzyh, "买赠优惠"),
        BaseIconBean(R.drawable.tool_drpt1, "多人拼团"),
        BaseIconBean(R.drawable.tool_ddyh, "订单优惠"),
        BaseIconBean(R.drawable.tool_cwgl, "财务管理"),
        BaseIconBean(R.drawable.tool_dphx, "店铺核销"),
        BaseIconBean(R.drawable.tool_shgl, "售后管理"),
        BaseIconBean(R.drawable.tool_cggl, "采购管理"),
        BaseIconBean(R.drawable.tool_kcgl, "库存管理"),
        BaseIconBean(R.drawable.tool_zjzh, "资金账户"),
        BaseIconBean(R.drawable.tool_shgl, "代客售后")
    )

    companion object {

        // Static entry point that starts this screen through UIUtilsSl without needing a caller's
        // Context.
        fun goHere() {
            UIUtilsSl.startActivity(PersonAllYyActivity::class.java)
        }
    }

    /**
     * Sets only the title text and background here; the list is filled later in initListener.
     */
    override fun initView() {
        binding.rlTop.dealerName = "全部应用"
        binding.root.setBackgroundColor(UIUtilsSl.getColor(R.color.bg_2))
    }

    override fun initListener() {
        super.initListener()
        // 待发货数标在订单管理上，售后数标在售后管理上
        mViewModel.ddtjMsgNumM.observe(this) {
            // The indices are positions in wdyyList: 2 is 订单管理 and 11 is 售后管理. Reordering or
            // inserting entries above them moves the badges onto the wrong tiles.
            wdyyList[2].num = it.waitsend
            wdyyList[11].num = it.after_sale
            // Only the two changed positions are redrawn, so the other tiles are not rebound.
            adapter.notifyItemChanged(2)
            adapter.notifyItemChanged(11)
        }
        // Touching adapter here first triggers its lazy creation against binding.rvMain, so
        // binding must already be set up.
        adapter.setList(wdyyList)
        // The observer is registered before this call, so the count response is caught even if it
        // arrives at once.
        onRefresh()
    }

    override fun onRefresh() {
        // Marks the load state as success before the request, so the grid is not held behind a
        // loading state while the counts are fetched.
        mViewModel.loadState.value = LoadState.Success()
        mViewModel.getDdtjMsgNum()
    }

    /**
     * Built lazily as a grid adapter on rvMain, with one binder for tile content and one click
     * handler. The trailing 4 is passed to getInstanceGridLayout.
     */
    private val adapter: DefaultRecyclerAdapter<BaseIconBean, ItemIconStrBinding> by lazy {
        DefaultRecyclerAdapter.getInstanceGridLayout(binding.rvMain, object : BaseAdapterInterface<BaseIconBean, ItemIconStrBinding> {
            override fun setData(
                itemViewBinding: ItemIconStrBinding,
                item: BaseIconBean,
                layoutPosition: Int,
                itemViewType: Int,
                helper: BaseViewHolder,
            ) {
                itemViewBinding.tvName.text = item.name
                itemViewBinding.tvMsg.run {
                    var num: CharSequence? = item.num
                    // Visibility is decided by UIUtilsSl.isEmptyAnd0 on the raw count, before any
                    // capping.
                    visibility = if (!UIUtilsSl.isEmptyAnd0(num)) View.VISIBLE else View.GONE
                    try {
                        // Caps large counts for display: "150" becomes "99+", while "7" stays "7".
                        // Text that does not parse as an integer, including a null count read as
                        // "null", throws. The exception is caught, so the value is kept unchanged.
                        if (num.toString().toInt() > 99) num = "99+"
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Runs after the try block, so the badge shows either the capped text or the
                    // original value.
                    text = num
                }
                loadImage(item.icon, itemViewBinding.ivIcon)
            }

            // Inflates without attaching to the parent, so the RecyclerView can add the item view
            // itself.
            override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemIconStrBinding {
                return ItemIconStrBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
        }, object : DefaultRecyclerAdapter.OnItemClick<BaseIconBean> {
            override fun onItemClick(item: BaseIconBean, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Matches on the tile label, not the position. A label in wdyyList with no branch
                // here does nothing when tapped.
                when (item.name) {
                    "订单管理" -> DdglOrderListActivity.goHere()//订单管理

                    "优惠券" -> DealerYhqListActivity.goHere()//优惠券

                    "多人拼团" -> DealerPtListActivity.goHere()//多人拼团

                    "限时折扣" -> DealerMzeListActivity.goHere()//限时折扣

                    "代客下单" -> {
                    }//代客下单

                    "店铺核销" -> {
                        DdglHeXiaoInputActivity.goHere()
                    }


                    "店铺管理" -> {
                        ShopManagementActivity.goHere()
                    }


                    "采购管理" -> {
                        // 采购管理 and 库存管理 open the same activity and differ only in this argument (0
                        // here, 1 below).
                        PurchaseStockRootActivity.goHere(0)
                    }

                    "代客售后" -> {
                        DdglDKRefundActivity.goHere()
                    }

                    "财务管理" -> {
                        CwtjMainActivity.goHere()
                    }

                    "售后管理" -> {
                        DdglRefundListActivity.goHere()
                    }

                    "订单优惠" -> {
                        DealerActListActivity.goHere()
                    }

                    "客户管理" -> {
                        CustomerActivity.goHere()

                    }

                    "数据统计" -> {
                        AppWebActivity.goHereTrue("https://b2c.example/home", "数据统计", true)
                    }
                    "买赠优惠" -> {
                        DealerMznListActivity.goHere()

                    }
                    "库存管理" -> {
                        // Same target as 采购管理, but started with argument 1.
                        PurchaseStockRootActivity.goHere(1)

                    }
                    "资金账户"->{
                        CwtjMyzhActivity.goHere()

                    }
                    "商品管理" -> {
                        DealerGoodsListActivity.goHere()
                    }
                }

            }
        }, 4)
    }


}
