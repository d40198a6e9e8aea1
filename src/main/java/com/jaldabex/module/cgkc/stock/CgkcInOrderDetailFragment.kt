/*
 * Shows one stock-in order: its number, buyer, time, amounts, stock-in status and a list of goods
 * rows. The order id from the navigation arguments goes to the view model's checkDetail call in
 * initData. The view model's detail LiveData then fills the header views and the goods adapter
 * each time it emits. Tapping a goods row opens that item's stock detail for this order. Tapping
 * the status badge opens the stock-in screen, but only when the loaded detail allows stock-in.
 */
package com.jaldabex.module.cgkc.stock

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.CgkcInOrderDetailGoodsBean
import com.jaldabex.module.cgkc.databinding.CgkcFragmentInOrderDetailBinding
import com.jaldabex.module.cgkc.databinding.CgkcItemInOrderDetailGoodsBinding
import com.jaldabex.module.cgkc.purchase.CgkcOutInOrderFragmentArgs
import com.jaldabex.module.cgkc.purchase.CgkcOutInOrderType
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.CgkcViewUtils
import com.jaldabex.module.cgkc.util.PriceUtils
import com.jaldabex.module.cgkc.util.safeNavigate
import org.koin.androidx.viewmodel.ext.android.getViewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import kotlin.LazyThreadSafetyMode

/**
 * 入库单详情
 */
