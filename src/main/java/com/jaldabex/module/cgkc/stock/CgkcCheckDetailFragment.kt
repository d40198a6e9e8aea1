/*
 * Shows one stock-check order: header fields (order number, warehouse, person, time, remarks) and
 * a list of the counted goods. initView builds the goods list and subscribes to the view model's
 * detail data, and initData asks the view model to load that order by the navigation argument
 * orderId. Each detail emission refills the header and replaces the list. Tapping a goods row
 * opens the goods detail screen in check mode for that order and SKU.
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
import com.jaldabex.module.cgkc.bean.CgkcCheckDetailGoodsBean
import com.jaldabex.module.cgkc.databinding.CgkcFragmentCheckDetailBinding
import com.jaldabex.module.cgkc.databinding.CgkcItemCheckDetailGoodsBinding
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.safeNavigate
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class CgkcCheckDetailFragment :
    BaseMVVMFragment<CgkcCheckDetailViewModel, CgkcFragmentCheckDetailBinding>() {

    /**
     * Koin supplies the view model lazily on first access.
     */
    override val mViewModel: CgkcCheckDetailViewModel by viewModel()

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ) = CgkcFragmentCheckDetailBinding.inflate(inflater, container, false)

    /**
     * orderId from these arguments is used twice: for loading the detail here and for the goods
     * detail screen opened on item click.
     */
    private val args: CgkcCheckDetailFragmentArgs by navArgs()
    override fun initView() {
        super.initView()
        binding.cltOrderRoot.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        binding.lltCheckInfo.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        binding.crsvRemark.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))

        // The adapter is created before the observer is registered, because the observer uses
        // adapter?.setList and would quietly skip the goods list if the adapter were still null.
        initRecyclerView()

        // Bound to the view lifecycle, so updates stop when the view is destroyed; every emission
        // overwrites all header fields and swaps the whole goods list.
        mViewModel.detail.observe(viewLifecycleOwner) {
            binding.tvOrderSn.text = "盘点单号：${it.order_sn}"
            binding.pivWarehouse.updateContent(it.warehouse_name)
            binding.pivCheckName.updateContent(it.user_name)
            binding.pivCheckTime.updateContent(it.create_time)
            binding.crsvRemark.updateContent(it.remarks)
            adapter?.setList(it.goods)
        }
    }

    /**
     * Stays null until initRecyclerView assigns it.
     */
    private var adapter: DefaultRecyclerAdapter<CgkcCheckDetailGoodsBean, CgkcItemCheckDetailGoodsBinding>? =
        null

    private fun initRecyclerView() {
        binding.rlvGoods.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))

        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rlvGoods, object :
            BaseAdapterInterface<CgkcCheckDetailGoodsBean, CgkcItemCheckDetailGoodsBinding> {
            override fun initItemViewBinding(
                parent: ViewGroup,
                viewType: Int,
            ): CgkcItemCheckDetailGoodsBinding {
                return CgkcItemCheckDetailGoodsBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
            }

            override fun setData(
                itemViewBinding: CgkcItemCheckDetailGoodsBinding,
                item: CgkcCheckDetailGoodsBean,
                layoutPosition: Int,
                itemViewType: Int,
                helper: BaseViewHolder,
            ) {
                // The fonts are set on each bind rather than once at inflation, so recycled
                // holders get them too.
                itemViewBinding.tvCheckNumber.setShopFonntsNumBold()
                itemViewBinding.tvCheckStatus.setShopFonntsNumRegular(
                    itemViewBinding.tvGoodsDes,
                )
                itemViewBinding.tvGoodsName.text = item.goods_name
                loadImage(item.goods_thumbnail, view = itemViewBinding.ivGoodsPic)
                itemViewBinding.tvGoodsDes.text =
                    "规格 ${item.item_name}  库存 ${item.check_warehouse_goods_number}(${item.unit_name})"
                // The sign of number picks one of three labels: negative, positive or zero.
                itemViewBinding.tvCheckStatus.text =
                    if (item.number < 0) "盘亏" else if (item.number > 0) "盘盈" else "盘平"
                itemViewBinding.tvCheckNumber.text =
                    "${if (item.number < 0) "" else if (item.number > 0) "+" else ""}${item.number}"
                // The colour follows the same three-way split on number as the label above.
                itemViewBinding.tvCheckNumber.setTextColor(UIUtilsSl.getColor(if (item.number < 0) R.color.bg_11 else if (item.number > 0) R.color.main else R.color.text_color_4))
            }
        }, object : DefaultRecyclerAdapter.OnItemClick<CgkcCheckDetailGoodsBean> {

            override fun onItemClick(
                item: CgkcCheckDetailGoodsBean,
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {
                // A null goods_id falls back to 0, and the order id and SKU id are passed on as
                // strings.
                safeNavigate(
                    R.id.action_global_stockGoodsDetailFragment,
                    StockGoodsDetailFragmentArgs(
                        item.goods_id ?: 0,
                        args.orderId.toString(),
                        item.goods_sku_id.toString(),
                        CgkcGoodsDetailType.Check
                    ).toBundle()
                )
            }
        }, R.drawable.fenge_line_2)
    }

    override fun initData() {
        super.initData()
        // Only starts the request; the result reaches the views through the detail observer set up
        // in initView.
        mViewModel.checkDetail(args.orderId)
    }

    override fun initListener() {
        super.initListener()
        binding.cltBack.setOnClickListener {
            // The back button hands off to the activity's normal back handling instead of popping
            // the navigation stack directly.
            requireActivity().onBackPressed()
        }
    }

}
