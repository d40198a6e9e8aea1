/*
 * Shows a list of dealer goods, each with its own check box, above a bottom bar that holds a
 * select-all box, a selected count and a confirm button. The selection lives in two lists on the
 * shared view model: selectGoodsSkuId holds the SKU ids and selectGoodsList holds the goods. Each
 * row's listener and the select-all listener both update these two lists. When a row changes,
 * isCheckAll re-derives the select-all state and lowers isAllClick first, so that programmatic
 * change does not fan out to the rows again. Confirm passes the goods list to
 * DealerSelectGoodsShowActivity.
 */
package com.jaldabex.module.dealer.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.button.MaterialButton
import com.jaldabex.library.base.databinding.LayoutBottomSelectSeeAllBinding
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.dealer.activity.DealerSelectGoodsShowActivity
import com.jaldabex.module.dealer.databinding.ItemDealerSelectGoodsBinding
import com.jaldabex.module.dealer.viewmodel.DealerSearchGoodsViewModel
import com.valvoza.shuzhigyl.bean.DealerGoods
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class DealerSelectGoodsListFragment :
    BaseMVVMRecycleFragment<DealerGoods, DealerSearchGoodsViewModel, ItemDealerSelectGoodsBinding>() {

    companion object {
        /**
         * The default null bundle leaves arguments null.
         */
        fun getInstance(bundle: Bundle? = null): DealerSelectGoodsListFragment =
            DealerSelectGoodsListFragment().apply { arguments = bundle }
    }

    /**
     * Set in initflBottom and cleared in onDestroyView.
     */
    var bottomBinding: LayoutBottomSelectSeeAllBinding? = null
    /**
     * True means a cbAll change came from the user. isCheckAll lowers it just before it sets cbAll
     * itself, and the select-all listener raises it again after every change.
     */
    var isAllClick: Boolean = true
    override fun initflBottom(fl: FrameLayout) {
        super.initflBottom(fl)
        bottomBinding =
            LayoutBottomSelectSeeAllBinding.inflate((activity as Activity).layoutInflater)
        val bb = bottomBinding!!
        bb.cbAll.addOnCheckedChangeListener { compoundButton, b ->
            // isAllClick is false while isCheckAll() syncs the box, so item states stay untouched
            if (isAllClick) {
                // Only loaded items are touched, and selections outside them stay. Example: 3
                // goods picked elsewhere and 5 new ones loaded, so ticking all shows a count of 8.
                adapter?.data?.forEach {
                    it.isCheck = b
                    // The contains check keeps a SKU from being added twice.
                    if (b && !mViewModel.selectGoodsSkuId.contains(it.goods_sku_id)) {
                        mViewModel.selectGoodsSkuId.add(it.goods_sku_id!!)
                        mViewModel.selectGoodsList.add(it)
                    }
                    if (!b && mViewModel.selectGoodsSkuId.contains(it.goods_sku_id)) {
                        mViewModel.selectGoodsSkuId.remove(it.goods_sku_id!!)
                        // Matches by SKU id, because the stored entry may not be the same object
                        // as the adapter item.
                        mViewModel.selectGoodsList.firstOrNull { g -> g.goods_sku_id == it.goods_sku_id }
                            ?.let { g -> mViewModel.selectGoodsList.remove(g) }
                    }
                }
                bottomBinding?.tvCount?.text =
                    "已经选${mViewModel.selectGoodsSkuId.size}个商品"
                // The selection lists are updated here for every loaded item. Rebinding then only
                // syncs each row's isChecked; the row listener skips items already in step.
                adapter?.notifyDataSetChanged()
            }
            isAllClick = true
        }

        bb.tvOk.setOnClickListener {
            // Confirm needs at least one selected good.
            if (mViewModel.selectGoodsList.size != 0) {
                DealerSelectGoodsShowActivity.goHere(mViewModel.selectGoodsList)
            } else {
                showToast("至少选择一个商品")
            }
        }

        fl.addView(bb.root)
    }

    override fun setData(
        itemViewBinding: ItemDealerSelectGoodsBinding,
        item: DealerGoods, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder
    ) {

        // Built fresh on each bind and tied to this item, so the previous row listener has to be
        // removed before this one is used.
        val listener =
            MaterialButton.OnCheckedChangeListener { button, isChecked ->
                if (item.isCheck != isChecked) {
                    item.isCheck = isChecked
                    isCheckAll()
                }
                // Also runs when a rebind ticks the box, so a checked item that is missing from
                // the selection gets added.
                if (isChecked && !mViewModel.selectGoodsSkuId.contains(item.goods_sku_id)) {
                    mViewModel.selectGoodsSkuId.add(item.goods_sku_id!!)
                    mViewModel.selectGoodsList.add(item)
                    bottomBinding?.tvCount?.text =
                        "已经选${mViewModel.selectGoodsSkuId.size}个商品"
                }

                if (!isChecked && mViewModel.selectGoodsSkuId.contains(item.goods_sku_id)) {
                    mViewModel.selectGoodsSkuId.remove(item.goods_sku_id!!)
                    // Stops right after the removal, so the loop never keeps iterating a list it
                    // has just changed.
                    for (goods in mViewModel.selectGoodsList) {
                        if (goods.goods_sku_id == item.goods_sku_id) {
                            mViewModel.selectGoodsList.remove(goods)
                            break
                        }
                    }
                    bottomBinding?.tvCount?.text =
                        "已经选${mViewModel.selectGoodsSkuId.size}个商品"
                }
            }
        // the recycled view keeps its previous listener in the tag; detach it before binding the new item
        itemViewBinding.cbSingle.tag?.let {
            if (it is MaterialButton.OnCheckedChangeListener) {
                itemViewBinding.cbSingle.removeOnCheckedChangeListener(
                    it
                )
            }
        }
        // Stored in the tag so the next bind of this view can find it and detach it.
        itemViewBinding.cbSingle.tag = listener
        itemViewBinding.cbSingle.addOnCheckedChangeListener(listener)
        // Set after the listener is attached, so a changed value here runs the listener.
        itemViewBinding.cbSingle.isChecked = item.isCheck

        loadImage(
            item.goods_thumbnail,
            itemViewBinding.ivGoodsItem,
            CenterCrop(),
        )
        itemViewBinding.tvGoodsItem.text = item.goods_name
        itemViewBinding.tvPriceItem.text = UIUtilsSl.formatMidPrice(item.sale_price, 12, 14)
        // Type 4 shows stock and sales. Every other type shows spec value/unit and stock.
        itemViewBinding.tvKcNum.text = if (mViewModel.type == 4){
            "库存 ${item.stock_number}　销量 ${item.sale_num}"
        }else{
            "规格 ${item.item_value}/${item.unit_name}　库存: ${item.stock_number}"
        }
    }

    private fun isCheckAll() {
        // An empty or null list counts as all checked. Example: 4 of 5 items checked gives false,
        // so cbAll is cleared with the flag lowered.
        val isAll = adapter?.data?.all { it.isCheck } ?: true
        // The flag is lowered only when the value actually differs, because only a real change
        // fires the select-all listener that raises it again.
        if (bottomBinding!!.cbAll.isChecked != isAll) {
            isAllClick = false
            bottomBinding!!.cbAll.isChecked = isAll
        }

    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemDealerSelectGoodsBinding =
        ItemDealerSelectGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    /**
     * Shared with the host activity through Koin, so the selection is kept there and not in this
     * fragment.
     */
    override val mViewModel: DealerSearchGoodsViewModel by sharedViewModel()

    /**
     * An empty override, so the base implementation is not called.
     */
    override fun setFGLine(rv: RecyclerView) {
    }


    override fun onDestroyView() {
        super.onDestroyView()
        bottomBinding = null
    }

    override fun showLoading(msg: String) {
        super.showLoading(msg)
        // The bottom bar shows only together with content and is hidden while loading, on empty
        // and on error.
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

    /**
     * Tapping a row does nothing, so selection works only through the check box.
     */
    override fun onItemClick(
        item: DealerGoods,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // do nothing
    }

}
