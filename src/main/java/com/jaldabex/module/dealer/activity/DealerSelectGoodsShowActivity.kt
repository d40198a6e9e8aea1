/*
 * Shows a read-only list of goods handed over as a JSON extra, with a submit button. Each row
 * shows the thumbnail, name, formatted sale price, unit and stock. Submitting posts
 * notify_close_goods_select_up_page, which DealerSelectGoodsActivity answers by returning its own
 * view model's selection to its caller, and then this screen closes.
 */
package com.jaldabex.module.dealer.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.jaldabex.module.dealer.databinding.ActivityDealerSelectGoodsShowBinding
import com.jaldabex.module.dealer.databinding.ItemDealerSelectGoodsShowBinding
import com.valvoza.shuzhigyl.bean.DealerGoods
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

/**
 * 选中的商品列表
 */
class DealerSelectGoodsShowActivity : BaseMVVMActivity<NomorlViewModel, ActivityDealerSelectGoodsShowBinding>() {
    companion object {
        /**
         * The screen is started normally, not for a result; nothing is returned from here, because
         * the outcome travels through the event bus.
         */
        fun goHere(goods: MutableList<DealerGoods>) {
            val bundle = Bundle().apply {
                putString("goods", GsonUtils.toJson(goods))
            }
            UIUtilsSl.startActivity(DealerSelectGoodsShowActivity::class.java, bundle)
        }
    }

    override val isMainStatus: Boolean = true

    override val binding by lazy {
        ActivityDealerSelectGoodsShowBinding.inflate(
            layoutInflater
        )
    }

    override val mViewModel by viewModel<NomorlViewModel>()


    override fun initData() {
        super.initData()
        // Rows go into a linear-layout list, and setData binds one DealerGoods to each row.
        DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rv, object :
            BaseAdapterInterface<DealerGoods, ItemDealerSelectGoodsShowBinding> {
            override fun setData(
                itemViewBinding: ItemDealerSelectGoodsShowBinding,
                item: DealerGoods,
                layoutPosition: Int,
                itemViewType: Int,
                helper: BaseViewHolder
            ) {
                itemViewBinding.apply {
                    loadImage(this@DealerSelectGoodsShowActivity, item.goods_thumbnail, ivGoodsItem, CenterCrop())
                    tvGoodsItem.text = item.goods_name
                    tvPriceItem.text = UIUtilsSl.formatMidPrice(item.sale_price, 12, 14)
                    // Spec and stock share one line, separated by a full-width space.
                    tvKcNum.text = "规格 ${item.unit_name}　库存: ${item.stock_number}"
                }
            }

            override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemDealerSelectGoodsShowBinding {
                return ItemDealerSelectGoodsShowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }

        }).apply {
            // If the goods extra is missing or does not parse to a list, setList is never called
            // and the adapter keeps its initial contents.
            intent.getStringExtra("goods")?.let { json ->
                val glist: ArrayList<DealerGoods>? =
                    GsonUtils.fromJsonArray(json, DealerGoods::class.java)
                glist?.let {
                    this.setList(it)
                }
            }
        }
    }


    override fun initView() {
        super.initView()
        binding.tvSubmit.setOnClickListener {
            // The posted value is null because the observer reacts only to the event itself; the
            // selection screen then returns its view model's list, not the copy shown here.
            LiveEventBus.get<Any>("notify_close_goods_select_up_page").post(null)
            finish()
        }
    }

}
