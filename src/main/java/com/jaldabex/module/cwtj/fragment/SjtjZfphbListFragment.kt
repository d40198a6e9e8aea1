/*
 * Shows a ranked list of goods by payments, one row per SjtjZfphbItemBean, on top of
 * BaseMVVMRecycleFragment. It is styled and ranked the same way as the visit list, but each row
 * shows only the paying user count. Tapping a row with a goods id opens the goods detail page.
 */
package com.jaldabex.module.cwtj.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.freddy.silhouette.ext.getDp
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.cwtj.bean.SjtjZfphbItemBean
import com.jaldabex.module.cwtj.databinding.ItemSjtjZfphbBinding
import com.jaldabex.module.cwtj.viewmodel.SjtjZfphbListViewModel
import com.jaldabex.module.dealer.activity.DealerGoodsDetailActivity
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.tool.loadImage

//支付排行榜
class SjtjZfphbListFragment : BaseMVVMRecycleFragment<SjtjZfphbItemBean,SjtjZfphbListViewModel,ItemSjtjZfphbBinding>() {

    companion object{
        fun getInstance():SjtjZfphbListFragment{
            return SjtjZfphbListFragment()
        }
    }

    /**
     * The view model is scoped to the host activity through Koin, so fragments in the same
     * activity share one instance and its data.
     */
    override val mViewModel: SjtjZfphbListViewModel by sharedViewModel<SjtjZfphbListViewModel>()

    override fun setFGLine(rv: RecyclerView) {
        // Same divider as the visit list: the fenge_line_2 drawable with a 13 dp value converted
        // to pixels.
        rv.addItemDecoration(DividerItemDecoration(requireActivity(), 1, R.drawable.fenge_line_2, getDp(13)))
    }

    override fun setMoreTypeView(
        adapter: BaseQuickAdapter<SjtjZfphbItemBean, BaseViewHolder>,
        rv: RecyclerView
    ) {
        // super keeps the base list setup before the background is applied.
        super.setMoreTypeView(adapter, rv)
        rv.setBackgroundResource(R.drawable.white_10_shape)

    }


    override fun onItemClick(
        item: SjtjZfphbItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        //跳转到产品详情页
        item.goods_id?.let {
            // Rows without a goods_id ignore taps.
            DealerGoodsDetailActivity.goHere(it)
        }
    }


    override fun setData(
        itemViewBinding: ItemSjtjZfphbBinding,
        item: SjtjZfphbItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        //加载图片
        val path = item.goods_thumbnail
        loadImage(path, itemViewBinding.ivGoodsItem, CenterCrop())
        itemViewBinding.apply {
            // Ranks 1–3 have dedicated views; from position 3 on the numbered view is shown. For
            // example, position 7 shows "8". Each view is set on every bind so recycled rows never
            // keep a stale badge.
            tvGoodsPhb1.visibility = if(layoutPosition == 0) View.VISIBLE else View.GONE
            tvGoodsPhb2.visibility = if(layoutPosition == 1) View.VISIBLE else View.GONE
            tvGoodsPhb3.visibility = if(layoutPosition == 2) View.VISIBLE else View.GONE
            tvGoodsPhb4.visibility = if(layoutPosition > 2) View.VISIBLE else View.GONE
            tvGoodsPhb4.text = (layoutPosition + 1).toString()
            tvGoodsItem.text = item.goods_name
            // Only pay_user_num is bound here; this row has no visit counts.
            tvZfrs.text ="支付人数: ${item.pay_user_num}"
        }
    }

    //通过反射调用生成的 inflate 方法创建条目绑定
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemSjtjZfphbBinding {
        // Calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) with a null
        // receiver and attachToParent false, leaving attachment to RecyclerView. The result is
        // cast to the binding type.
        return ItemSjtjZfphbBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, LayoutInflater.from(parent.context), parent, false) as ItemSjtjZfphbBinding
    }
}
