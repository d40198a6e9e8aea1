/*
 * Lists the goods categories, each with its stock count, under one category passed in through the
 * navigation arguments. The title comes from args.categoryName. initData requests the rows using
 * args.categoryId and the warehouse id held by an activity-scoped PurchaseStockViewModel. The
 * categoryList LiveData then delivers the rows to a linear adapter built in initRecyclerView. The
 * adapter is created before the observer is registered, because the observer writes through
 * adapter?. and would drop a list that arrives while the adapter is still null.
 */
package com.jaldabex.module.cgkc.stock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.library.base.setShopFonntsNumRegular
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.WarehouseDetailGoodsCategoryBean
import com.jaldabex.module.cgkc.databinding.FragmentWarehouseCategoryBinding
import com.jaldabex.module.cgkc.databinding.ItemWarehouseGoodsTypeBinding
import com.jaldabex.module.cgkc.purchase.PurchaseStockViewModel
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class WarehouseCategoryFragment :
    BaseMVVMFragment<WarehouseCategoryViewModel, FragmentWarehouseCategoryBinding>() {
    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentWarehouseCategoryBinding {
        return FragmentWarehouseCategoryBinding.inflate(inflater, container, false)
    }

    //商品分类列表适配器
    private var adapter: DefaultRecyclerAdapter<WarehouseDetailGoodsCategoryBean, ItemWarehouseGoodsTypeBinding>? =
        null
    /**
     * This screen's own view model, which loads and holds categoryList.
     */
    override val mViewModel: WarehouseCategoryViewModel by viewModel()
    /**
     * Shared with the other fragments of the same activity; here it is read only to get the
     * current warehouse_id.
     */
    val viewModel: PurchaseStockViewModel by activityViewModels()
    private val args: WarehouseCategoryFragmentArgs by navArgs()
    override fun initView() {
        super.initView()
        binding.tvTitle.text =args.categoryName
        // Must run before the observer below is registered, so the adapter is not null when data
        // arrives.
        initRecyclerView()
        mViewModel.categoryList.observe(this) {
            // setList replaces the whole list on each emission and does not append to it.
            adapter?.setList(it)
        }
    }
    private fun initRecyclerView() {

        // Clips the list to rounded corners of 7dp, converted to pixels.
        binding.rlvGoodsCategory.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        //商品分类列表 适配器
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rlvGoodsCategory,
            object : BaseAdapterInterface<WarehouseDetailGoodsCategoryBean, ItemWarehouseGoodsTypeBinding> {
                // Binds one row: the category name and its total_number, both shown as received.
                // The numeric font is reapplied on every bind.
                override fun setData(
                    itemViewBinding: ItemWarehouseGoodsTypeBinding,
                    item: WarehouseDetailGoodsCategoryBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    itemViewBinding.tvStockCount.setShopFonntsNumRegular()
                    itemViewBinding.tvGoodsType.text = item.category
                    itemViewBinding.tvStockCount.text = item.total_number
                    // The row layout's arrow is hidden on every row of this list.
                    itemViewBinding.icArrow.visibility = View.GONE

                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): ItemWarehouseGoodsTypeBinding {
                    // Passes attachToRoot false because the RecyclerView attaches the row view
                    // itself.
                    return ItemWarehouseGoodsTypeBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                }
            }, WarehouseCategoryOnItemClick(), R.drawable.fenge_line_2
        )
    }
    override fun initData() {
        super.initData()
        // If warehouseInfo has no value yet, the request is made with a null warehouse id.
        mViewModel.warehouseDetail(args.categoryId,viewModel.warehouseInfo.value?.warehouse_id)

    }
    override fun initListener() {
        super.initListener()
        binding.cltBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

}
