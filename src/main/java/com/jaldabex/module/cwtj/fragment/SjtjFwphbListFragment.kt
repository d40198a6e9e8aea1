/*
 * Shows a ranked list of goods by visits, one row per SjtjFwphbItemBean, on top of
 * BaseMVVMRecycleFragment, whose hooks are overridden here. The overrides style the list, bind
 * each row's rank badge, image and visit counts, and open the goods detail page when a row is
 * tapped. Row data comes from a view model shared with the host activity.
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
import com.jaldabex.module.cwtj.bean.SjtjFwphbItemBean
import com.jaldabex.module.cwtj.databinding.ItemSjtjFwphbBinding
import com.jaldabex.module.cwtj.viewmodel.SjtjFwphbListViewModel
import com.jaldabex.module.dealer.activity.DealerGoodsDetailActivity
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.tool.loadImage

//访问排行榜
class SjtjFwphbListFragment : BaseMVVMRecycleFragment<SjtjFwphbItemBean,SjtjFwphbListViewModel,ItemSjtjFwphbBinding>() {

    companion object{
        fun getInstance():SjtjFwphbListFragment{
            return SjtjFwphbListFragment()
        }
    }

    /**
     * Koin's sharedViewModel scopes the view model to the host activity, so other fragments there
     * that ask for this type get the same instance.
     */
    override val mViewModel: SjtjFwphbListViewModel by sharedViewModel<SjtjFwphbListViewModel>()

    override fun setFGLine(rv: RecyclerView) {
        // Adds a fenge_line_2 divider between rows; getDp turns 13 dp into pixels before it is
        // passed to the divider.
        rv.addItemDecoration(DividerItemDecoration(requireActivity(), 1, R.drawable.fenge_line_2, getDp(13)))
    }

    override fun setMoreTypeView(
        adapter: BaseQuickAdapter<SjtjFwphbItemBean, BaseViewHolder>,
        rv: RecyclerView
    ) {
        // The base setup runs first, then the list gets its rounded white background.
        super.setMoreTypeView(adapter, rv)
        rv.setBackgroundResource(R.drawable.white_10_shape)

    }


    override fun onItemClick(
        item: SjtjFwphbItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        //跳转到产品详情页
        item.goods_id?.let {
            // A row whose goods_id is null does nothing when tapped.
            DealerGoodsDetailActivity.goHere(it)
        }
    }


    override fun setData(
        itemViewBinding: ItemSjtjFwphbBinding,
        item: SjtjFwphbItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        //加载图片
        val path = item.goods_thumbnail
        loadImage(path, itemViewBinding.ivGoodsItem, CenterCrop())
        itemViewBinding.apply { 
            // Exactly one rank view is shown per row: positions 0, 1 and 2 use their own views,
            // and any later position uses the numbered view. Every branch sets visibility because
            // recycled holders keep the state of the row they showed before.
            tvGoodsPhb1.visibility = if(layoutPosition == 0) View.VISIBLE else View.GONE
            tvGoodsPhb2.visibility = if(layoutPosition == 1) View.VISIBLE else View.GONE
            tvGoodsPhb3.visibility = if(layoutPosition == 2) View.VISIBLE else View.GONE
            tvGoodsPhb4.visibility = if(layoutPosition > 2) View.VISIBLE else View.GONE
            // Positions are zero-based, so position 4 displays "5". The text is set even when the
            // view is hidden.
            tvGoodsPhb4.text = (layoutPosition + 1).toString()
            tvGoodsItem.text = item.goods_name
            tvFwrs.text = "访问人数: ${item.visit_user_num}"
            tvFwcs.text = "访问次数: ${item.visit_num}"
        }

    }

    //通过反射调用生成的 inflate 方法创建条目绑定
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemSjtjFwphbBinding {
        // getMethod finds the generated static inflate(LayoutInflater, ViewGroup, boolean). invoke
        // takes a null receiver because the method is static. attachToParent is false so that
        // RecyclerView can attach the row itself. A missing method throws at runtime.
        return ItemSjtjFwphbBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, LayoutInflater.from(parent.context), parent, false) as ItemSjtjFwphbBinding
    }

}
