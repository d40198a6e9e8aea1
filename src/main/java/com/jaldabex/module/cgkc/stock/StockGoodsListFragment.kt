/*
 * Shows a list of stock goods inside a parent fragment and shapes each row by the operation type
 * given in the arguments: plain display, purchase or refund selection, in or out orders, or a
 * stock check. Category, warehouse and operation type go through the argument bundle into the
 * Koin-built list view model. StockGoodsRootViewModel, obtained from the parent fragment, supplies
 * the filter values and the selected goods. Taps either open the goods detail screen or change the
 * shared selection, and price or quantity edits are written onto the item bean before that row is
 * redrawn.
 */
package com.jaldabex.module.cgkc.stock

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.library.base.setShopFonntsNumRegular
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.StockGoodsItemBean
import com.jaldabex.module.cgkc.databinding.ItemStockGoodsShowBinding
import com.jaldabex.module.cgkc.purchase.utils.CashierInputFilter
import com.jaldabex.module.cgkc.util.PriceUtils
import com.jaldabex.module.cgkc.util.safeNavigate
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

/**
 * @Description 商品列表
 */
class StockGoodsListFragment : BaseMVVMRecycleFragment<StockGoodsItemBean, StockGoodsListViewModel, ItemStockGoodsShowBinding>() {



    companion object {
        /**
         * Null ids are stored as 0, so the lazy readers below get 0 back rather than null. The
         * operation type is stored as a Serializable and must be present when the fragment starts.
         */
        fun getInstance(category_id: Int?, warehouse_id: Int?, goodsOperationType: CgkcGoodsOperationType): StockGoodsListFragment {
            return StockGoodsListFragment().apply {
                val bundle = Bundle().apply {
                    this.putInt("category_id", category_id?:0)
                    this.putInt("warehouse_id", warehouse_id?:0)
                    this.putSerializable("operation_type", goodsOperationType)
                }
                this.arguments = bundle
            }
        }
    }

    /**
     * True only for Show. In that mode setData hides the select icon and edit blocks, and
     * onItemClick navigates to the detail screen instead of selecting.
     */
    private val isOnlyStockShow by lazy {
        goodsOperationType == CgkcGoodsOperationType.Show
    }

    /**
     * The three parameters are lazy reads of the arguments, so the arguments must already be set
     * when the view model is first used, which getInstance ensures.
     */
    override val mViewModel: StockGoodsListViewModel by viewModel {
        parametersOf(goodsOperationType, categoryId, warehouseId)
    }

    /**
     * Scoped to the parent fragment, so any fragment that asks the same parent this way shares one
     * instance of the filter state and selected goods.
     */
    val viewModel:StockGoodsRootViewModel by viewModels({ requireParentFragment() })

    internal val goodsOperationType by lazy {
        // The cast targets a non-null type, so a missing or null operation_type argument throws
        // here instead of yielding null.
        arguments?.getSerializable("operation_type") as CgkcGoodsOperationType
    }

    /**
     * 分类
     */
    private val categoryId by lazy {
        // Bundle.getInt returns 0 for a missing key, so this is null only when there are no
        // arguments at all.
        arguments?.getInt("category_id")
    }

    /**
     * 仓库
     */
    private val warehouseId by lazy {
        arguments?.getInt("warehouse_id")
    }

    /**
     * The setter is empty, so assignments are ignored and the value depends only on the operation
     * type. Pull-to-refresh is off for PurchaseSelect and InOrder and on for every other type.
     */
    override var enableRefresh: Boolean
        get() {
            return when (goodsOperationType) {
                CgkcGoodsOperationType.PurchaseSelect -> {
                    false
                }
                CgkcGoodsOperationType.InOrder -> {
                    false
                }
                else -> {
                    true
                }
            }
        }
        set(value) {
        }

    /**
     * This is the reverse of enableRefresh. Load-more is on only for PurchaseSelect and InOrder,
     * and the empty setter again ignores assignments.
     */
    override var userRefreshLayoutLoadMore: Boolean
        get() {
            return when (goodsOperationType) {
                CgkcGoodsOperationType.PurchaseSelect -> {
                    true
                }
                CgkcGoodsOperationType.InOrder -> {
                    true
                }

                else -> {
                    false
                }
            }
        }
        set(value) {
        }

