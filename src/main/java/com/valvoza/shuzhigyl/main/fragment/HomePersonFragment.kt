/*
 * Builds the merchant's personal home tab: a profile header, goods and order counters with badges,
 * and a grid of shortcut tools that opens other screens. Loading and pull-to-refresh both call
 * getHomePersonInfo on the view model. The homePersonBeanM observer fills the views, and for type
 * "2" it shows the tool grid and requests extra counts. The ddtjMsgNumM observer writes those
 * counts into fixed positions of wdyyList and redraws just those cells. The view model is shared
 * with the host activity, so its LiveData are the same objects that sibling fragments use.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jaldabex.library.base.activity.AppWebActivity
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.cgkc.purchase.PurchaseStockRootActivity
import com.jaldabex.module.cwtj.activity.CwtjMainActivity
import com.jaldabex.module.cwtj.activity.CwtjMyzhActivity
import com.jaldabex.module.cwtj.activity.CwtjZjzhActivity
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
import com.valvoza.hmt.wxapi.WXEntryActivity
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.FragmentHomePersonBinding
import com.valvoza.shuzhigyl.databinding.ItemIconStrBinding
import com.valvoza.shuzhigyl.main.showGoodsClass
import com.valvoza.shuzhigyl.main.activity.AppMessageActivity
import com.valvoza.shuzhigyl.main.activity.AppSettingActivity
import com.valvoza.shuzhigyl.main.activity.MyYhqListActivity
import com.valvoza.shuzhigyl.main.activity.OrderListActivity
import com.valvoza.shuzhigyl.main.activity.OrderShListActivity
import com.valvoza.shuzhigyl.main.activity.PersonAllYyActivity
import com.valvoza.shuzhigyl.viewmodel.MainViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.bean.BaseIconBean
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.setBar
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.LoadingLayout

// Badge: hidden for empty or zero counts, counts above 99 shown as "99+"
private fun TextView.showMsgNum(num: CharSequence?) {
    visibility = if (!UIUtilsSl.isEmptyAnd0(num)) View.VISIBLE else View.GONE
    // A null num becomes the text "null" and a non-numeric one fails toInt; the catch then leaves
    // shown as the raw value. For example, "150" shows "99+" and "7" shows "7".
    var shown: CharSequence? = num
    try {
        if (num.toString().toInt() > 99) {
            shown = "99+"
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    text = shown
}

class HomePersonFragment: BaseMVVMFragment<MainViewModel, FragmentHomePersonBinding>(), MultiplesStatusViewInterface {
    companion object {
        /**
         * Returns a new instance with no arguments; all data comes from the shared view model.
         */
        fun getInstance() = HomePersonFragment()
    }
    /**
     * Koin's sharedViewModel scopes this instance to the host activity, not to this fragment.
     */
    override val mViewModel: MainViewModel by sharedViewModel()
    private val adapter by lazy {
        // Lazy, so the adapter and its RecyclerView binding are created on first use in initView,
        // after the binding is inflated. Touching it earlier would read binding before it exists.
        DefaultRecyclerAdapter.getInstanceGridLayout(binding.rvWdyy, object :
            BaseAdapterInterface<BaseIconBean, ItemIconStrBinding> {
            override fun initItemViewBinding(
                parent: ViewGroup,
                viewType: Int
            ): ItemIconStrBinding {
                return ItemIconStrBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            }

            override fun setData(
                itemViewBinding: ItemIconStrBinding,
                item: BaseIconBean,
                layoutPosition: Int,
                itemViewType: Int,
                helper: BaseViewHolder
            ) {
                itemViewBinding.tvName.text = item.name
                itemViewBinding.tvMsg.showMsgNum(item.num)
                // Called on the fragment receiver so image loading follows this fragment.
                this@HomePersonFragment.loadImage(item.icon, itemViewBinding.ivIcon)
            }

        }, object :
            DefaultRecyclerAdapter.OnItemClick<BaseIconBean> {
            override fun onItemClick(
                item: BaseIconBean,
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Clicks are dispatched on the exact label text, so renaming an entry in wdyyList
                // silently disconnects it. Labels with no branch do nothing, and "代客下单" is an
                // explicit no-op. "库存管理" and "采购管理" open the same screen with 1 and 0.
                when (item.name) {
                    "优惠券" -> DealerYhqListActivity.goHere()
                    "代客下单" -> {}
                    "代客售后" -> DdglDKRefundActivity.goHere()
                    "买赠优惠" -> DealerMznListActivity.goHere()
                    "售后管理" -> DdglRefundListActivity.goHere()
                    "商品管理" -> DealerGoodsListActivity.goHere()
                    "多人拼团" -> DealerPtListActivity.goHere()
                    "客户管理" -> CustomerActivity.goHere()
                    "库存管理" -> PurchaseStockRootActivity.goHere(1)
                    "店铺核销" -> DdglHeXiaoInputActivity.goHere()
                    "店铺管理" -> ShopManagementActivity.goHere()
                    "数据统计" -> AppWebActivity.goHereTrue(
                        "https://b2c.shop.example/home",
                        "数据统计",
                        true
                        )
                    "订单优惠" -> DealerActListActivity.goHere()
                    "订单管理" -> DdglOrderListActivity.goHere()
                    "财务管理" -> CwtjMainActivity.goHere()
                    "资金账户" -> CwtjMyzhActivity.goHere()
                    "采购管理" -> PurchaseStockRootActivity.goHere(0)
                    "限时折扣" -> DealerMzeListActivity.goHere()
                }
            }
        }, 4)
    }

    /**
     * Order is part of the contract: the ddtjMsgNumM observer writes to index 2 ("订单管理") and index
     * 11 ("售后管理"). Inserting or moving entries before them puts the badges on the wrong tools.
     */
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
        BaseIconBean(R.drawable.tool_shgl, "代客售后"),
    )

    override fun onResume() {
        super.onResume()
        // Status bar styling is reapplied on every resume, not only on first creation.
        ImmersionBar.with(this).init()
        binding.vStatus.setBar()
        // Resets the base class flag isLoad each time the fragment resumes.
        isLoad = false
    }

    override fun loadingData() {
        // First load goes through the same request as pull-to-refresh.
        onRefresh()
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentHomePersonBinding = FragmentHomePersonBinding.inflate(inflater, container, false)

    override fun initView() {
        super.initView()
        binding.run {
            rlMsg.setOnClickListenerOnce { AppMessageActivity.goHere() }
            rlSetting.setOnClickListenerOnce {AppSettingActivity.goHere()  }
            llYhq.setOnClickListenerOnce { MyYhqListActivity.goHere() }
            llYe.setOnClickListenerOnce { CwtjZjzhActivity.goHere() }

            // Each counter opens the goods category screen on its matching tab index.
            llCg.setOnClickListenerOnce { showGoodsClass(HomeGoodsCateFragment.INDEX_CG) }
            llSc.setOnClickListenerOnce { showGoodsClass(HomeGoodsCateFragment.INDEX_SC) }
            llCx.setOnClickListenerOnce { showGoodsClass(HomeGoodsCateFragment.INDEX_CX) }
            llLl.setOnClickListenerOnce { showGoodsClass(HomeGoodsCateFragment.INDEX_LL) }

            // llDzf and rlOrder both open the all-orders tab, while the other order shortcuts open
            // their own tabs.
            llDzf.setOnClickListenerOnce { OrderListActivity.goHere(OrderListActivity.INDEX_ALL) }
            llDsf.setOnClickListenerOnce { OrderListActivity.goHere(OrderListActivity.INDEX_DSHE) }
            llDsh.setOnClickListenerOnce { OrderListActivity.goHere(OrderListActivity.INDEX_DSH) }
            llDfh.setOnClickListenerOnce { OrderListActivity.goHere(OrderListActivity.INDEX_DFH) }
            llThd.setOnClickListenerOnce { OrderShListActivity.goHere() }
            rlOrder.setOnClickListenerOnce { OrderListActivity.goHere(OrderListActivity.INDEX_ALL) }
            llWdyyMore.setOnClickListenerOnce { PersonAllYyActivity.goHere() }

            tv2Xcx.setOnClickListenerOnce {
                // Does nothing until the profile bean has loaded and carries a non-null
                // wx_index_url.
                mViewModel.homePersonBeanM.value?.wx_index_url
                    ?.let { url -> WXEntryActivity.lauchWxMini(url) }
            }

        }
        // The first access to the lazy adapter happens here, binding it to the static tool list.
        adapter.setList(wdyyList)
    }

    override fun initListener() {
        super.initListener()
        mViewModel.msgNumM.observe(this) {
            binding.tvMsgHome.showMsgNum(it.count_number)
        }
        mViewModel.homePersonBeanM.observe(this) {
            // CenterCrop and false are passed to the shared loadImage helper for the logo.
            loadImage(it.company_logo, binding.ivUserphoto, CenterCrop(), false)
            binding.tvUsername.text = it.company_name
            binding.tvUserZh.text = "账号：${it.user_name}"

            binding.tvCg.text = it.pay_goods_number
            binding.tvSc.text = it.collection_goods_number
            binding.tvCx.text = it.activity_goods_number
            binding.tvLl.text = it.view_goods_number

            // A null balance falls back to "0" and is shown with two decimals, so "12.5" becomes
            // "12.50" and null becomes "0.00".
            binding.tvYe.text = String.format("%.2f", (it.balance_money ?: "0").toDouble())
            binding.tvYhq.text = it.coupon_number

            // Each order badge goes through showMsgNum, so zero or empty counts hide it and counts
            // above 99 read "99+".
            binding.tvMsgDzf.showMsgNum(it.n_pay_order_number)
            binding.tvMsgDsf.showMsgNum(it.examine_order_number)
            binding.tvMsgDfh.showMsgNum(it.f_order_number)
            binding.tvMsgDsh.showMsgNum(it.s_order_number)
            binding.tvMsgThd.showMsgNum(it.after_sales_number)

            // Only type "2" accounts see the tool grid. Every new profile emission for them chains
            // a second request, so each refresh issues two calls.
            binding.llWdyy.visibility = if (it.type == "2") View.VISIBLE else View.GONE
            if (it.type == "2") {
                mViewModel.getDdtjMsgNum()
            }
        }
        mViewModel.ddtjMsgNumM.observe(this) {
            // Only the two cells that carry counts are rebound, which reruns showMsgNum on their
            // badges. Cells stay unchanged if this LiveData never emits.
            wdyyList[2].num = it.waitsend
            wdyyList[11].num = it.after_sale
            adapter.notifyItemChanged(2)
            adapter.notifyItemChanged(11)
        }
    }

    /**
     * Hands the pull-to-refresh layout to the base fragment, whose refresh gesture ends in
     * onRefresh.
     */
    override fun getRefreshView(): SmartRefreshLayout = binding.srlBaseRecycleview

    /**
     * Hands the status layout to the base fragment for its loading, empty and error states.
     */
    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusViewBaseRecycleview

    override fun onRefresh() {
        // Results arrive asynchronously through the observers registered in initListener, not as a
        // return value.
        mViewModel.getHomePersonInfo()
    }
}
