/*
 * Shows one home-screen group as a titled card holding a three-column grid of goods. The card
 * layout is picked from three variants by position modulo 3. It is inflated lazily by whichever of
 * getRootView or getRecyclerView runs first and kept in bindingNew, while the layout of each grid
 * cell is picked separately by type. setAllData stores the AdBean, hands its group_list to the
 * base holder and fills the card's title texts. setMoreTypeView makes the "more" icon open the
 * group list, and tapping a cell reports the click to mViewModel and opens goods detail.
 */
package com.valvoza.shuzhigyl.main.holder

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.bean.AdBean
import com.jaldabex.library.base.bean.AdGroup
import com.jaldabex.library.base.inteface.AdItemClickInterface
import com.jaldabex.library.base.setShopFonntsNumBold
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.HolderHomeGroup1Binding
import com.valvoza.shuzhigyl.databinding.HolderHomeGroup2Binding
import com.valvoza.shuzhigyl.databinding.HolderHomeGroup3Binding
import com.valvoza.shuzhigyl.databinding.ItemHomeDmdsBinding
import com.valvoza.shuzhigyl.databinding.ItemHomeXstjBinding
import com.valvoza.shuzhigyl.databinding.ItemHomeZcBinding
import com.valvoza.shuzhigyl.main.activity.GoodsDetailActivity
import com.valvoza.shuzhigyl.main.activity.GoodsListGroupActivity

import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.baseall.RecycleListStytle
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

/**
 * type chooses the cell layout in getItemViewBinding; position chooses the card layout in
 * getRootView and getRecyclerView.
 */