class CgkcInOrderDetailFragment :
    BaseMVVMFragment<CgkcInOrderDetailViewModel, CgkcFragmentInOrderDetailBinding>() {
    /**
     * Supplies orderId, which is used both to load the detail and to open a goods row's stock
     * detail.
     */
    private val args: CgkcCheckDetailFragmentArgs by navArgs()
    /**
     * Resolved through Koin on first access; the synchronized lazy makes only one instance even if
     * accessed from several threads.
     */
    override val mViewModel: CgkcInOrderDetailViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel<CgkcInOrderDetailViewModel>()
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): CgkcFragmentInOrderDetailBinding = CgkcFragmentInOrderDetailBinding.inflate(inflater, container, false)

    override fun initView() {
        super.initView()
        // A 7 dp corner radius is converted to pixels for the current screen density before the
        // views are clipped.
        binding.cltOrderRoot.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        binding.lltCheckInfo.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        binding.lltMoneyInfo.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        // Runs before the observer is registered, so the adapter already exists when the first
        // detail emission calls setList.
        initRecyclerView()
        // Uses the fragment as lifecycle owner; every new detail value rewrites all header fields
        // and replaces the goods list.
        mViewModel.detail.observe(this) {
            binding.tvOrderSn.text = "购买单号：${it.order_sn}"
            binding.pivName.updateContent(it.user_name)
            binding.pivTel.updateContent(it.tel)
            binding.pivTime.updateContent(it.create_time)
            binding.pivTotalMoney.updateContent("¥${it.order_amount}")
            binding.pivPaidMoney.updateContent("¥${it.money_paid}", true)
            // Any in_status other than 0, 1 or 2 matches no branch, so the badge keeps its layout
            // default text and style.
            when (it.in_status) {
                //1 全部入库 2 部分入库  0 未入库
                0 -> {
                    binding.tvStatus.text = "待入库"
                    binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_gray)
                    binding.tvStatus.setTextColor(resources.getColor(R.color.text_color_4))
                }
                1 -> {
                    binding.tvStatus.text = "全部入库"
                    binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_main)
                    binding.tvStatus.setTextColor(resources.getColor(R.color.white))
                }
                2 -> {
                    binding.tvStatus.text = "部分入库"
                    binding.tvStatus.setBackgroundResource(R.drawable.cgkc_out_status_light_green)
                    binding.tvStatus.setTextColor(resources.getColor(R.color.main))
                }
            }
            // Replaces the whole list; if the adapter were still null the safe call would skip it
            // silently.
            adapter?.setList(it.goods)
        }
    }

    private var adapter: DefaultRecyclerAdapter<CgkcInOrderDetailGoodsBean, CgkcItemInOrderDetailGoodsBinding>? =
        null

    private fun initRecyclerView() {
        binding.rlvGoods.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        // Builds a vertical list on rlvGoods with fenge_line_2 as the divider between rows.
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rlvGoods,
            object : BaseAdapterInterface<CgkcInOrderDetailGoodsBean, CgkcItemInOrderDetailGoodsBinding> {
                override fun setData(
                    itemViewBinding: CgkcItemInOrderDetailGoodsBinding,
                    item: CgkcInOrderDetailGoodsBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // A null is_gift counts as 0, so only a positive value shows the gift tag; for
                    // example is_gift = 1 gets the tag and 0 or null shows the plain name.
                    if ((item.is_gift ?: 0) > 0) {
                        // Two leading spaces: the first is replaced by the tag image and the
                        // second keeps a gap before the name.
                        val string = SpannableString("  ${item.goods_name}")

                        // The tag layout is inflated again for every bound gift row, with no
                        // parent, and only then turned into a drawable.
                        val view =
                            LayoutInflater.from(requireContext())
                                .inflate(R.layout.cgkc_view_goods_tab, null);

                        val drawable =
                            CgkcViewUtils.convertViewToDrawable(requireContext(), view);
                        // The bounds are needed for ImageSpan to draw; the width comes from
                        // intrinsicWidth and the height from minimumHeight.
                        drawable.setBounds(
                            0,
                            0,
                            drawable.intrinsicWidth,
                            drawable.minimumHeight
                        );
                        val span = ImageSpan(drawable)
                        // The span covers only index 0, the first space, so the goods name text
                        // itself is unchanged.
                        string.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        itemViewBinding.tvGoodsName.text = string

                    } else {
                        itemViewBinding.tvGoodsName.text = item.goods_name
                    }
                    // Image loading is tied to this fragment, so the request follows the
                    // fragment's lifecycle.
                    loadImage(this@CgkcInOrderDetailFragment, item.goods_thumbnail, itemViewBinding.ivGoodsPic)
                    itemViewBinding.tvGoodsInNumber.text = "已入库 ${item.warehousing_number}"
                    itemViewBinding.tvGoodsDes.text = "规格 ${item.sku_name}"
                    itemViewBinding.tvGoodsPrice.text = PriceUtils.formatPrice(item.goods_price)
                    itemViewBinding.tvGoodsNumber.text = "x${item.goods_number}"
                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): CgkcItemInOrderDetailGoodsBinding =
                    CgkcItemInOrderDetailGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            },
            object : DefaultRecyclerAdapter.OnItemClick<CgkcInOrderDetailGoodsBean> {
                override fun onItemClick(
                    item: CgkcInOrderDetailGoodsBean,
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // Passes the row's rec_id (0 when null), this order's id and the SKU id as
                    // strings, and the InOrder type, so the detail screen treats the item as part
                    // of a stock-in order.
                    safeNavigate(
                        this@CgkcInOrderDetailFragment,
                        R.id.action_global_stockGoodsDetailFragment,
                        StockGoodsDetailFragmentArgs(
                            item.rec_id ?: 0,
                            args.orderId.toString(),
                            item.goods_sku_id.toString(),
                            CgkcGoodsDetailType.InOrder
                        ).toBundle()
                    )
                }
            },
            R.drawable.fenge_line_2
        )
    }

    override fun initData() {
        super.initData()
        // Starts loading with the id from the navigation arguments; the results arrive through the
        // detail observer set up in initView.
        mViewModel.checkDetail(args.orderId)
    }

    override fun initListener() {
        super.initListener()
        binding.cltBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.tvStatus.setOnClickListener {
            // Does nothing while no detail has loaded or when isCanInWarehouse is false or null.
            if (mViewModel.detail.value?.isCanInWarehouse == true) {
                safeNavigate(
                    this@CgkcInOrderDetailFragment,
                    R.id.action_global_cgkcOutInOrderFragment,
                    CgkcOutInOrderFragmentArgs(
                        mViewModel.detail.value?.order_id ?: 0,
                        CgkcOutInOrderType.AllIn
                    ).toBundle()
                )
            }
        }
    }

}
