/*
 * Shows a list of order goods that arrives as JSON and, in edit mode, returns the possibly changed
 * list as JSON when the user leaves. goHere serialises the goods into the "some_id" extra and sets
 * "enable_edit" from whether a result launcher was given. initView parses that extra into the
 * outer adapter. Each outer row fills a nested multi-type list with promotion headers, the goods
 * row and its gifts, and each header nests its own list of discount strings. Remark edits are
 * assigned onto the ConfirmGoods objects, and onBackPressed serialises those same objects from the
 * outer adapter.
 */
package com.valvoza.shuzhigyl.main.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ActivityBaseListBinding
import tools.shenle.slbaseandroid.baseall.getExtra
import com.jaldabex.library.base.inflate
import com.jaldabex.library.base.setTextNameAndSpec
import tools.shenle.slbaseandroid.baseall.viewBinding
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.ConfirmGoods
import com.valvoza.shuzhigyl.bean.OrderActInfo
import com.valvoza.shuzhigyl.databinding.ItemCartGoodsMzBinding
import com.valvoza.shuzhigyl.databinding.ItemHeadMjTextBinding
import com.valvoza.shuzhigyl.databinding.ItemOrderGoodsBinding
import com.valvoza.shuzhigyl.databinding.ItemOrderGoodsItemBinding
import com.valvoza.shuzhigyl.viewmodel.ConfirmOrderViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerMultiAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 *  @Description: 新建订单-商品清单
 * 满赠+cart
 */
