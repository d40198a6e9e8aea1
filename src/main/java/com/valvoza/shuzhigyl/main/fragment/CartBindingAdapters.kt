/*
 * Each of the three adapters wraps one existing cart row adapter behind a BaseAdapterInterface
 * typed on Any? and ViewBinding, so rows of different kinds can sit in one list. Each creates its
 * wrapped adapter once and reuses it for every row. initItemViewBinding is always passed straight
 * to the wrapped adapter to build the row binding. setData passes the binding and item on only
 * when both have the types that adapter expects. Any other pairing, including a null item, returns
 * without touching the row.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvoza.shuzhigyl.bean.CartGoodsBean
import com.valvoza.shuzhigyl.databinding.ItemCartGoodsBinding
import com.valvoza.shuzhigyl.databinding.ItemHeadMjTextBinding
import com.valvoza.shuzhigyl.databinding.ItemSxCartBinding
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface

/**
 * 整单活动的优惠明细，每行一条文字(HomeCartMainHeadAdapter)
 */
class CartMjBindingAdapter : BaseAdapterInterface<Any?, ViewBinding> {
    /**
     * Built once and shared by every text row this wrapper binds.
     */
    private val headAdapter = HomeCartMainHeadAdapter()

    override fun setData(
        itemViewBinding: ViewBinding,
        item: Any?,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // Any non-null item is bound through its toString, so a plain String or any object whose
        // string form is the line of text works here.
        if (itemViewBinding is ItemHeadMjTextBinding && item != null)
            headAdapter.setData(itemViewBinding, item.toString(), layoutPosition, itemViewType, helper)
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ViewBinding =
        headAdapter.initItemViewBinding(parent, viewType)
}

/**
 * 失效商品行(HomeCartMainSxAdapter)
 */
class CartSxBindingAdapter(fragment: HomeCartFragment) : BaseAdapterInterface<Any?, ViewBinding> {
    /**
     * The fragment handed to this wrapper goes only to the wrapped adapter's constructor.
     */
    private val sxAdapter = HomeCartMainSxAdapter(fragment)

    override fun setData(
        itemViewBinding: ViewBinding,
        item: Any?,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // A CartGoodsBean is the only item type accepted; other items, and other binding types,
        // are skipped.
        if (itemViewBinding is ItemSxCartBinding && item is CartGoodsBean)
            sxAdapter.setData(itemViewBinding, item, layoutPosition, itemViewType, helper)
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ViewBinding =
        sxAdapter.initItemViewBinding(parent, viewType)
}

/**
 * 整单赠品行(HomeCartMainGoodsAdapter)
 */
class CartOrderGiftBindingAdapter(fragment: HomeCartFragment) : BaseAdapterInterface<Any?, ViewBinding> {
    /**
     * Same wrapped adapter type as ordinary cart goods, fed with gift items.
     */
    private val giftAdapter = HomeCartMainGoodsAdapter(fragment)

    override fun setData(
        itemViewBinding: ViewBinding,
        item: Any?,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        if (itemViewBinding is ItemCartGoodsBinding && item is CartGoodsBean)
            giftAdapter.setData(itemViewBinding, item, layoutPosition, itemViewType, helper)
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ViewBinding =
        giftAdapter.initItemViewBinding(parent, viewType)
}
