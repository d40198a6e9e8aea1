/*
 * Shows the goods already picked for a dealer customer and lets the user set a discount and price
 * for each item, with a footer field that applies one overall discount to many items at once. The
 * list starts from a copy of one of two selection lists held in an activity-scoped view model,
 * chosen by whether mViewModel.type is "2". Removing a row also removes the matching entry from
 * that shared list and posts the SKU id on LiveEventBus. Row edits write into the DealerKhSkuInfo
 * objects: isSelfSetting decides whether the overall discount may overwrite an item, and isErr
 * drives the warning views when the price is below cost_price. oldAllZk carries the last overall
 * discount from the footer watcher to the row handlers.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.databinding.LayoutBottomSelectSeeAllBinding
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.dealer.bean.DealerKhSkuInfo
import com.jaldabex.module.dealer.databinding.FootDealerKhSelectGoodsShowBinding
import com.jaldabex.module.dealer.databinding.ItemDealerKhSelectGoodsShowBinding
import com.jaldabex.module.dealer.viewmodel.DealerKhSearchAllGoodsViewModel
import com.jaldabex.module.dealer.viewmodel.DealerKhSearchGoodsShowViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.extensions.is0Start
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.databinding.BaseRecycleviewNotitleBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class DealerKhSelectGoodsShowFragment :
    BaseMVVMRecycleFragment<DealerKhSkuInfo, DealerKhSearchGoodsShowViewModel, ItemDealerKhSelectGoodsShowBinding>() {

    /**
     * The view model is built with the type_id argument that getInstance stores, so it is null
     * when none was given.
     */
    override val mViewModel: DealerKhSearchGoodsShowViewModel by viewModel { parametersOf(arguments?.getString("type_id")) }
    /**
     * sharedViewModel gives the instance scoped to the host activity, so the selection lists are
     * the same objects other fragments in that activity use.
     */
    val mFViewModel by sharedViewModel<DealerKhSearchAllGoodsViewModel>()

    companion object {
        fun getInstance(type_id: String? = null): DealerKhSelectGoodsShowFragment {
            val f = DealerKhSelectGoodsShowFragment()
            val args = Bundle()
            args.putString("type_id", type_id)
            f.arguments = args
            return f
        }
    }

    var bottomBinding: LayoutBottomSelectSeeAllBinding? = null
    /**
     * Inflates the overall-discount footer into the bottom frame that the showX overrides below
     * show or hide.
     */
    override fun initflBottom(fl: FrameLayout) {
        super.initflBottom(fl)
        val layoutInflater = activity.layoutInflater
        val binding = FootDealerKhSelectGoodsShowBinding.inflate(layoutInflater)
        fl.addView(binding.root)
        binding.etZkAll.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing the field returns here, so item discounts keep their last values.
                if (s.isNullOrBlank()) {
                    return
                }
                // Setting the trimmed text runs this watcher again, so repeated leading zeros are
                // stripped one per pass.
                if (s.is0Start()) {
                    binding.etZkAll.setText(s.substring(1))
                } else {
                    // Values above 99 are replaced by "99", which runs the watcher again and then
                    // takes the branch below.
                    if (binding.etZkAll.text.toString().toLong() > 99) {
                        binding.etZkAll.setText("99")
                    } else if (binding.etZkAll.text.toString().toLong() > 0) {
                        oldAllZk = binding.etZkAll.text.toString().toLong()
                        // Apply the overall discount to every item without its own setting
                        adapter?.data?.forEach {
                            if (it.discount.isNullOrEmpty() || !it.isSelfSetting!!) {
                                it.isSelfSetting = false
                                it.discount = oldAllZk.toString()
                                // The price is the sale price scaled by the discount as a
                                // percentage, for example 120.00 at 85 gives 102.00.
                                it.benefits_price = "%.2f".format(it.sale_price!!.toFloat() * oldAllZk / 100)
                            }
                        }
                        // A full refresh rebinds every row so its fields show the new discount and
                        // price.
                        adapter?.notifyDataSetChanged()
                    }
                }
            }

        })
        // Unchecking disables the field and clears it, which reaches the blank return in the
        // watcher, so item values stay as they were.
        binding.cbDz.addOnCheckedChangeListener { buttonView, isChecked ->
            binding.etZkAll.isEnabled = isChecked
            if (!isChecked){
                binding.etZkAll.setText(null)
            }

        }
    }

    /**
     * The same type check picks the shared list here and in the removal code, so a row is always
     * removed from the list it was copied from.
     */
    override fun initData() {
        super.initData()
        if (mViewModel.type == "2") {
            mViewModel.selectGoods.addAll(mFViewModel.selectGoodsList)
        } else {
            mViewModel.selectGoods.addAll(mFViewModel.selectGoodsTgList)
        }
    }

    /**
     * Holds the last overall discount above 0. It starts at 0, so before any overall edit, any
     * nonzero item discount counts as self-set.
     */
    var oldAllZk = 0L

    override fun setMoreTypeView(adapter: BaseQuickAdapter<DealerKhSkuInfo, BaseViewHolder>, rv: RecyclerView) {
        super.setMoreTypeView(adapter, rv)
    }

    override fun setFGLine(rv: RecyclerView) {
    }

    /**
     * Row taps do nothing; removal goes through cbSingle.
     */
    override fun onItemClick(item: DealerKhSkuInfo, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    override fun setData(
        itemViewBinding: ItemDealerKhSelectGoodsShowBinding,
        item: DealerKhSkuInfo,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.cbSingle.setOnClickListener {
            // The removal runs in the dSubmit callback given to showMsgTC with the confirmation
            // message. It updates the adapter, then the shared list, and then posts the SKU id
            // under "notify_del_dealer_kh_goods".
            showMsgTC(activity, messsDialog = null, dSubmit = {
                adapter?.remove(item)
                if (adapter?.data.isNullOrEmpty()) {
                    // Once the last row is gone the empty state is shown, which also hides the
                    // footer.
                    showEmpty()
                }
                val iter = if (mViewModel.type == "2") {
                    mFViewModel.selectGoodsList
                } else {
                    mFViewModel.selectGoodsTgList
                }.iterator()
                // Remove the first matching entry from the shared selection
                while (iter.hasNext()) {
                    val selected = iter.next()
                    if (selected.goods_sku_id == item.goods_sku_id) {
                        if (mViewModel.type == "2") {
                            mFViewModel.selectGoodsList.remove(selected)
                        } else {
                            mFViewModel.selectGoodsTgList.remove(selected)
                        }
                        // Stopping right after the list changes means the iterator is never
                        // advanced again, and only the first entry with that goods_sku_id is
                        // removed.
                        break
                    }
                }
                LiveEventBus.get("notify_del_dealer_kh_goods", String::class.java)
                    .post(item.goods_sku_id)
                null
            }, message = "确定移除选择的商品吗？")
        }
        loadImage(item.goods_thumbnail, itemViewBinding.ivGoodsItem, CenterCrop())
        itemViewBinding.tvGoodsItem.text = item.goods_name
        itemViewBinding.tvPriceItem.text = UIUtilsSl.formatMidPrice(item.sale_price, 12, 14)
        itemViewBinding.tvKcNum.text = "规格： " + item.item_value + " /" + item.unit_name
        // isErr both shows the tip text and sets the selected state of the price and discount
        // boxes; every handler below updates all three together.
        itemViewBinding.tvTs.setVisibility(if (item.isErr) View.VISIBLE else View.GONE)
        itemViewBinding.llQij.setSelected(item.isErr)
        itemViewBinding.llZk.setSelected(item.isErr)
        itemViewBinding.etQij.setTextAfterChange(null)
        itemViewBinding.etZk.setTextAfterChange(null)
        // The stored values are written before the new handlers are attached below.
        itemViewBinding.etQij.setText(item.benefits_price)
        itemViewBinding.etZk.setText(item.discount)
        itemViewBinding.etQij.setTextAfterChange {
            if (it.isNotEmpty() && itemViewBinding.etQij.hasFocus) {
                item.benefits_price = it.toString()
                // An unparsable price keeps the previous isErr. For example, a price of 8 against
                // a cost_price of 10 sets it to true.
                item.isErr = it.toString().toFloatOrNull()?.let { price -> price < item.cost_price.toFloat() } ?: item.isErr
                itemViewBinding.tvTs.setVisibility(if (item.isErr) View.VISIBLE else View.GONE)
                itemViewBinding.llQij.setSelected(item.isErr)
                itemViewBinding.llZk.setSelected(item.isErr)
            }
        }
        itemViewBinding.etZk.setTextAfterChange {
            // As in the footer, setting the trimmed text runs this handler again until no leading
            // zero is left.
            if (it.is0Start()) {
                itemViewBinding.etZk.setText(it.substring(1))
            } else {
                if (it.isNotEmpty() && it.toString().toLong() > 99) {
                    itemViewBinding.etZk.setText("99")
                } else if (it.toString() == "0") {
                    item.discount = it.toString()
                    item.benefits_price = item.sale_price
                    item.isErr = false
                    itemViewBinding.etQij.setText(item.benefits_price)
                    itemViewBinding.tvTs.setVisibility(if (item.isErr) View.VISIBLE else View.GONE)
                    itemViewBinding.llQij.setSelected(item.isErr)
                    itemViewBinding.llZk.setSelected(item.isErr)
                } else if (it.isNotEmpty() && itemViewBinding.etZk.hasFocus) {
                    item.discount = it.toString()
                    // For example, a sale price of 50 at 80 gives 40.00, and with a cost_price of
                    // 45 isErr becomes true.
                    item.benefits_price = "%.2f".format(
                        item.sale_price.toString().toFloat() * it.toString().toLong() / 100
                    )
                    item.isErr = item.benefits_price!!.toFloat() < item.cost_price.toFloat()
                    // A value that differs from the overall discount marks the item as self-set,
                    // so later overall edits leave it alone; an equal value follows the overall.
                    item.isSelfSetting = item.discount!!.toLong() != oldAllZk
                    // Writing the price while etZk has focus leaves etQij unfocused, so its
                    // handler does not store the value again.
                    itemViewBinding.etQij.setText(item.benefits_price)
                    itemViewBinding.tvTs.setVisibility(if (item.isErr) View.VISIBLE else View.GONE)
                    itemViewBinding.llQij.setSelected(item.isErr)
                    itemViewBinding.llZk.setSelected(item.isErr)
                }
            }
        }
    }

    /**
     * Drops the bottomBinding reference once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bottomBinding = null
    }

    /**
     * Passing false lets the RecyclerView attach the row itself while still using the parent for
     * layout params.
     */
    override fun initItemViewBinding(
        parent: ViewGroup, viewType: Int
    ): ItemDealerKhSelectGoodsShowBinding {
        return ItemDealerKhSelectGoodsShowBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    }

    /**
     * The footer is visible only in the content state; loading, empty and error all hide it.
     */
    override fun showLoading(msg: String) {
        super.showLoading(msg)
        (binding as BaseRecycleviewNotitleBinding).flBaseRecycleviewBottom.visibility =
            View.GONE
    }

    override fun showContent(msg: String) {
        super.showContent(msg)
        (binding as BaseRecycleviewNotitleBinding).flBaseRecycleviewBottom.visibility =
            View.VISIBLE
    }

    override fun showEmpty(msg: CharSequence) {
        super.showEmpty(msg)
        (binding as BaseRecycleviewNotitleBinding).flBaseRecycleviewBottom.visibility =
            View.GONE
    }

    override fun showError(msg: String) {
        super.showError(msg)
        (binding as BaseRecycleviewNotitleBinding).flBaseRecycleviewBottom.visibility =
            View.GONE
    }
}
