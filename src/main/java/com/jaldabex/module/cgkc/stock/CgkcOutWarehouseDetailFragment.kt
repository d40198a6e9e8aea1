/*
 * Shows one outbound warehouse order. The order id comes from the navigation arguments and is
 * passed to the view model. When the view model's detail LiveData emits, the fragment fills in the
 * header fields, the status badge and the goods list. initView rounds the card corners, builds the
 * goods adapter and then starts observing. initData starts the load. The adapter field is shared
 * by initRecyclerView and the observer. Tapping a goods row opens a goods detail screen, keyed by
 * the goods id, the order id and the SKU id.
 */
package com.jaldabex.module.cgkc.stock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.navArgs

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.library.base.setShopFonntsNumBold
import com.jaldabex.library.base.setShopFonntsNumRegular
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.CgkcOutWarehouseDetailBean
import com.jaldabex.module.cgkc.bean.CgkcOutWarehouseDetailGoodsBean
import com.jaldabex.module.cgkc.bean.getOutTypeName
import com.jaldabex.module.cgkc.databinding.CgkcFragmentOutWarehouseDetailBinding
import com.jaldabex.module.cgkc.databinding.CgkcItemPurchaseOrderDetailGoodsBinding
import com.jaldabex.module.cgkc.purchase.view.PurchaseInfoView
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.PriceUtils
import com.jaldabex.module.cgkc.util.safeNavigate

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class CgkcOutWarehouseDetailFragment :
    BaseMVVMFragment<CgkcOutWarehouseDetailViewModel, CgkcFragmentOutWarehouseDetailBinding>() {


    /**
     * Navigation arguments; only orderId is read, and it is passed to checkDetail in initData.
     */
    private val args by navArgs<CgkcCheckDetailFragmentArgs>()

    override val mViewModel: CgkcOutWarehouseDetailViewModel by viewModel()

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        CgkcFragmentOutWarehouseDetailBinding.inflate(inflater, container, false)

    override fun initView() {
        super.initView()
        // 7 dp is converted to pixels for the screen density before the card's corners are
        // clipped.
        setClipViewCornerRadius(binding.cltOrderRoot, UIUtilsSl.dip2px(7f))

        setClipViewCornerRadius(binding.lltCheckInfo, UIUtilsSl.dip2px(7f))
        setClipViewCornerRadius(binding.crsvRemark, UIUtilsSl.dip2px(7f))

        // The adapter is created before the observer is registered, so the first emission finds a
        // list to fill.
        initRecyclerView()

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. Each emission
        // rewrites every header field and replaces the whole goods list.
        mViewModel.detail.observe(viewLifecycleOwner) {

            binding.tvOrderSn.text = "出库单号：${it.order_sn}"
            binding.pivWarehouse.updateContent(it.warehouse_name)
            binding.pivOutType.updateContent(getOutTypeName(it.out_type))
            binding.pivOutName.updateContent(it.warehouse_management)
            binding.crsvRemark.updateContent(it.remarks)
            binding.pivOutTime.updateContent(it.operation_time)
            // Status 1 gets the main-colored badge with white text. Any other value, including an
            // unknown code, falls through to the gray badge.
            if (it.out_status != 1) {
                binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_gray)
                binding.tvStatus.setTextColor(resources.getColor(R.color.text_color_4))
            } else {
                binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_main)
                binding.tvStatus.setTextColor(resources.getColor(R.color.white))
            }

            binding.tvStatus.text = it.getOutStatusName()
            // The safe call skips the list update if the adapter was never assigned.
            adapter?.setList(it.goods)
        }
    }


    /**
     * Nullable because it is assigned in initRecyclerView, after construction. The detail observer
     * reads it.
     */
    private var adapter: DefaultRecyclerAdapter<CgkcOutWarehouseDetailGoodsBean, CgkcItemPurchaseOrderDetailGoodsBinding>? =
        null

    private fun initRecyclerView() {
        setClipViewCornerRadius(binding.rlvGoods, UIUtilsSl.dip2px(7f))
        // Arguments are the target list, a binding factory and row binder, a click handler, and
        // the divider drawable drawn between rows.
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rlvGoods,
            object : BaseAdapterInterface<CgkcOutWarehouseDetailGoodsBean, CgkcItemPurchaseOrderDetailGoodsBinding> {
                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): CgkcItemPurchaseOrderDetailGoodsBinding {
                    return CgkcItemPurchaseOrderDetailGoodsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                }

                // Runs for each bound row. Fonts are set again on every bind because row views are
                // recycled. For example, number 3 is shown as "x 3", and cost goes through
                // PriceUtils.formatPrice.
                override fun setData(
                    itemViewBinding: CgkcItemPurchaseOrderDetailGoodsBinding,
                    item: CgkcOutWarehouseDetailGoodsBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    setShopFonntsNumBold(itemViewBinding.tvPurchasePrice)
                    setShopFonntsNumRegular(itemViewBinding.tvPurchaseNumber)
                    setShopFonntsNumRegular(itemViewBinding.tvGoodsDes)
                    itemViewBinding.tvGoodsName.text = item.goods_name

                    val url = item.goods_thumbnail
                    // loadImage is called with the fragment as receiver, not the anonymous adapter
                    // object.
                    this@CgkcOutWarehouseDetailFragment.loadImage(url, itemViewBinding.ivGoodsPic)

                    itemViewBinding.tvGoodsDes.text = "规格 ${item.item_name}"
                    itemViewBinding.tvPurchasePrice.text = PriceUtils.formatPrice(item.cost)
                    itemViewBinding.tvPurchaseNumber.text = "x ${item.number}"
                }

            }, object : DefaultRecyclerAdapter.OnItemClick<CgkcOutWarehouseDetailGoodsBean> {
                override fun onItemClick(
                    item: CgkcOutWarehouseDetailGoodsBean,
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {

                    // A null goods_id becomes 0. The order id is read from the current detail
                    // value; if no detail has been loaded, toString produces the text "null", and
                    // a null goods_sku_id does the same. The OutWarehouseOrder type marks where
                    // the goods screen was opened from.
                    safeNavigate(
                        this@CgkcOutWarehouseDetailFragment,
                        R.id.action_global_stockGoodsDetailFragment,
                        StockGoodsDetailFragmentArgs(item.goods_id ?: 0,
                            mViewModel.detail.value?.id.toString(), item.goods_sku_id.toString(),
                            CgkcGoodsDetailType.OutWarehouseOrder
                        ).toBundle()
                    )
                }
            }, R.drawable.fenge_line_2
        )

    }


    override fun initData() {
        super.initData()
        // Starts one load for the argument's order id. The result arrives through the detail
        // observer set up in initView.
        mViewModel.checkDetail(args.orderId)
    }

    override fun initListener() {
        super.initListener()

        binding.cltBack.setOnClickListener {
            // Hands back navigation to the activity, the same path the system back button takes.
            requireActivity().onBackPressed()
        }

    }
}