    override fun initView() {
        super.initView()
        // Each observer copies the parent's value into the list view model before reloading, so
        // the request uses the new filter. LiveData also delivers a value that is already set when
        // observing starts, which can trigger a refresh right away.
        viewModel.stockStatus.observe(this) {
            mViewModel.setStatus(it)
            onRefresh()
        }
        viewModel.keyword.observe(this) {
            mViewModel.setKeyword(it)
            onRefresh()
        }

        viewModel.classify.observe(this) {
            mViewModel.setClassify(it)
            onRefresh()
        }
    }

    override fun initData() {
        super.initData()

    }

    /**
     * @param itemViewBinding 当前itemView绑定的ViewBinding类
     * @param item 当前Item数据项对象
     * @param layoutPosition 布局坐标
     * @param itemViewType 布局ViewType类型
     * @param helper BaseViewHolder实例
     */
    override fun setData(
        itemViewBinding: ItemStockGoodsShowBinding,
        item: StockGoodsItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvGoodsDes.setShopFonntsNumRegular()
        itemViewBinding.tvGoodsPrice.setShopFonntsNumRegular()
        // Display mode shows the sale price instead of the select icon and edit controls. The
        // description reads, for example, "规格 红色  库存 5(件)".
        if(isOnlyStockShow){
            //纯展示模式
            itemViewBinding.ivGoodsPic.run {
                (layoutParams as ConstraintLayout.LayoutParams).run {
                    // A zero start margin is used here because the select icon is hidden. The
                    // layoutParams are assigned back so the view picks up the new margin.
                    marginStart = UIUtilsSl.dip2px(0f)
                    layoutParams = this
                }
            }
            itemViewBinding.ivSelect.visibility = View.GONE
            itemViewBinding.lltEdit.visibility = View.GONE
            itemViewBinding.tvGoodsPrice.visibility = View.VISIBLE
            itemViewBinding.tvGoodsPrice.text = PriceUtils.formatPrice(item.sale_price)
            itemViewBinding.tvGoodsDes.text = "规格 ${item.item_name}" + "  库存 ${PriceUtils.formatNum(item.total_number)}(${item.unit_name})"
        }else{
            itemViewBinding.ivGoodsPic.run {
                (layoutParams as ConstraintLayout.LayoutParams).run {
                    // A 15dp start margin leaves room for the select icon that is visible in every
                    // selection mode.
                    marginStart = UIUtilsSl.dip2px(15f)
                    layoutParams = this
                }
            }
            // Each type chooses its edit block and its stock figure. PurchaseSelect, InOrder and
            // Check show total_number, while RefundSelect and OutOrder show available_inventory.
            when(goodsOperationType){
                CgkcGoodsOperationType.PurchaseSelect->{
                    //采购入库商品选择
                    itemViewBinding.lltEdit.visibility = View.VISIBLE
                    itemViewBinding.tvGoodsDes.text = "规格 ${item.item_name}" + "  库存 ${PriceUtils.formatNum(item.total_number)}(${item.unit_name})"
                }
                CgkcGoodsOperationType.InOrder->{
                    itemViewBinding.lltEdit2.visibility = View.VISIBLE
                    itemViewBinding.tvEditNumberTip2.text = "入库量"
                    itemViewBinding.tvGoodsDes.text = "规格 ${item.item_name}" + "  库存 ${PriceUtils.formatNum(item.total_number)}(${item.unit_name})"
                }
                CgkcGoodsOperationType.RefundSelect->{
                    //退货添加商品
                    itemViewBinding.lltEdit.visibility = View.VISIBLE
                    itemViewBinding.tvGoodsDes.text = "规格 ${item.item_name}" + "  可用库存 ${PriceUtils.formatNum(item.available_inventory)}(${item.unit_name})"
                }
                CgkcGoodsOperationType.OutOrder->{
                    //出库
                    itemViewBinding.lltEdit2.visibility = View.VISIBLE
                    itemViewBinding.tvEditNumberTip2.text = "出库量"
                    itemViewBinding.tvGoodsDes.text = "规格 ${item.item_name}" + "  可用库存 ${PriceUtils.formatNum(item.available_inventory)}(${item.unit_name})"
                }
                CgkcGoodsOperationType.Check->{
                    itemViewBinding.lltEdit2.visibility = View.VISIBLE
                    itemViewBinding.tvEditNumberTip2.text = "盘点量"
                    itemViewBinding.tvGoodsDes.text = "规格 ${item.item_name}" + "  库存 ${PriceUtils.formatNum(item.total_number)}(${item.unit_name})"
                }
                CgkcGoodsOperationType.Show->{
                    //展示,不能编辑
                    itemViewBinding.tvGoodsDes.text = "规格 ${item.item_name}" + "  库存 ${PriceUtils.formatNum(item.total_number)}(${item.unit_name})"
                }
                else -> {
                }
            }
            itemViewBinding.ivSelect.visibility = View.VISIBLE
            itemViewBinding.tvGoodsPrice.visibility = View.GONE
            // If the shared model already holds this SKU, the number and price come from that copy
            // rather than from the bean, and the icon shows as checked.
            val selectGood = viewModel.getSelectGoodsById(item.goods_sku_id)
            if(selectGood == null){
                itemViewBinding.ivSelect.setImageResource(R.drawable.select_check_nomorl)
                // Unselected rows fall back to the values typed onto the bean itself.
                itemViewBinding.tvEditNumber2.text = item.inputNumber
                itemViewBinding.tvEditNumber.text = "${item.inputNumber}"
                itemViewBinding.tvEditPrice.text = "¥" + item.inputPrice
            }else{
                itemViewBinding.ivSelect.setImageResource(R.drawable.select_check_select)
                itemViewBinding.tvEditNumber2.text = "${selectGood.inputNumber}"
                itemViewBinding.tvEditNumber.text = "${selectGood.inputNumber}"
                itemViewBinding.tvEditPrice.text = "¥" + selectGood.inputPrice
            }
        }
        itemViewBinding.tvGoodsName.text = item.goods_name
        loadImage(item.goods_thumbnail, itemViewBinding.ivGoodsPic, CenterCrop())
        // Opens a price dialog that accepts decimal input through CashierInputFilter. The result
        // is written onto the bean, and only this row is redrawn so setData runs again for it.
        itemViewBinding.tvEditPrice.setOnClickListener {
            showMsgTC(activity, null, { input ->
                item.inputPrice = input
                adapter?.notifyItemChanged(layoutPosition)
            }, "修改价格")
                .setShowDscEdit2("请输入价格", inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, filter = CashierInputFilter(null))
        }
        // Opens a digits-only quantity dialog and stores the text as the bean's inputNumber before
        // redrawing the row.
        itemViewBinding.tvEditNumber.setOnClickListener {
            showMsgTC(activity, null, { input ->
                item.inputNumber = input
                adapter?.notifyItemChanged(layoutPosition)
            }, "修改数量")
                .setShowDscEdit("请输入数量",inputTypeImp = InputType.TYPE_CLASS_NUMBER)
        }
        // Uses the same quantity dialog as tvEditNumber, for the second edit block.
        itemViewBinding.tvEditNumber2.setOnClickListener {
            showMsgTC(activity, null, { input ->
                item.inputNumber = input
                adapter?.notifyItemChanged(layoutPosition)
            }, "修改数量")
                .setShowDscEdit("请输入数量",inputTypeImp = InputType.TYPE_CLASS_NUMBER)
        }
    }


