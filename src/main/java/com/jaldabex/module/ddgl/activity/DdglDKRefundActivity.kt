/*
 * Shows the "代客售后" list of refund items, lets the user filter it by keyword, and opens a quick
 * after-sales screen for a chosen order. initView builds the outer list adapter and wires the
 * search box, button and keyboard action. initListener observes the view model's list LiveData and
 * then starts the first load. Every result, whether from the first load or a search, lands in that
 * one observer, which marks loading done and replaces all rows. Each outer row keeps its own
 * nested goods list inside its RecyclerView.
 */
package com.jaldabex.module.ddgl.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.bean.DdglRefundListItem
import com.jaldabex.module.ddgl.bean.DdglRefundGoodsItem
import com.jaldabex.module.ddgl.databinding.DdglActivityDkRefundBinding
import com.jaldabex.module.ddgl.databinding.DdglItemRefundListBinding
import com.jaldabex.module.ddgl.databinding.DdglItemOrderGoodsBinding
import com.jaldabex.module.ddgl.viewmodel.DdglRefundListViewModel
import com.jaldabex.module.ddgl.getGiftStr
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class DdglDKRefundActivity :
    BaseMVVMActivity<DdglRefundListViewModel, DdglActivityDkRefundBinding>() {

    companion object {
        /**
         * The bundle is empty, so no "type" extra is set and the view model gets the getIntExtra
         * default of 0.
         */
        fun goHere() {
            val bundle = Bundle()
            UIUtilsSl.startActivity(DdglDKRefundActivity::class.java, bundle)
        }
    }

    override val isMainStatus = true

    override val binding: DdglActivityDkRefundBinding by lazy { DdglActivityDkRefundBinding.inflate(layoutInflater) }

    /**
     * Because intent is read with ?., a null intent passes null to parametersOf rather than 0.
     */
    override val mViewModel: DdglRefundListViewModel by viewModel { parametersOf(intent?.getIntExtra("type", 0)) }

    override fun initListener() {
        super.initListener()
        // Loading is marked as succeeded before the rows change; a null response or a null
        // order_list is passed straight to setList.
        mViewModel.refundListBeanM.observe(mContext) {
            mViewModel.loadState.value = LoadState.Success()
            adapter?.setList(it?.order_list)
        }
        // The first load passes no keyword, so getDkRefundList uses its own default here.
        mViewModel.getDkRefundList()
    }

    override fun initView() {
        super.initView()
        binding.tvTitleTop.text = "代客售后"
        binding.btnSearch.setOnClickListener {
            // Blank text gets a toast and no search; other text is trimmed first, so "  abc "
            // searches for "abc".
            if (binding.etSearch.text.isNullOrBlank()) {
                showToast("请先输入搜索内容！")
            } else {
                search(binding.etSearch.text.toString().trim())
            }
        }
        // Emptying the box reloads the full list with an empty keyword, without pressing the
        // button.
        binding.etSearch.setTextAfterChange {
            if (it.isBlank()) {
                search("")
            }
        }

        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            // 3 = IME_ACTION_SEARCH
            if (actionId == 3) {
                if (binding.etSearch.text.isNullOrBlank()) {
                    showToast("请先输入搜索内容！")
                } else {
                    search(binding.etSearch.text.toString().trim())
                }
            }
            // Returning false leaves the editor action unconsumed, so the IME's default handling
            // still runs after the search.
            false
        }
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object : BaseAdapterInterface<DdglRefundListItem, DdglItemRefundListBinding> {
                override fun setData(
                    itemViewBinding: DdglItemRefundListBinding,
                    item: DdglRefundListItem,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    itemViewBinding.tvRefundState.text = item.refund_status_str
                    itemViewBinding.tvConsignee.text = item.consignee
                    itemViewBinding.tvSn.text = "订单编号：${item.order_info?.order_sn}"
                    // Only is_distributor == 1 selects the first label; any other value, including
                    // null, shows the second.
                    itemViewBinding.tvFhTitle.text = if (item.is_distributor == 1) "仓库发货" else "门店现货"
                    (itemViewBinding.rvGoods.adapter as DefaultRecyclerAdapter<DdglRefundGoodsItem, DdglItemOrderGoodsBinding>? ?: DefaultRecyclerAdapter.getInstanceLinearLayout(
                        itemViewBinding.rvGoods,
                        object : BaseAdapterInterface<DdglRefundGoodsItem, DdglItemOrderGoodsBinding> {
                            // The nested adapter is created only when this row's rvGoods has none
                            // yet. Later binds of a recycled row cast and reuse it, replacing its
                            // data with the current item's refund_goods_list.
                            override fun setData(
                                itemViewBinding: DdglItemOrderGoodsBinding,
                                item: DdglRefundGoodsItem,
                                layoutPosition: Int,
                                itemViewType: Int,
                                helper: BaseViewHolder
                            ) {
                                this@DdglDKRefundActivity.loadImage(item.goods_thumbnail, itemViewBinding.ivGoods)
                                itemViewBinding.tvGoodsName.text = getGiftStr(item.act_flag) + item.goods_name
                                itemViewBinding.tvGoodsDesc.text = item.sku_name
                                // A null price is formatted as "0" rather than left blank.
                                itemViewBinding.tvGoodsPrice.text = "${UIUtilsSl.formatPrice(item.goods_price ?: "0")}"
                                // The count shown is refund_number, prefixed with "x".
                                itemViewBinding.tvGoodsCount.text = "x" + item.refund_number
                            }

                            override fun initItemViewBinding(parent: ViewGroup, viewType: Int): DdglItemOrderGoodsBinding =
                                DdglItemOrderGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        },
                        object : DefaultRecyclerAdapter.OnItemClick<DdglRefundGoodsItem> {
                            // Goods rows do nothing when clicked.
                            override fun onItemClick(item: DdglRefundGoodsItem, position: Int) {
                            }
                        }
                    )).setList(item.refund_goods_list)

                    itemViewBinding.tvPsfs.text = "配送方式：${item.refund_delivery_type_str}"
                    // The amount shown comes from refund_goods_money; a null value is formatted as
                    // "0".
                    itemViewBinding.tvOrderPrice.text = "已支付：${UIUtilsSl.formatPrice(item.refund_goods_money ?: "0")}"
                    itemViewBinding.tvLxmj.visibility = View.GONE
                    itemViewBinding.tvDetail.text = "快捷售后"
                    // The listener is set again on every bind, so a recycled row opens its current
                    // item's order. Rows with a null order_id do nothing when tapped.
                    itemViewBinding.tvDetail.setOnClickListener {
                        item.order_id?.let {
                            DdglDKRefundSubmitActivity.goHere(it.toInt())
                        }
                    }
                }

                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): DdglItemRefundListBinding =
                    DdglItemRefundListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
        )

    }

    /**
     * Null until initView assigns it; the observer's adapter?.setList does nothing while it is
     * null.
     */
    private var adapter: DefaultRecyclerAdapter<DdglRefundListItem, DdglItemRefundListBinding>? = null

    // 执行搜索逻辑
    private fun search(keyword: String) {
        // An empty keyword is how the unfiltered list is requested again.
        mViewModel.getDkRefundList(keyword)
    }
}
