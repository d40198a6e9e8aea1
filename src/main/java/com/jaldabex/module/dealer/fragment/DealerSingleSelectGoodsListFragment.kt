/*
 * Shows a list of dealer goods from which the user picks exactly one; tapping an eligible row
 * sends it back to the calling activity and closes that activity. The view model is shared with
 * the host activity, and its type value chooses how the name, spec, stock and sales text is laid
 * out. Rows with own_regiment set are drawn with a different background and refused on tap. The
 * bottom container of the base layout is shown only in the content state.
 */
package com.jaldabex.module.dealer.fragment

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.library.base.setTextNameAndSpec
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ItemDealerSingleSelectGoodsBinding
import com.jaldabex.module.dealer.viewmodel.DealerSearchGoodsViewModel
import com.valvoza.shuzhigyl.bean.DealerGoods
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.databinding.BaseRecycleviewNotitleBinding
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class DealerSingleSelectGoodsListFragment : BaseMVVMRecycleFragment<DealerGoods, DealerSearchGoodsViewModel, ItemDealerSingleSelectGoodsBinding>() {

    /**
     * sharedViewModel ties the view model to the host activity, so type and the loaded goods are
     * the same ones the activity and its other fragments use.
     */
    override val mViewModel: DealerSearchGoodsViewModel by sharedViewModel()

    override fun onItemClick(
        item: DealerGoods,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Goods in a running group-buy cannot be picked: a message is shown and the screen stays
        // open.
        if (item.own_regiment) {
            activity.showTsTc("该商品有正在进行的拼团活动！")
            return
        }
        // The caller must read the "select_bean" extra and parse it back from JSON into
        // DealerGoods.
        val intent = Intent()
            .putExtra("select_bean", GsonUtils.toJson(item))
        // The result is set before finish so the caller receives it.
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun setData(
        itemViewBinding: ItemDealerSingleSelectGoodsBinding,
        item: DealerGoods,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // The background only marks own_regiment rows; the tap check above is what actually blocks
        // them.
        itemViewBinding.root.setBackgroundColor(
            UIUtilsSl.getColor(
                if (item.own_regiment)
                    R.color.bg_5
                else
                    R.color.white
            )
        )
        // The checkbox is disabled for items whose isCheck is already true.
        itemViewBinding.cbSingle.isEnabled = !item.isCheck
        loadImage(
            item.goods_thumbnail,
            itemViewBinding.ivGoodsItem,
            CenterCrop()
        )
        // In type 4 the spec joins the name, for example item_value "500" and unit_name "g" give
        // "500/g", fitted to the screen width minus 168dp.
        if (mViewModel.type == 4) {
            setTextNameAndSpec(
                UIUtilsSl.getScreenWidth() - UIUtilsSl.dip2px(168),
                itemViewBinding.tvGoodsItem, item.goods_name!!,
                "${item.item_value}/${item.unit_name}"
            )
        } else {
            itemViewBinding.tvGoodsItem.text = item.goods_name
        }
        itemViewBinding.tvPriceItem.text = UIUtilsSl.formatMidPrice(item.sale_price, 12, 14)
        // Type 4 shows stock and sales because the spec is already beside the name; other types
        // show the spec here.
        itemViewBinding.tvKcNum.text =
            if (mViewModel.type == 4) {
                "库存 ${item.stock_number}　销量 ${item.sale_num}"
            } else {
                "规格 ${item.item_value}/${item.unit_name}　库存: ${item.stock_number}"
            }
    }

    override fun initItemViewBinding(
        parent: ViewGroup,
        viewType: Int
    ): ItemDealerSingleSelectGoodsBinding =
        ItemDealerSingleSelectGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    /**
     * The empty body replaces whatever the base class would do to the list here.
     */
    override fun setFGLine(rv: RecyclerView) {
    }

    override fun showLoading(msg: String) {
        // This cast assumes the base layout is BaseRecycleviewNotitleBinding; the bottom container
        // stays hidden until content is shown.
        super.showLoading(msg)
        (binding as BaseRecycleviewNotitleBinding).flBaseRecycleviewBottom.visibility = View.GONE
    }

    override fun showContent(msg: String) {
        super.showContent(msg)
        (binding as BaseRecycleviewNotitleBinding).flBaseRecycleviewBottom.visibility = View.VISIBLE
    }

    override fun showEmpty(msg: CharSequence) {
        super.showEmpty(msg)
        (binding as BaseRecycleviewNotitleBinding).flBaseRecycleviewBottom.visibility = View.GONE
    }

    override fun showError(msg: String) {
        super.showError(msg)
        (binding as BaseRecycleviewNotitleBinding).flBaseRecycleviewBottom.visibility = View.GONE
    }
}