class OrderGoodsListActivity : BaseMVVMActivity<ConfirmOrderViewModel, ActivityBaseListBinding>(),
    MultiplesStatusViewInterface {

    companion object {

        /**
         * Key under which onBackPressed puts the JSON of the goods list in the result intent, so
         * the caller reads the result with this name.
         */
        val RESULT_DATA_NAME = "result_data"

        /**
         * Passing a null launcher opens the screen read-only with a plain start; a non-null
         * launcher opens it for a result with editing on. Example: goHere(null, goods) gives
         * enable_edit = false, so back just closes the screen.
         */
        fun goHere(
            laucher: ActivityResultLauncher<Intent>?,
            list: List<ConfirmGoods>,
        ) {
            val bundle = Bundle()
            bundle.putString("some_id", GsonUtils.toJson(list))
            bundle.putBoolean("enable_edit", laucher != null)
            if (laucher != null) {
                UIUtilsSl.startActivityForResult(laucher, OrderGoodsListActivity::class.java, bundle)
            } else {
                UIUtilsSl.startActivity(OrderGoodsListActivity::class.java, bundle)
            }
        }
    }
    /**
     * Created in initView. onBackPressed reads it with a null-safe call, so it is never
     * dereferenced before creation there.
     */
    private var adapter: DefaultRecyclerAdapter<ConfirmGoods, ItemOrderGoodsBinding>? = null

    override val binding: ActivityBaseListBinding by viewBinding()

    override val mViewModel: ConfirmOrderViewModel by viewModel()

    /**
     * Falls back to false when the extra is absent, which gives the read-only behaviour.
     */
    val enable_edit: Boolean by getExtra("enable_edit", false)

    override fun supportSlideBack(): Boolean {
        return false
    }

    override fun initView() {
        binding.rlTop.dealerName = "商品清单"
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object : BaseAdapterInterface<ConfirmGoods, ItemOrderGoodsBinding> {
                override fun setData(itemViewBinding: ItemOrderGoodsBinding,
                                     item: ConfirmGoods,
                                     layoutPosition: Int,
                                     itemViewType: Int,
                                     helper: BaseViewHolder,) {
                    // Outer item views are recycled, so the nested RecyclerView may already hold
                    // an adapter from an earlier bind; it is only built when missing and otherwise
                    // just gets a new list.
                    var adapter = (itemViewBinding.rvBaseRecycleview.adapter as DefaultRecyclerMultiAdapter<Any, ViewBinding>?)
                    if (adapter == null) {
                        adapter = initItemGoodsAdapter(itemViewBinding.rvBaseRecycleview)
                    }
                    // promotion headers, then the goods itself, then its gifts
                    val list = mutableListOf<Any>()
                    item.act_info?.let { list.addAll(it) }
                    list.add(item)
                    item.gift_goods?.let { list.addAll(it) }
                    adapter.setList(list)
                    // The remark field shows only for non-gift goods; a null is_gift is treated as
                    // 0, so that row counts as a normal item.
                    itemViewBinding.tvBz.visibility = if ((item.is_gift ?: 0) == 0) View.VISIBLE else View.GONE
                    // The callback assigns typed text back onto item.remarks, which is how edits
                    // reach the JSON returned in onBackPressed.
                    itemViewBinding.tvBz.setText(item.remarks) { item.remarks = it }
                    itemViewBinding.tvBz.isEnabled = enable_edit
                }

                override fun initItemViewBinding(parent: ViewGroup,
                                                 viewType: Int,): ItemOrderGoodsBinding {
                    return parent.inflate()
                }
            },
            null,
            R.drawable.fenge_line_10_tran,
        )
        // If fromJsonArray returns null, loadState is not set to Success and the outer list stays
        // empty.
        val json = intent.getStringExtra("some_id")
        val list  = GsonUtils.fromJsonArray(json, ConfirmGoods::class.java)
        if (list != null) {
            mViewModel.loadState.value = LoadState.Success()
            adapter!!.setList(list)
        }
    }

    /**
     * Builds the nested adapter for one outer row; view types come from the delegate at the end,
     * and initItemViewBinding inflates the matching layout.
     */
    private fun initItemGoodsAdapter(rv: RecyclerView): DefaultRecyclerMultiAdapter<Any, ViewBinding> {
        return DefaultRecyclerAdapter.getInstanceMultiLinearLayout(
            rv,
            object : BaseAdapterInterface<Any, ViewBinding> {
                override fun setData(itemViewBinding: ViewBinding,
                                     item: Any,
                                     layoutPosition: Int,
                                     itemViewType: Int,
                                     helper: BaseViewHolder,) {
                    // Each branch needs both the binding type and the item type to match; any
                    // other pairing binds nothing.
                    when {
                        itemViewBinding is ItemOrderGoodsItemBinding && item is ConfirmGoods -> {
                            val entity = item
                            loadImage(entity.goods_thumbnail, itemViewBinding.ivGoodsItem, CenterCrop())
                            // Width in pixels left for the name text: screen width minus 169 dp
                            // converted to pixels. Example: a 1080 px screen at density 3 gives
                            // 1080 - 507 = 573.
                            val maxWidthDp = UIUtilsSl.getScreenWidth() - UIUtilsSl.dip2px(169)
                            // Gifts (is_gift > 0) get the 【赠品】 prefix before the goods name.
                            // sku_name must be non-null here, or the !! throws.
                            setTextNameAndSpec(
                                maxWidthDp,
                                itemViewBinding.tvGoodsItem,
                                "${if (entity.is_gift ?:0 > 0) {
                                    "【赠品】"
                                } else {
                                    ""
                                }}${
                                    entity.goods_name
                                }",
                                entity.sku_name!!,
                            )
                            itemViewBinding.tvGoodsSn.text = entity.sku_sn
                            // Unit price falls back from sale_price to goods_price to "0".
                            // Example: sale_price null, goods_price "12.5", unit_name "箱",
                            // goods_number 3 gives formatPrice("12.5") followed by "/箱x3".
                            itemViewBinding.tvGoodsUnit.text = "${UIUtilsSl.formatPrice(
                                entity.sale_price?:entity.goods_price?:"0")}/${entity.unit_name}" +"x"+"${entity.goods_number}"
                            // A null is_gift counts as not a gift here too, so the subtotal
                            // shows, matching the remark field above.
                            itemViewBinding.llXj.visibility = if ((entity.is_gift ?: 0) == 0) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            // A null subtotal_sale_price is shown as the formatted "0".
                            itemViewBinding.tvGoodsPrice.text = UIUtilsSl.formatMidPrice(
                                entity.subtotal_sale_price?:"0", 12, 14)
                        }
                        // Promotion header row: the angle mark goes into tvMz and the discount
                        // strings go into the nested rvMz list.
                        itemViewBinding is ItemCartGoodsMzBinding && item is OrderActInfo -> {
                            itemViewBinding.tvMz.setText(item.angle_mark)
                            var adapter =
                                itemViewBinding.rvMz.adapter as DefaultRecyclerAdapter<String, ItemHeadMjTextBinding>?
                            if (adapter == null) {
                                // Built only on first bind of this view, for the same recycling
                                // reason as the goods adapter above.
                                adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
                                    itemViewBinding.rvMz,
                                    object : BaseAdapterInterface<String, ItemHeadMjTextBinding> {
                                        override fun setData(itemViewBinding: ItemHeadMjTextBinding,
                                                             item: String,
                                                             layoutPosition: Int,
                                                             itemViewType: Int,
                                                             helper: BaseViewHolder,) {
                                            itemViewBinding.tvStr.text = item
                                        }

                                        override fun initItemViewBinding(parent: ViewGroup,
                                                           viewType: Int,
                                        ): ItemHeadMjTextBinding {
                                            return parent.inflate()
                                        }
                                    }
                                )
                            }

                            // Replaces the header's discount lines with this promotion's list on
                            // every bind.
                            adapter.setList(item.discount)
                        }
                    }
                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int,
                ): ViewBinding {
                    // View type 1 comes from the delegate for OrderActInfo items. Every other
                    // type, including 0 for goods and gifts, inflates the goods row layout.
                    return if (viewType == 1) {
                        parent.inflate<ItemCartGoodsMzBinding>()
                    } else {
                        parent.inflate<ItemOrderGoodsItemBinding>()
                    }
                }
            },
            // promotion headers use view type 1, goods rows view type 0
            doMulitType = {
                it.setMultiTypeDelegate(object : BaseMultiTypeDelegate<Any>() {
                    // Type depends only on the item's class, so header and goods bindings line up
                    // with the checks in setData.
                    override fun getItemType(data: List<Any>, position: Int): Int =
                        if (data[position] is OrderActInfo) 1 else 0
                })
            },
        )
    }

    override fun initListener() {
        super.initListener()
    }

    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    override fun onRefresh() {

    }

    /**
     * In edit mode, back returns RESULT_OK with the current adapter data as JSON, including
     * remarks typed into rows. In read-only mode the default back handling runs and nothing is
     * returned.
     */
    override fun onBackPressed() {
        if (enable_edit) {
            val intent = Intent().also {
                // adapter?.data means a missing adapter serialises null rather than throwing.
                it.putExtra(RESULT_DATA_NAME, GsonUtils.toJson(adapter?.data))
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
