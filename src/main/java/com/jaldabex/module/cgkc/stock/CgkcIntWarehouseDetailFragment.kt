/*
 * Shows one stock-in order in detail. The order id from the navigation arguments is passed to the
 * view model's checkDetail, and the result comes back through the view model's detail LiveData.
 * The observer fills the header fields, the status badge and the goods list from that result. The
 * goods adapter is built in initView before the observer is registered, so the list has an adapter
 * when data arrives. Tapping a goods row opens a goods detail screen with the goods id, this
 * order's id and the SKU id.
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
import com.jaldabex.module.cgkc.bean.CgkcInWarehouseDetailGoodsBean
import com.jaldabex.module.cgkc.bean.getInTypeName
import com.jaldabex.module.cgkc.databinding.CgkcFragmentInWarehouseDetailBinding
import com.jaldabex.module.cgkc.databinding.CgkcItemPurchaseOrderDetailGoodsBinding
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.PriceUtils
import com.jaldabex.module.cgkc.util.safeNavigate
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class CgkcIntWarehouseDetailFragment : BaseMVVMFragment<CgkcInWarehouseDetailViewModel, CgkcFragmentInWarehouseDetailBinding>() {
    /**
     * Only orderId is read from these arguments. It drives the detail request and is passed on to
     * the goods detail screen.
     */
    private val args: CgkcCheckDetailFragmentArgs by navArgs()

    override val mViewModel: CgkcInWarehouseDetailViewModel by viewModel()

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): CgkcFragmentInWarehouseDetailBinding {
        return CgkcFragmentInWarehouseDetailBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        super.initView()
        // The order card, the info block, the remark view and the goods list each get the same 7dp
        // clipped corners.
        binding.cltOrderRoot.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        binding.lltCheckInfo.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        binding.crsvRemark.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        // Runs before the observer is attached, so the adapter field is already set when the first
        // detail value is applied.
        initRecyclerView()
        // The observer is bound to the view lifecycle, so it stops with the view. Each emission
        // rewrites every field and replaces the whole goods list.
        mViewModel.detail.observe(viewLifecycleOwner) { it ->
            binding.tvOrderSn.text = "入库单号：${it.order_sn}"
            binding.pivWarehouse.updateContent(it.warehouse_name)
            binding.pivInType.updateContent(it.in_type.getInTypeName())
            binding.pivInName.updateContent(it.user_name)
            binding.crsvRemark.updateContent(it.remarks)
            // A null warehousing_time is formatted as 0, so this field is always set, never left
            // unchanged.
            binding.pivInTime.updateContent(
                TimeUtil.getDate2String(it.warehousing_time?.toLong() ?: 0, "yyyy-MM-dd HH:mm")
            )
            // Only in_status 1 gets the main badge style with white text. Any other value, such as
            // 0 or 2, gets the gray badge.
            if(it.in_status != 1){
                binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_gray)
                binding.tvStatus.setTextColor(resources.getColor(R.color.text_color_4))
            }else {
                binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_main)
                binding.tvStatus.setTextColor(resources.getColor(R.color.white))
            }
            binding.tvStatus.text = it.getInStatusName()
            // Replaces the adapter's items with this order's goods instead of adding to them.
            adapter?.setList(it.goods)
        }
    }


    /**
     * Stays null until initRecyclerView assigns it, which is why it is read with a safe call.
     */
    private var adapter: DefaultRecyclerAdapter<CgkcInWarehouseDetailGoodsBean, CgkcItemPurchaseOrderDetailGoodsBinding>? =
        null

    private fun initRecyclerView() {
        binding.rlvGoods.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            rv = binding.rlvGoods,
            inter = object :
                BaseAdapterInterface<CgkcInWarehouseDetailGoodsBean, CgkcItemPurchaseOrderDetailGoodsBinding> {
                override fun initItemViewBinding(
                    parent: ViewGroup, viewType: Int
                ): CgkcItemPurchaseOrderDetailGoodsBinding {
                    return CgkcItemPurchaseOrderDetailGoodsBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                }

                // Called for each bound row. The number fonts are set again on every bind, along
                // with the name, image, spec, cost and quantity.
                override fun setData(
                    itemViewBinding: CgkcItemPurchaseOrderDetailGoodsBinding,
                    item: CgkcInWarehouseDetailGoodsBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    itemViewBinding.apply {
                        /**字体*/
                        tvPurchasePrice.setShopFonntsNumBold()
                        tvPurchaseNumber.setShopFonntsNumRegular()
                        tvGoodsDes.setShopFonntsNumRegular()
                        tvGoodsName.text = item.goods_name
                        this@CgkcIntWarehouseDetailFragment.loadImage(item.goods_thumbnail, ivGoodsPic)
                        tvGoodsDes.text = "规格 ${item.item_name} "
                        // The cost passes through PriceUtils.formatPrice, so the display follows
                        // that helper's formatting, not the raw value.
                        tvPurchasePrice.text = PriceUtils.formatPrice(item.cost)
                        tvPurchaseNumber.text = "x ${item.number}"
                    }
                }
            },
            onItemClickListener = object : DefaultRecyclerAdapter.OnItemClick<CgkcInWarehouseDetailGoodsBean> {
                override fun onItemClick(
                    item: CgkcInWarehouseDetailGoodsBean,
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // A null goods_id is sent as 0. The order id and SKU id are passed as strings,
                    // as the goods detail arguments require.
                    this@CgkcIntWarehouseDetailFragment.safeNavigate(
                        R.id.action_global_stockGoodsDetailFragment,
                        StockGoodsDetailFragmentArgs(
                            item.goods_id ?: 0,
                            args.orderId.toString(),
                            item.goods_sku_id.toString(),
                            CgkcGoodsDetailType.InWarehouseOrder
                        ).toBundle()
                    )
                }
            },
            fgLineDrawable = R.drawable.fenge_line_2
        )
    }

    override fun initData() {
        super.initData()
        // Starts the load for this order. The result reaches the screen only through the detail
        // observer set up in initView.
        mViewModel.checkDetail(args.orderId)
    }

    override fun initListener() {
        super.initListener()
        binding.cltBack.setOnClickListener {
            // Leaves the screen through the activity's normal back handling, the same as the
            // system back button.
            requireActivity().onBackPressed()
        }
    }
}
