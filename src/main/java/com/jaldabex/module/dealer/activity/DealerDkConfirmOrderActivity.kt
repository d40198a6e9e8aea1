/*
 * Shows the goods chosen on an earlier screen as a read-only list and opens a price-change popup
 * from the submit area. goHere turns the list into JSON under the "goods" key, and initData reads
 * that extra back and parses it into DealerGoods. The parsed list goes to a linear RecyclerView
 * adapter that binds image, name, price, unit and stock for each row. The popup is built on its
 * first use and then reused.
 */
package com.jaldabex.module.dealer.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.jaldabex.module.dealer.databinding.ActivityDealerDkConfirmOrderBinding
import com.jaldabex.module.dealer.databinding.ItemDealerSelectGoodsDkShowBinding
import com.valvoza.shuzhigyl.bean.DealerGoods
import com.valvoza.shuzhigyl.dealer.holder.DealerDkChangePricePopHolder
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter.Companion.getInstanceLinearLayout
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

/**
 * 确认下单页
 */
class DealerDkConfirmOrderActivity : BaseMVVMActivity<NomorlViewModel, ActivityDealerDkConfirmOrderBinding>() {
    companion object {
        /**
         * 跳转确认下单页
         * 商品列表以JSON传入
         */
        fun goHere(goods: List<DealerGoods>) {
            // The "goods" key must match the one read in initData, or the list arrives empty.
            val bundles = Bundle()
            bundles.putString("goods", GsonUtils.toJson(goods))
            UIUtilsSl.startActivity(
                DealerDkConfirmOrderActivity::class.java,
                bundles
            )
        }
    }

    override val isMainStatus = true
    override val mViewModel by viewModel<NomorlViewModel>()
    override val binding by viewBinding<ActivityDealerDkConfirmOrderBinding>()
    /**
     * Stays null until the first tap, then holds the same popup for later taps.
     */
    private var pop: DealerDkChangePricePopHolder? = null

    override fun initData() {
        super.initData()
        // The adapter is made before the extra is parsed, so the parsed list can be set straight
        // on it.
        val adapter = binding.rv.getInstanceLinearLayout<DealerGoods, ItemDealerSelectGoodsDkShowBinding>(object :
            BaseAdapterInterface<DealerGoods, ItemDealerSelectGoodsDkShowBinding> {
            override fun setData(
                itemViewBinding: ItemDealerSelectGoodsDkShowBinding,
                item: DealerGoods,
                layoutPosition: Int,
                itemViewType: Int,
                helper: BaseViewHolder
            ) {
                // Each thumbnail is loaded into the row's image view with a CenterCrop transform,
                // so it fills the view and is trimmed at the edges.
                this@DealerDkConfirmOrderActivity.loadImage(item.goods_thumbnail, itemViewBinding.ivGoodsItem, CenterCrop())
                itemViewBinding.tvGoodsItem.text = item.goods_name
                itemViewBinding.tvPriceItem.text = UIUtilsSl.formatMidPrice(item.sale_price, 12, 14)
                itemViewBinding.tvKcNum.text = "规格 ${item.unit_name}　库存: ${item.stock_number}"
            }

            override fun initItemViewBinding(
                parent: ViewGroup,
                viewType: Int
            ): ItemDealerSelectGoodsDkShowBinding {
                return ItemDealerSelectGoodsDkShowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
        })
        // If the extra is missing, or parsing yields null, setList is never called and the list
        // stays empty.
        val goods = intent.getStringExtra("goods")
        goods?.let {
            /**
             * 已选择的商品列表
             */
            val mSelectedGoods = GsonUtils.fromJsonArray(goods, DealerGoods::class.java)
            if (mSelectedGoods != null) {
                adapter.setList(mSelectedGoods)
            }
        }

    }

    override fun initView() {
        super.initView()
        binding.tvSubmit.setOnClickListener {
        }

        binding.tvSubmit.setOtherOnClickListener {
            if (pop == null)
                pop = DealerDkChangePricePopHolder(this)
            pop!!.show()
        }
    }

}
