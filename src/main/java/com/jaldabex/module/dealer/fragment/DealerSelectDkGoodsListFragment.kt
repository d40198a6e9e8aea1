/*
 * Shows a list of dealer goods, each with a checkbox, above a bottom bar holding a select-all box,
 * a selected-count label and a confirm button. The selection is kept in the view model's
 * selectGoodsSkuId and selectGoodsList, keyed by goods_sku_id, and each item's isCheck mirrors it
 * for drawing. Ticking an item updates that item and then recomputes the select-all box. Ticking
 * select-all rewrites every loaded item and then rebinds the list. The bottom bar is built in
 * initflBottom and is visible only while content is shown.
 */
package com.jaldabex.module.dealer.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.button.MaterialButton
import com.jaldabex.library.base.databinding.LayoutBottomSelectPriceSeeAllBinding
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.dealer.activity.DealerSelectGoodsShowActivity
import com.jaldabex.module.dealer.databinding.ItemDealerSelectGoodsDkBinding
import com.jaldabex.module.dealer.viewmodel.DealerSearchGoodsViewModel
import com.valvoza.shuzhigyl.bean.DealerGoods

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerSelectDkGoodsListFragment :
    BaseMVVMRecycleFragment<DealerGoods, DealerSearchGoodsViewModel, ItemDealerSelectGoodsDkBinding>() {
    /**
     * Obtained through Koin's sharedViewModel, so the selection lives in the activity-scoped view
     * model rather than in this fragment.
     */
    override val mViewModel: DealerSearchGoodsViewModel by sharedViewModel()
    /**
     * Set in initflBottom and cleared in onDestroyView; most uses are null-safe calls for that
     * reason.
     */
    var bottomBinding: LayoutBottomSelectPriceSeeAllBinding? = null

    // false while the select-all box is synced from item changes, so its listener leaves the items alone
    var isAllClick = true


    override fun setFGLine(rv: RecyclerView) {

    }

    override fun setData(
        itemViewBinding: ItemDealerSelectGoodsDkBinding,
        item: DealerGoods,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // A new listener is built on every bind and captures this item, so it must replace any
        // listener left on a recycled checkbox.
        val listener =
            MaterialButton.OnCheckedChangeListener { button, isChecked ->
                if (item.isCheck != isChecked) {
                    item.isCheck = isChecked
                    isCheckAll()
                }
                if (isChecked) {
                    // The contains check keeps the id set and the list free of duplicates, so
                    // ticking the same sku twice still counts one.
                    if (!mViewModel.selectGoodsSkuId.contains(item.goods_sku_id)) {
                        mViewModel.selectGoodsSkuId.add(item.goods_sku_id!!)
                        mViewModel.selectGoodsList.add(item)
                        bottomBinding?.tvCount?.text =
                            "已选" + mViewModel.selectGoodsSkuId.size + "种商品"
                    }
                }
                if (!isChecked) {
                    if (mViewModel.selectGoodsSkuId.contains(item.goods_sku_id)) {
                        mViewModel.selectGoodsSkuId.remove(item.goods_sku_id!!)
                        // Matches on goods_sku_id rather than identity, so a stored entry that is
                        // a different object with the same sku is still removed.
                        val iter = mViewModel.selectGoodsList.iterator()
                        while (iter.hasNext()) {
                            val goods = iter.next()
                            if (goods.goods_sku_id == item.goods_sku_id) {
                                mViewModel.selectGoodsList.remove(goods)
                                break
                            }
                        }
                        mViewModel.selectGoodsList.remove(item)
                        bottomBinding?.let { b ->
                            b.tvCount.text = "已选" + mViewModel.selectGoodsSkuId.size + "种商品"
                        }
                    }
                }
            }
        // the previous listener is kept in the tag so a recycled view drops it before binding a new item
        itemViewBinding.cbSingle.tag?.let {
            if (it is MaterialButton.OnCheckedChangeListener) {
                itemViewBinding.cbSingle.removeOnCheckedChangeListener(it)
            }
        }
        itemViewBinding.cbSingle.tag = listener
        itemViewBinding.cbSingle.addOnCheckedChangeListener(listener)
        // Assigned after the listener is attached, so a change here still runs the sync blocks; a
        // checked item not yet in the set gets added.
        itemViewBinding.cbSingle.isChecked = item.isCheck
        loadImage(item.goods_thumbnail, itemViewBinding.ivGoodsItem, CenterCrop())
        itemViewBinding.tvGoodsItem.text = item.goods_name
        itemViewBinding.tvPriceItem.text = UIUtilsSl.formatMidPrice(item.sale_price, 12, 14)
        itemViewBinding.tvKcNum.text = "规格： " + item.item_value + " /" + item.unit_name
    }

    /**
     * Computes whether every loaded item is checked; with no adapter or no data the result stays
     * true.
     */
    private fun isCheckAll() {
        var isC = true
        adapter?.data?.forEach {
            if (!it.isCheck) {
                isC = false
                // This only ends the lambda for the current item, so the loop continues, but isC
                // stays false once set.
                return@forEach
            }
        }
        bottomBinding!!.let {
            if (it.cbAll.isChecked != isC) {
                // Cleared just before the programmatic change, which fires the select-all listener
                // at once; that listener skips the bulk update and restores the flag.
                isAllClick = false
                it.cbAll.isChecked = isC
            }
        }
    }

    override fun initflBottom(fl: FrameLayout) {
        super.initflBottom(fl)
        val layoutInflater = (activity as Activity).layoutInflater
        // Calls the generated binding's static inflate(LayoutInflater) by reflection.
        bottomBinding =
            LayoutBottomSelectPriceSeeAllBinding::class.java.getMethod(
                "inflate", LayoutInflater::class.java
            ).invoke(null, layoutInflater) as LayoutBottomSelectPriceSeeAllBinding
        bottomBinding!!.cbAll.addOnCheckedChangeListener { button, isChecked ->
            if (isAllClick) {
                // Only items currently in the adapter are changed; selections held in the view
                // model for other skus are left alone.
                adapter?.data?.forEach { goodsItem ->
                    goodsItem.isCheck = isChecked
                    if (isChecked) {
                        if (!mViewModel.selectGoodsSkuId.contains(goodsItem.goods_sku_id)) {
                            mViewModel.selectGoodsSkuId.add(goodsItem.goods_sku_id!!)
                            mViewModel.selectGoodsList.add(goodsItem)
                        }
                    } else if (mViewModel.selectGoodsSkuId.contains(goodsItem.goods_sku_id)) {
                        mViewModel.selectGoodsSkuId.remove(goodsItem.goods_sku_id!!)
                        // Drops every list entry with this sku, keeping the list in step with the
                        // id set.
                        mViewModel.selectGoodsList.removeAll { g -> g.goods_sku_id == goodsItem.goods_sku_id }
                    }
                }
                bottomBinding?.tvCount?.text = "已选" + mViewModel.selectGoodsSkuId.size + "种商品"
                // Every item's selection is updated above; rebinding sets each checkbox from isCheck.
                adapter?.notifyDataSetChanged()
            }
            // Restored on every call, so the next change made by the user applies to all items
            // again.
            isAllClick = true
        }
        bottomBinding!!.tvOk.setOnClickListener {
            // Navigation needs at least one selected goods; otherwise a toast is shown instead.
            if (mViewModel.selectGoodsList.size != 0) {
                DealerSelectGoodsShowActivity.goHere(mViewModel.selectGoodsList)
            } else {
                showToast("至少选择一个商品")
            }
        }
        fl.addView(bottomBinding!!.root)
    }

    override fun onItemClick(
        item: DealerGoods,
        adapter: BaseQuickAdapter<*, *>, view: View, position: Int
    ) {

    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemDealerSelectGoodsDkBinding {
        // Calls the generated static inflate(inflater, parent, false) by reflection; attachToRoot
        // is false because the RecyclerView attaches item views itself.
        return ItemDealerSelectGoodsDkBinding::class.java.getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
        ).invoke(
            null, LayoutInflater.from(parent.context), parent, false
        ) as ItemDealerSelectGoodsDkBinding
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the bar's binding along with the view so the fragment holds no view references
        // afterwards.
        bottomBinding = null
    }

    override fun showLoading(msg: String) {
        super.showLoading(msg)
        // The bottom bar is hidden while loading, empty or in error, and shown again only in
        // showContent.
        binding.flBaseRecycleviewBottom.visibility = View.GONE
    }

    override fun showContent(msg: String) {
        super.showContent(msg)
        binding.flBaseRecycleviewBottom.visibility = View.VISIBLE
    }

    override fun showEmpty(msg: CharSequence) {
        super.showEmpty(msg)
        binding.flBaseRecycleviewBottom.visibility = View.GONE
    }

    override fun showError(msg: String) {
        super.showError(msg)
        binding.flBaseRecycleviewBottom.visibility = View.GONE
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments as given, including null when no bundle is
         * passed.
         */
        fun getInstance(bundle: Bundle? = null): DealerSelectDkGoodsListFragment {
            val fragment = DealerSelectDkGoodsListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
