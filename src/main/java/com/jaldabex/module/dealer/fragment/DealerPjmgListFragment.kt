/*
 * Shows a paged list of Pjmg comment items, each row with a goods image, goods name and a reply
 * state, built on BaseMVVMRecycleFragment. A search bar placed in the top frame writes its keyword
 * into the view model and reloads the list. The list also reloads on a "notify_dealer_pjmg" event.
 * Tapping a row opens DealerPjmgDetailActivity for its comment_id.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.dealer.activity.DealerPjmgDetailActivity
import com.jaldabex.module.dealer.bean.DealerPjmgItem
import com.jaldabex.module.dealer.databinding.ItemDealerPjmgBinding
import com.jaldabex.module.dealer.viewmodel.DealerPjmgListViewModel
import com.valvoza.shuzhigyl.dealer.holder.DealerSearchTopHolder
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.tool.loadImage

open class DealerPjmgListFragment :
    BaseMVVMRecycleFragment<DealerPjmgItem, DealerPjmgListViewModel, ItemDealerPjmgBinding>() {
    /**
     * This view model is shared with the host activity, so every instance of this fragment in the
     * same activity sees the same order_id and keyword.
     */
    override val mViewModel by sharedViewModel<DealerPjmgListViewModel>()

    override fun initListener() {
        super.initListener()
        LiveEventBus.get("notify_dealer_pjmg", String::class.java).observe(this) {
            onRefresh()
        }
    }

    override fun initData() {
        super.initData()
        // A missing argument stores null, which leaves that filter unset.
        mViewModel.order_id = arguments?.getString("order_id")
        mViewModel.keyword = arguments?.getString("keyword")
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemDealerPjmgBinding {
        return ItemDealerPjmgBinding
            .inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
    }

    override fun initflTop(fl: FrameLayout) {
        super.initflTop(fl)
        // The search callback refreshes through the view model itself rather than through the
        // fragment's onRefresh.
        DealerSearchTopHolder(activity) {
            mViewModel.keyword = it
            mViewModel.onRefresh()
        }.apply {
            fl.addView(rootView)
            setData("商品名称")

        }
    }

    override fun setFGLine(rv: RecyclerView) {
        // no divider between items
    }

    override fun onItemClick(
        item: DealerPjmgItem,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Rows without a comment_id do not open anything.
        item.comment_id?.apply {
            DealerPjmgDetailActivity.goHere(this)
        }
    }

    override fun setData(
        itemViewBinding: ItemDealerPjmgBinding,
        item: DealerPjmgItem,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder,
    ) {
        itemViewBinding.tvGoodsItem.text = item.goods_name
        itemViewBinding.tvState.text =
            (if (item.comment_status == "2") "已回复" else "待回复")
        loadImage(item.goods_thumbnail, itemViewBinding.ivGoodsItem, CenterCrop())
    }

    companion object {

        /**
         * Both arguments default to null and are stored under the keys that initData reads back.
         */
        fun getInstance(order_id: String? = null, keyword: String?=null): DealerPjmgListFragment {
            return DealerPjmgListFragment().apply {
                this.arguments = Bundle().apply {
                    putString("order_id", order_id)
                    putString("keyword", keyword)
                }
            }
        }

        fun getInstance(bundle: Bundle?): DealerPjmgListFragment {
            return DealerPjmgListFragment().apply {

                // A null bundle leaves arguments null, so initData sets both order_id and keyword
                // to null.
                this.arguments = bundle

            }
        }
    }



}
