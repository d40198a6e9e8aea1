/*
 * Shows stock goods picked in a parent fragment and switches each row between an edit layout with
 * a select icon and a display layout with quantity and price. The parent's
 * CgkcOrderCreateViewModel drives the list. Its selected-goods LiveData is copied into this
 * fragment's own view model, and a change to that list or to the edit flag triggers a refresh,
 * which rebinds the rows through setData. Taps act only in edit mode, where they pass the goods id
 * back to the parent view model.
 */
package com.jaldabex.module.cgkc.purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.StockGoodsInfoBean
import com.jaldabex.module.cgkc.databinding.ItemStockGoodsEditBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.tool.loadImage

/**
 * 库存列表
 */
class StockGoodsListFragment : BaseMVVMRecycleFragment<StockGoodsInfoBean,  OrderGoodsListViewModel, ItemStockGoodsEditBinding>() {


    /**
     * 创建 Fragment 方法
     */
    companion object {
        fun getInstance(): StockGoodsListFragment {
            return StockGoodsListFragment()
        }
    }

    /**
     * Built with the serializable "operation_type" argument, which is null when the fragment comes
     * from getInstance, since that sets no arguments.
     */
    override val mViewModel by viewModel<OrderGoodsListViewModel>{ parametersOf(arguments?.getSerializable("operation_type")) }


    /**
     * Scoped to the parent fragment so both share one instance, which means this fragment must be
     * hosted inside a parent fragment or requireParentFragment throws.
     */
    private val viewModel by viewModels<CgkcOrderCreateViewModel>({requireParentFragment()})

    /**
     * Always reads false and ignores assignments, keeping load-more off.
     */
    override var userRefreshLayoutLoadMore: Boolean
        get() = false
        set(value) {}

    override fun initView() {
        super.initView()
        // Both observers follow this fragment's lifecycle, and the new list is handed to
        // mViewModel before onRefresh runs.
        viewModel.getSelectedGoods().observe(this){
            mViewModel.setList(it)
            onRefresh()
        }
        viewModel.isEdit().observe(this){
            onRefresh()
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
    }

    override fun setData(
        itemViewBinding: ItemStockGoodsEditBinding,
        item: StockGoodsInfoBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // Only a value of exactly true counts as edit mode, so false or an unset null shows the
        // display layout.
        if (viewModel.isEdit().value == true) {
            itemViewBinding.ivSelect.visibility = View.VISIBLE
            itemViewBinding.tvGoodsPrice.visibility = View.VISIBLE
            itemViewBinding.lltShow.visibility = View.GONE
            itemViewBinding.ivSelect.setImageResource(if(item.isSelected) R.drawable.select_check_select else R.drawable.select_check_nomorl)
        }else{
            itemViewBinding.lltShow.visibility = View.VISIBLE
            itemViewBinding.tvGoodsPrice.visibility = View.GONE
            itemViewBinding.ivSelect.visibility = View.GONE
        }
        itemViewBinding.tvShowNumber.text= item.goods_num.toString()
        itemViewBinding.tvShowPrice.text= "¥${item.goods_price}"
        itemViewBinding.tvGoodsName.text = item.goods_name
        // For item_name "500g" and total_number 20 this reads "规格 500g 库存 20".
        itemViewBinding.tvGoodsDes.text = "规格 ${item.item_name} 库存 ${item.total_number}"
        loadImage(item.goods_thumbnail, itemViewBinding.ivGoodsPic, CenterCrop())
    }

    override fun initItemViewBinding(
        parent: ViewGroup,
        viewType: Int
    ) = ItemStockGoodsEditBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onItemClick(
        item: StockGoodsInfoBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Outside edit mode a tap does nothing.
        if (viewModel.isEdit().value == true){
           viewModel.updateSelectedDelete(item.goods_id)
        }
    }
}
