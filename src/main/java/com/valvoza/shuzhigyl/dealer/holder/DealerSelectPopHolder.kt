/*
 * Builds an anchored action menu from a list of beans and reports which entry was tapped. setData
 * fills the menu's row container with one icon-and-name row per bean. show records goodsId and
 * isDistribution, creates the popup once and reuses it after that. Each row's click listener reads
 * these fields when the click happens, so the values from the latest show call are passed back,
 * not the ones present when setData ran.
 */
package com.valvoza.shuzhigyl.dealer.holder

import android.view.View
import com.jaldabex.module.dealer.databinding.ItemPopDealerSelectBinding
import com.jaldabex.module.dealer.databinding.PopDealerSelectBinding
import razerdp.basepopup.BasePopupWindow
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseBeanSl

/**
 * 锚定在某个视图下的操作菜单：每项为图标加名称，点击后关闭并回调
 * back(选中的项, goodsId, isDistribution)，后两项为 show 时传入的值
 */
class DealerSelectPopHolder(
    val activity: BaseActivitySl<*>?,
    val back: (BaseBeanSl, String?, String?) -> Unit
) {
    /**
     * Inflated once with the holder; activity must be non-null here or construction throws.
     */
    private val binding = PopDealerSelectBinding.inflate(activity!!.layoutInflater)
    private var pop: BasePopupWindow? = null

    /**
     * 本次弹出所对应的数据（如列表里的一行）
     */
    var item: Any? = null
    private var goodsId: String? = null
    private var isDistribution: String? = null

    fun setData(list: List<BaseBeanSl>) {
        binding.llPop.removeAllViews()
        list.forEach { bean ->
            val itemBinding = ItemPopDealerSelectBinding.inflate(activity!!.layoutInflater, binding.llPop, false)
            itemBinding.tvName.text = bean.name
            // Icon priority is icon, then iconRes, then res. For example, icon 0 with iconRes set
            // uses iconRes, and all three at 0 hides the image.
            val icon = when {
                bean.icon != 0 -> bean.icon
                bean.iconRes != 0 -> bean.iconRes
                else -> bean.res
            }
            if (icon != 0) {
                itemBinding.ivIcon.setImageResource(icon)
                itemBinding.ivIcon.visibility = View.VISIBLE
            } else {
                itemBinding.ivIcon.visibility = View.GONE
            }
            itemBinding.root.setOnClickListener {
                pop?.dismiss()
                back(bean, goodsId, isDistribution)
            }
            binding.llPop.addView(itemBinding.root)
        }
    }

    fun show(anchor: View, item: Any?, goodsId: String? = null, isDistribution: String? = null) {
        this.item = item
        this.goodsId = goodsId
        this.isDistribution = isDistribution
        if (pop == null) {
            pop = object : BasePopupWindow(activity) {}
            pop!!.contentView = binding.root
        }
        pop!!.showPopupWindow(anchor)
    }
}
