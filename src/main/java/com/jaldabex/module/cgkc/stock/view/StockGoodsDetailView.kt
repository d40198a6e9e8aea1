/*
 * Renders one label and value row with an optional trailing icon, which is shown and clickable
 * only when the model provides one. Callers describe a row with DetailViewModel and pass it to
 * setDetailViewModel.
 */
package com.jaldabex.module.cgkc.stock.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaldabex.module.cgkc.databinding.ItemStockGoodsDetailBinding
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

/**
 * 商品详情的一行：名称、值，可带一个操作图标
 */
class StockGoodsDetailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val binding: ItemStockGoodsDetailBinding by ViewBindingDelegate(ItemStockGoodsDetailBinding::class.java, this)

    /**
     * operateIcon is a drawable resource id, and null hides the icon. operateClick is handed
     * directly to the icon.
     */
    data class DetailViewModel(
        val label: String?,
        val value: CharSequence?,
        val operateIcon: Int? = null,
        val operateClick: View.OnClickListener? = null
    )

    fun setDetailViewModel(model: DetailViewModel) {
        binding.tvStockGoodsDetailKey.text = model.label
        binding.tvStockGoodsDetailValue.text = model.value
        // Visibility is set in both branches, so calling again with no icon hides one that was
        // shown before.
        if (model.operateIcon == null) {
            binding.ivStockGoodsDetailOperate.visibility = GONE
        } else {
            binding.ivStockGoodsDetailOperate.visibility = VISIBLE
            binding.ivStockGoodsDetailOperate.setImageResource(model.operateIcon)
        }
        // Always replaces the icon's listener, so a null operateClick removes any listener set
        // earlier.
        binding.ivStockGoodsDetailOperate.setOnClickListener(model.operateClick)
    }
}
