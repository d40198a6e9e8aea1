/*
 * Shows a list of goods for one ShGoodsDetail that travels as a JSON string. goHere serializes the
 * detail with GsonUtils into the "bean" extra and starts the activity. initView sets up the
 * RecyclerView, parses that extra back, hands the goods to the adapter and fills the header views
 * with order-level figures. Each row's setData binds the thumbnail, name, SKU and three formatted
 * money fields.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.ShGoodItem
import com.valvoza.shuzhigyl.bean.ShGoodsDetail
import com.valvoza.shuzhigyl.databinding.ActivityShqdGoodsListBinding
import com.valvoza.shuzhigyl.databinding.ItemShGoodsQdBinding

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl.Companion.formatPrice
import tools.shenle.slbaseandroid.tool.loadImage

class OrderShGoodsQdListActivity : BaseMVVMActivity<NomorlViewModel, ActivityShqdGoodsListBinding>() {

    override val mViewModel: NomorlViewModel by viewModel()
    override val binding: ActivityShqdGoodsListBinding by viewBinding()
    private lateinit var adapter: DefaultRecyclerAdapter<ShGoodItem, ItemShGoodsQdBinding>
    override fun initView() {
        binding.tvTitleTop.text="商品清单"
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object : BaseAdapterInterface<ShGoodItem, ItemShGoodsQdBinding> {
                // Inflates with attachToRoot false because the RecyclerView attaches the row
                // itself.
                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemShGoodsQdBinding {
                    return ItemShGoodsQdBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }

                override fun setData(
                    itemViewBinding: ItemShGoodsQdBinding,
                    item: ShGoodItem,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    loadImage(this@OrderShGoodsQdListActivity, item.goods_thumbnail, itemViewBinding.ivGoodsItem, CenterCrop())
                    itemViewBinding.tvGoodsItem.text = item.goods_name
                    itemViewBinding.tvSn.text = item.sku_sn
                    // The !! on goods_price, subtotal and consult_amount means a row whose field
                    // is null throws a NullPointerException when it is bound.
                    itemViewBinding.tvDj.text = "单价:"+formatPrice(item.goods_price!!)
                    itemViewBinding.tvUnit.text = "单位:"+item.unit_name
                    itemViewBinding.tvJexj.text = "金额小计:"+formatPrice(item.subtotal!!)
                    itemViewBinding.tvSpje.text = "审批金额:"+formatPrice(item.consult_amount!!)
                }
            },
             fgLineDrawable = R.drawable.fenge_line_10_tran
        )
        // The "bean" key must match the one goHere writes.
        val str = intent.getStringExtra("bean")
        var detail = GsonUtils.fromJson(str, ShGoodsDetail::class.java)
        // When parsing gives null, the list stays empty and the header views keep their layout
        // defaults.
        detail?.let {
            adapter.setList(it.goods)
            binding.tvSn.text="关联订单："+it.order_sn
            // consult_amount is joined to the suffix as is, while the other two totals go through
            // formatPrice.
            binding.tvSqTkje.text=it.consult_amount+"元"
            binding.tvTkje.text=formatPrice(it.refund_money!!)
            binding.tvSpze.text=formatPrice(it.goods_amount!!)
        }
    }

    override fun initListener() {
        super.initListener()
    }

    companion object{
        /**
         * The detail is sent as JSON text because the Bundle carries only a String here. The
         * receiving side rebuilds it in initView.
         */
        fun goHere(detail: ShGoodsDetail){
            val bundle=Bundle()
            bundle.putString("bean",GsonUtils.toJson(detail))
            UIUtilsSl.startActivity(OrderShGoodsQdListActivity::class.java,bundle)
        }
    }

}
