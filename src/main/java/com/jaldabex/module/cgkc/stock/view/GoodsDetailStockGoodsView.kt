/*
 * A vertical block that fills six label and value rows, three prices and three stock counts, from
 * one goods detail. Each row is a StockGoodsDetailView reached through view binding. update can be
 * called again with a new detail and overwrites every row. A null detail shows empty prices and
 * zero counts.
 */
package com.jaldabex.module.cgkc.stock.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.jaldabex.module.cgkc.bean.CheckGoodsDetailBean
import com.jaldabex.module.cgkc.databinding.ViewGoodsDetailStockGoodsBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

/**
 * 库存商品详情：价格和库存两块
 */
class GoodsDetailStockGoodsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: ViewGoodsDetailStockGoodsBinding by ViewBindingDelegate(ViewGoodsDetailStockGoodsBinding::class.java, this)

    init {
        orientation = VERTICAL
    }

    fun update(goodsDetail: CheckGoodsDetailBean?) {
        // The corner radius of both card containers is set on every update call, not at
        // construction.
        binding.cltPrice.radius = 7f
        binding.cltCount.radius = 7f
        // A missing price shows as "¥ " with nothing after it, while a missing count below shows
        // 0.
        binding.dvSalePrice.setDetailViewModel(
            StockGoodsDetailView.DetailViewModel(label = "销售价", value = "¥ ${goodsDetail?.sale_price ?: ""}")
        )
        binding.dvPurchasePrice.setDetailViewModel(
            StockGoodsDetailView.DetailViewModel(label = "采购价", value = "¥ ${goodsDetail?.purchase_price ?: ""}")
        )
        binding.dvCostPrice.setDetailViewModel(
            StockGoodsDetailView.DetailViewModel(label = "成本价", value = "¥ ${goodsDetail?.cost_price ?: ""}")
        )
        // Counts are written as plain text with no unit or formatting.
        binding.dvTotalNumber.setDetailViewModel(
            StockGoodsDetailView.DetailViewModel(label = "总库存", value = "${goodsDetail?.total_number ?: 0}")
        )
        binding.dvAvailableInventory.setDetailViewModel(
            StockGoodsDetailView.DetailViewModel(label = "可用库存", value = "${goodsDetail?.available_inventory ?: 0}")
        )
        binding.dvLockInventory.setDetailViewModel(
            StockGoodsDetailView.DetailViewModel(label = "锁定库存", value = "${goodsDetail?.lock_inventory ?: 0}")
        )
        // The top padding is applied again on each update call.
        setPadding(0, UIUtilsSl.dip2px(10f), 0, 0)
    }
}
