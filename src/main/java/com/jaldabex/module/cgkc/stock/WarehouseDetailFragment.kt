/*
 * Shows one warehouse's name, total stock and a list of its goods categories, and links each to
 * further screens. initData asks the view model to load the detail. The warehouseDetail observer
 * registered in initView then fills the header and replaces the category list. Tapping a category
 * opens the category screen with that category's id and name. Tapping the name row opens the edit
 * screen, and the back control hands off to the activity.
 */
package com.jaldabex.module.cgkc.stock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.library.base.setShopFonntsNumRegular
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.WarehouseDetailGoodsCategoryBean
import com.jaldabex.module.cgkc.databinding.FragmentWarehouseDetailBinding
import com.jaldabex.module.cgkc.databinding.ItemWarehouseGoodsTypeBinding
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.safeNavigate

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class WarehouseDetailFragment :
    BaseMVVMFragment<WarehouseDetailListViewModel, FragmentWarehouseDetailBinding>() {

    /**
     * Assigned by initRecyclerView, which initView calls before registering the observer, so the
     * safe call in the observer finds the adapter already set.
     */
    private var adapter: DefaultRecyclerAdapter<WarehouseDetailGoodsCategoryBean, ItemWarehouseGoodsTypeBinding>? =
        null

    override val mViewModel by viewModel<WarehouseDetailListViewModel>()

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentWarehouseDetailBinding {
        return FragmentWarehouseDetailBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        super.initView()
        binding.tvWarehouseTotal.setShopFonntsNumRegular()
        // Rounds the header's corners by 7 dp, converted to pixels for the current screen density.
        binding.cltHeader.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        initRecyclerView()
        // Each emission overwrites both header texts and the whole category list, so a reload
        // replaces the screen's contents rather than appending to them.
        mViewModel.warehouseDetail.observe(this) {
            binding.tvWarehouseName.text = it.warehouse_name
            binding.tvWarehouseTotal.text = it.total_number
            // setList swaps in the new category list as a whole and discards the previous items.
            adapter?.setList(it.goodscategory)
        }
    }

    private fun initRecyclerView() {
        binding.rlvGoodsCategory.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rlvGoodsCategory,
            object :
                BaseAdapterInterface<WarehouseDetailGoodsCategoryBean, ItemWarehouseGoodsTypeBinding> {
                override fun setData(
                    itemViewBinding: ItemWarehouseGoodsTypeBinding,
                    item: WarehouseDetailGoodsCategoryBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // This runs on every bind, so recycled rows get the number font again along
                    // with their new text.
                    itemViewBinding.tvStockCount.setShopFonntsNumRegular()
                    itemViewBinding.tvGoodsType.text = item.category
                    itemViewBinding.tvStockCount.text = item.total_number
                }

                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemWarehouseGoodsTypeBinding {
                    return ItemWarehouseGoodsTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }
            }, object : DefaultRecyclerAdapter.OnItemClick<WarehouseDetailGoodsCategoryBean> {
                override fun onItemClick(
                    item: WarehouseDetailGoodsCategoryBean,
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // The args constructor is given non-null values, so a category with no id is
                    // sent as 0 and one with no name as an empty string.
                    safeNavigate(
                        this@WarehouseDetailFragment,
                        R.id.action_warehouseDetailFragment_to_warehouseCategoryFragment,
                        WarehouseCategoryFragmentArgs(
                            item.id ?: 0,
                            item.category ?: ""
                        ).toBundle()
                    )
                }
            },
            R.drawable.fenge_line_2
        )
    }

    override fun initData() {
        super.initData()
        // Starts the load. Its result reaches the screen only through the warehouseDetail observer
        // set up in initView.
        mViewModel.warehouseDetail()
    }

    override fun onResume() {
        super.onResume()
        // The status bar is configured in onResume, so these settings are applied again whenever
        // this fragment returns to the foreground, such as after coming back from the category or
        // edit screens.
        ImmersionBar.with(requireActivity())
            .fitsSystemWindows(true)
            .statusBarColor(R.color.main)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    override fun initListener() {
        super.initListener()
        binding.cltBack.setOnClickListener {
            // Leaves back handling to the activity, so any back logic the activity has also
            // applies here.
            requireActivity().onBackPressed()
        }
        binding.lltWarehouseName.setOnClickListener {
            // The edit screen is opened with an empty Bundle, so no warehouse data is passed to it
            // from this fragment.
            safeNavigate(
                this@WarehouseDetailFragment,
                R.id.action_warehouseDetailFragment_to_warehouseEditFragment,
                Bundle()
            )
        }
    }
}
