/*
 * Shows a page of SKU rows, each with a checkbox, and a bottom bar with a select-all box, a
 * selected-count label and a confirm button. Selection is kept in three places that the code keeps
 * in step: each item's isCheck flag, the fragment ViewModel's selectGoodsSkuId, and one of two
 * lists in the shared ViewModel, picked by whether mViewModel.type equals TYPE_GOODS. initData
 * seeds the id set from the shared list, and the row listeners, the select-all listener and a
 * LiveEventBus removal event then add or remove entries in all three together. The bottom bar
 * shows only in the content state.
 */
package com.jaldabex.module.dealer.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.button.MaterialButton.OnCheckedChangeListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.databinding.LayoutBottomSelectSeeAllBinding
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.dealer.activity.DealerKhSelectGoodsActivity
import com.jaldabex.module.dealer.activity.DealerKhSelectGoodsShowActivity
import com.jaldabex.module.dealer.bean.DealerKhSkuInfo
import com.jaldabex.module.dealer.databinding.ItemDealerSelectGoodsBinding
import com.jaldabex.module.dealer.viewmodel.DealerKhSearchAllGoodsViewModel
import com.jaldabex.module.dealer.viewmodel.DealerKhSearchGoodsViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class DealerKhSelectGoodsListFragment :
    BaseMVVMRecycleFragment<DealerKhSkuInfo, DealerKhSearchGoodsViewModel, ItemDealerSelectGoodsBinding>() {
    /**
     * The type_id argument written by getInstance is handed to the ViewModel as its construction
     * parameter.
     */
    override val mViewModel: DealerKhSearchGoodsViewModel by viewModel { parametersOf(arguments?.getString("type_id")) }
    /**
     * Activity-scoped, so both selection lists and the change flag outlive this fragment's view
     * and are seen by the activity.
     */
    val mFViewModel: DealerKhSearchAllGoodsViewModel by sharedViewModel()

    /**
     * Cleared in onDestroyView so it does not hold a dead view; later uses go through safe calls,
     * except isCheckAll and initflBottom.
     */
    var bottomBinding: LayoutBottomSelectSeeAllBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        bottomBinding = null
    }


    override fun initflBottom(fl: FrameLayout) {
        super.initflBottom(fl)
        bottomBinding =
            LayoutBottomSelectSeeAllBinding.inflate((activity as Activity).layoutInflater)
                .apply {
                    // This listener runs for user taps and for programmatic changes alike;
                    // isAllClick is false only when isCheckAll set the box, and then the bulk
                    // update is skipped once before the flag is reset below.
                    cbAll.addOnCheckedChangeListener { buttonView, isChecked ->
                        if (isAllClick) {
                            mFViewModel.change = true
                            // For each loaded row, checking adds any id not yet held to the id set
                            // and to the list for this type. Unchecking removes the id and the
                            // first list entry with the same goods_sku_id, matched by id rather
                            // than by object identity.
                            adapter?.data?.forEach {
                                it.isCheck = isChecked
                                if (isChecked && !mViewModel.selectGoodsSkuId.contains(it.goods_sku_id)) {
                                    // Throws if a row has a null goods_sku_id.
                                    mViewModel.selectGoodsSkuId.add(it.goods_sku_id!!)
                                    if (mViewModel.type == TYPE_GOODS) {
                                        mFViewModel.selectGoodsList.add(it)
                                    } else {
                                        mFViewModel.selectGoodsTgList.add(it)
                                    }
                                }
                                if (!isChecked && mViewModel.selectGoodsSkuId.contains(
                                        it.goods_sku_id
                                    )
                                ) {
                                    mViewModel.selectGoodsSkuId.remove(it.goods_sku_id!!)
                                    val findKHSkuInfo =
                                        (if (mViewModel.type == TYPE_GOODS) mFViewModel.selectGoodsList else mFViewModel.selectGoodsTgList).find { info -> it.goods_sku_id == info.goods_sku_id }
                                    if (findKHSkuInfo != null) {
                                        (if (mViewModel.type == TYPE_GOODS) mFViewModel.selectGoodsList else mFViewModel.selectGoodsTgList).remove(
                                            findKHSkuInfo
                                        )
                                    }
                                }
                            }
                            // A full refresh is used because any row's isCheck may have changed;
                            // rebinding does not re-trigger row listeners, since setData detaches
                            // the old one before setting isChecked.
                            adapter?.notifyDataSetChanged()
                            bottomBinding?.tvCount?.text =
                                "已经选${mViewModel.selectGoodsSkuId.size}个商品"
                        }
                        isAllClick = true
                    }
                    tvOk.setOnClickListener {
                        // Either list being non-empty is enough, including the list of the other
                        // type.
                        if (mFViewModel.selectGoodsList.size == 0 && mFViewModel.selectGoodsTgList.size == 0) {
                            showToast("至少选择一个商品")
                        } else {
                            // Assumes the host is DealerKhSelectGoodsActivity; the cast throws
                            // otherwise.
                            DealerKhSelectGoodsShowActivity.goHere(
                                (activity as DealerKhSelectGoodsActivity).requestAllLauncher,
                                mFViewModel.selectGoodsList,
                                mFViewModel.selectGoodsTgList,
                                mViewModel.type
                            )
                        }
                    }
                }
        fl.addView(bottomBinding!!.root)
    }


    override fun initData() {
        super.initData()
        // Restores earlier choices from the shared list for this type, e.g. three items already
        // selected make the label count 3 before any tap.
        if (mViewModel.type == TYPE_GOODS) {
            mFViewModel.selectGoodsList.forEach {
                mViewModel.selectGoodsSkuId.add(it.goods_sku_id!!)
            }
        } else {
            mFViewModel.selectGoodsTgList.forEach {
                mViewModel.selectGoodsSkuId.add(it.goods_sku_id!!)
            }
        }
        bottomBinding?.tvCount?.text = "已经选${mViewModel.selectGoodsSkuId.size}个商品"
    }

    override fun onItemClick(
        item: DealerKhSkuInfo,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
    }


    override fun setMoreTypeView(
        adapter: BaseQuickAdapter<DealerKhSkuInfo, BaseViewHolder>,
        rv: RecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
        // The payload is a goods_sku_id; the observer is bound to this fragment's lifecycle, so it
        // stops with it.
        LiveEventBus.get("notify_del_dealer_kh_goods", String::class.java)
            .observe(this@DealerKhSelectGoodsListFragment, Observer {
                mFViewModel.change = true
                mViewModel.selectGoodsSkuId.remove(it)
                bottomBinding?.tvCount?.text = "已经选${mViewModel.selectGoodsSkuId.size}个商品"
                // Only the rows whose id matches are unchecked and redrawn.
                adapter.data.forEachIndexed { index, dealerKhSkuInfo ->
                    if (dealerKhSkuInfo.goods_sku_id == it) {
                        dealerKhSkuInfo.isCheck = false
                        adapter.notifyItemChanged(index)
                    }
                }
                if (mViewModel.type == TYPE_GOODS) {
                    // Iterates over a copy so that removing from the live list inside the loop
                    // does not break the iteration; every entry with the matching id is removed.
                    mFViewModel.selectGoodsList.toList().forEach { info ->
                        if (info.goods_sku_id == it) {
                            info.isCheck = false
                            mFViewModel.selectGoodsList.remove(info)
                        }
                    }
                } else {
                    mFViewModel.selectGoodsTgList.toList().forEach { info ->
                        if (info.goods_sku_id == it) {
                            info.isCheck = false
                            mFViewModel.selectGoodsTgList.remove(info)
                        }
                    }
                }
            }
            )
    }

    // false while the "select all" box is changed from code, so its listener skips the bulk update
    var isAllClick = true

    override fun setData(
        itemViewBinding: ItemDealerSelectGoodsBinding,
        item: DealerKhSkuInfo,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // A new listener is built on each bind so that it captures this row's item.
        val onCheckedChangeListener: OnCheckedChangeListener =
            OnCheckedChangeListener { button, isChecked ->
                mFViewModel.change = true
                // Only a real change updates the item and re-evaluates the select-all box, so
                // re-applying the same state does nothing here.
                if (item.isCheck != isChecked) {
                    item.isCheck = isChecked
                    isCheckAll()
                }
                // The same add and remove rules as the select-all listener, applied to this single
                // item.
                if (isChecked && !mViewModel.selectGoodsSkuId.contains(item.goods_sku_id)) {
                    mViewModel.selectGoodsSkuId.add(item.goods_sku_id!!)
                    if (mViewModel.type == TYPE_GOODS) {
                        mFViewModel.selectGoodsList.add(item)
                    } else {
                        mFViewModel.selectGoodsTgList.add(item)
                    }
                }
                if (!isChecked && mViewModel.selectGoodsSkuId.contains(item.goods_sku_id)) {
                    mViewModel.selectGoodsSkuId.remove(item.goods_sku_id!!)
                    val findKHSkuInfo =
                        (if (mViewModel.type == TYPE_GOODS) mFViewModel.selectGoodsList else mFViewModel.selectGoodsTgList).find { it.goods_sku_id == item.goods_sku_id }
                    if (findKHSkuInfo != null) {
                        if (mViewModel.type == TYPE_GOODS) {
                            mFViewModel.selectGoodsList.remove(findKHSkuInfo)
                        } else {
                            mFViewModel.selectGoodsTgList.remove(findKHSkuInfo)
                        }
                    }
                }
                bottomBinding?.tvCount?.text = "已经选${mViewModel.selectGoodsSkuId.size}个商品"
            }
        // the tag keeps the listener of the previously bound item so it can be detached on rebind
        val oldListener = itemViewBinding.cbSingle.tag
        if (oldListener is OnCheckedChangeListener) {
            itemViewBinding.cbSingle.removeOnCheckedChangeListener(oldListener)
        }
        // Set after the old listener is detached and before the new one is attached, so restoring
        // the state does not run either item's listener.
        itemViewBinding.cbSingle.isChecked = item.isCheck
        itemViewBinding.cbSingle.tag = onCheckedChangeListener
        itemViewBinding.cbSingle.addOnCheckedChangeListener(onCheckedChangeListener)
        loadImage(
            item.goods_thumbnail,
            itemViewBinding.ivGoodsItem,
            CenterCrop()
        )
        itemViewBinding.tvGoodsItem.text = item.goods_name
        itemViewBinding.tvPriceItem.text =
            UIUtilsSl.formatMidPrice(item.sale_price, 12, 14)
        itemViewBinding.tvKcNum.text =
            "规格： ${item.item_value} /${item.unit_name}"
    }

    private fun isCheckAll() {
        // A null adapter and an empty data list both count as all checked, so the select-all box
        // turns on when there are no rows.
        val all = adapter?.data?.all { it.isCheck } ?: true
        // Writing only on a difference matters: setting the same value would not fire the
        // listener, leaving isAllClick false and causing the next user tap on select-all to be
        // ignored.
        if (bottomBinding!!.cbAll.isChecked != all) {
            isAllClick = false
            bottomBinding!!.cbAll.isChecked = all
        }
    }

    override fun initItemViewBinding(
        parent: ViewGroup,
        viewType: Int
    ): ItemDealerSelectGoodsBinding {
        // attachToParent is false because the RecyclerView attaches item views itself.
        return ItemDealerSelectGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    /**
     * Left empty, so no item divider is added.
     */
    override fun setFGLine(rv: RecyclerView) {
    }



    override fun showLoading(msg: String) {
        super.showLoading(msg)
        // The bottom bar hides while loading, empty or in error, and shows again in showContent.
        binding.flBaseRecycleviewBottom.visibility=View.GONE
    }
    override fun showContent(msg: String) {
        super.showContent(msg)
        binding.flBaseRecycleviewBottom.visibility=View.VISIBLE
    }

    override fun showEmpty(msg: CharSequence) {
        super.showEmpty(msg)
        binding.flBaseRecycleviewBottom.visibility=View.GONE
    }

    override fun showError(msg: String) {
        super.showError(msg)
        binding.flBaseRecycleviewBottom.visibility=View.GONE
    }
    companion object {
        /**
         * Type codes compared with mViewModel.type; any value other than TYPE_GOODS uses the Tg
         * list.
         */
        const val TYPE_GOODS = "2"
        const val TYPE_TG_GOODS = "3"
        /**
         * Stores type_id in the arguments, where the mViewModel delegate reads it; a null type_id
         * is stored as null.
         */
        fun getInstance(
            type_id: String? = null
        ): DealerKhSelectGoodsListFragment {
            val fragment = DealerKhSelectGoodsListFragment()
            val bundle = Bundle()
            bundle.putString("type_id", type_id)
            fragment.arguments = bundle
            return fragment
        }
    }
}