class HomeGroupHolder(
    val fragment: BaseFragmentSl<*, *>,
    val mViewModel: AdItemClickInterface,
    val type: Int,
    val position: Int,
) :
    BaseRecycleViewDataVBHolderSl<AdGroup, ViewBinding>(fragment) {
    /**
     * Set by setAllData and read only when a click happens, so taps before then open nothing and
     * report an empty item id.
     */
    var bean: AdBean? = null
    var bindingNew: ViewBinding? = null
    override fun getRootView(): View {
        // the group layout cycles through three variants by position
        if (bindingNew == null) {
            if (position % 3 == 0) {
                bindingNew = HolderHomeGroup1Binding.inflate(activity.layoutInflater)
            } else if (position % 3 == 1) {
                bindingNew = HolderHomeGroup2Binding.inflate(activity.layoutInflater)
            } else {
                bindingNew = HolderHomeGroup3Binding.inflate(activity.layoutInflater)
            }
        }
        // The branch above always assigns when bindingNew is null, so the non-null assertion holds
        // here.
        return bindingNew!!.root
    }

    override fun getRecyclerView(): MaxHeightRecyclerView {

        // Same lazy inflation as getRootView, so the grid always belongs to the same binding whose
        // root is returned, whichever method is called first.
        if (bindingNew == null) {
            if (position % 3 == 0) {
                bindingNew = HolderHomeGroup1Binding.inflate(activity.layoutInflater)
            } else if (position % 3 == 1) {
                bindingNew = HolderHomeGroup2Binding.inflate(activity.layoutInflater)
            } else {
                bindingNew = HolderHomeGroup3Binding.inflate(activity.layoutInflater)
            }
        }
        // The cast follows the same modulo as the inflation; for example position 4 gives 4 % 3 =
        // 1 and so HolderHomeGroup2Binding.
        if (position % 3 == 0) {
            return (bindingNew as HolderHomeGroup1Binding).rvPopSelect
        } else if (position % 3 == 1) {
            return (bindingNew as HolderHomeGroup2Binding).rvPopSelect
        } else {
            return (bindingNew as HolderHomeGroup3Binding).rvPopSelect
        }

    }

    override fun getListStyle(rv: RecyclerView): Int {
        return RecycleListStytle.grid_style

    }

    override fun getSpanCount(): Int {
        // Matches the division by 3 used for imageHeight in setData, so each image fills one
        // column.
        return 3
    }

    fun setAllData(bean: AdBean) {
        this.bean = bean
        // The goods list goes to the base holder first; the header texts are then set only if
        // bindingNew is one of the three card bindings.
        setData(bean.group_list)
        val view2 = bindingNew
        if (view2 is HolderHomeGroup1Binding) {
            view2.tvGroupName.text = bean.item_name
            view2.tvGroupNameF.text = bean.group_desc
        } else if (view2 is HolderHomeGroup2Binding) {
            view2.tvGroupName.text = bean.item_name
            view2.tvGroupNameF.text = bean.group_desc
        } else if (view2 is HolderHomeGroup3Binding) {
            view2.tvGroupName.text = bean.item_name
            view2.tvGroupNameF.text = bean.group_desc
        }
    }

    override fun setMoreTypeView(
        adapter: DefaultRecyclerAdapter<AdGroup, ViewBinding>,
        rv: MaxHeightRecyclerView
    ) {
        // The base setup runs first, then the "more" icon of whichever card variant was inflated
        // gets its listener.
        super.setMoreTypeView(adapter, rv)
        val view2 = bindingNew
        when (view2) {
            is HolderHomeGroup1Binding -> {
                view2.ivGroupMore.setOnClickListener {
                    // Does nothing while bean is null; throws if group_id or item_name is null.
                    bean?.let { it1 ->
                        GoodsListGroupActivity.goHere(
                            it1.group_id!!,
                            it1.item_name!!

                        )
                    };

                }
            }
            is HolderHomeGroup2Binding -> {
                view2.ivGroupMore.setOnClickListener {
                    bean?.let { it1 ->
                        GoodsListGroupActivity.goHere(
                            it1.group_id!!,
                            it1.item_name!!

                        )
                    };

                }
            }
            is HolderHomeGroup3Binding -> {
                view2.ivGroupMore.setOnClickListener {

                    bean?.let { it1 ->
                        GoodsListGroupActivity.goHere(
                            it1.group_id!!,
                            it1.item_name!!

                        )
                    };

                }
            }
        }
    }

    override fun getItemViewBinding(parent: ViewGroup): ViewBinding {
        // type 1 gives the Dmds cell, 2 gives the Xstj cell, and any other value gives the Zc
        // cell.
        return when (type) {
            1 -> {
                ItemHomeDmdsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
            2 -> {
                ItemHomeXstjBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
            else -> {
                ItemHomeZcBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
        }
    }

    override fun setFGLine(rv: RecyclerView) {
        // Adds two decorations with the same transparent spacer, one with argument 1 and one with
        // 0; each call to this method adds both again.
        rv.addItemDecoration(
            DividerItemDecoration(
                activity,
                1,
                R.drawable.fenge_line_10_tran
            )
        )
        rv.addItemDecoration(
            DividerItemDecoration(
                activity,
                0,
                R.drawable.fenge_line_10_tran
            )
        )
    }

    override fun setData(
        itemViewBinding: ViewBinding,
        item: AdGroup,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // Screen width minus 46dp, split over 3 columns with integer division; for example a
        // 1080px screen at density 3 gives (1080 - 138) / 3 = 314px.
        val imageHeight = (UIUtilsSl.getScreenWidth() - UIUtilsSl.dip2px(46)) / 3

        when (itemViewBinding) {
            is ItemHomeDmdsBinding -> {
                itemViewBinding.ivDmdsItem.layoutParams.height = imageHeight
                fragment.loadImage(item.image_url, itemViewBinding.ivDmdsItem, CenterCrop())
                itemViewBinding.tvDmdsNameItem.text = item.goods_name
            }
            is ItemHomeXstjBinding -> {
                setShopFonntsNumBold(
                    itemViewBinding.tvXstjPriceItem,

                    )
                itemViewBinding.ivXstjItem.layoutParams.height = imageHeight

                fragment.loadImage(item.image_url, itemViewBinding.ivXstjItem, CenterCrop())
                // Throws if sale_price is null; 12 is passed through to formatMidPrice unchanged.
                itemViewBinding.tvXstjPriceItem.text =
                    UIUtilsSl.formatMidPrice(item.sale_price!!, 12)
                itemViewBinding.tvXstjOldPriceItem.text =
                    UIUtilsSl.formatPrice(item.market_price!!)
                // OR-ing keeps the existing paint flags and adds strike-through, so rebinding a
                // recycled view leaves the flags unchanged.
                itemViewBinding.tvXstjOldPriceItem.paint.flags =
                    itemViewBinding.tvXstjOldPriceItem.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

                // Hidden when promotion_desc is null, empty or only whitespace.
                itemViewBinding.tvXstjZk.visibility =
                    if (item.promotion_desc.isNullOrBlank()) View.GONE else View.VISIBLE
                itemViewBinding.tvXstjZk.text = item.promotion_desc
            }
            is ItemHomeZcBinding -> {
                setShopFonntsNumBold(
                    itemViewBinding.tvXstjPriceItem,

                    )
                // The Zc cell reuses the Dmds image and name ids and the Xstj price id, filling
                // them the same way as those cells but without the old price.
                itemViewBinding.ivDmdsItem.layoutParams.height = imageHeight
                fragment.loadImage(item.image_url, itemViewBinding.ivDmdsItem, CenterCrop())
                itemViewBinding.tvDmdsNameItem.text = (item.goods_name)
                itemViewBinding.tvXstjPriceItem.text =
                    UIUtilsSl.formatMidPrice(item.sale_price!!, 12)
            }
        }
    }

    override fun onItemClick(
        item: AdGroup,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The click is reported even without ids, using empty strings; the detail screen opens
        // only when goods_id is present.
        mViewModel.clickAdItem(bean?.item_id.orEmpty(), item.goods_id.orEmpty())
        item.goods_id?.let {
            GoodsDetailActivity.goHere(it)
        }

    }

    override fun getBulidFun(): Boolean {
        return true
    }

    override fun initListener() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared after the base teardown, so a later getRootView or getRecyclerView call inflates
        // a new card.
        bindingNew = null

    }

    override fun isUseDefault(): Boolean {
        return false
    }

}