    /**
     * Builds the row binding by calling its static inflate(LayoutInflater, ViewGroup, Boolean)
     * through reflection. Passing false lets the adapter attach the view itself.
     */
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int) = ItemStockGoodsShowBinding::class.java.run {
        getMethod("inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java).invoke(null,
            LayoutInflater.from(parent.context),
            parent,
            false) as ItemStockGoodsShowBinding
    }

    /**
     * item数据点击回调
     *
     * @param item 绑定数据项对象
     * @param adapter adapter对象
     * @param view view对象
     * @param position item坐标
     */
    override fun onItemClick(
        item: StockGoodsItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // In display mode the detail screen receives the id (0 if null) along with string forms of
        // the id and SKU id. A null id becomes the text "null" there.
        if(isOnlyStockShow){
            safeNavigate(
                R.id.action_global_stockGoodsDetailFragment, StockGoodsDetailFragmentArgs(
                    item.id ?: 0,
                    "${item.id}",
                    "${item.goods_sku_id}",
                    CgkcGoodsDetailType.StockDetail
                ).toBundle()
            )
        }else{
            // Outside display mode the item is handed to the shared selection, and the row is
            // redrawn so setData reads its new selected state.
            viewModel.updateSelectedGood(item)
            adapter?.notifyItemChanged(position)
        }
    }


}
