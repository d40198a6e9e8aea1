/*
 * Shows a paged list of dealer goods, filtered by type, category, tag, goods type, keyword and
 * group name, all held in the shared view model. initData copies the fragment arguments into the
 * view model. The top selector built in initflTop then changes those filters and triggers a
 * refresh. initData and initListener only configure the selector when initflTop has already
 * created it. Each row has an action popup whose entries depend on the current type, and a stock
 * popup that shows per-spec stock fetched for the tapped goods.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.library.base.formatGoodsQjPrice
import com.jaldabex.library.base.setShopFonntsNumBold
import com.jaldabex.library.base.shareWeChatMini
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.activity.DealerCreateGoodsActivity
import com.jaldabex.module.dealer.activity.DealerGoodsDetailActivity
import com.jaldabex.module.dealer.bean.DealerGoodsItem
import com.jaldabex.module.dealer.databinding.ItemDealerGoodsBinding
import com.jaldabex.module.dealer.viewmodel.DealerGoodsListViewModel
import com.valvoza.shuzhigyl.dealer.holder.DealerGoodsCateSelectorHolder
import com.valvoza.shuzhigyl.dealer.holder.DealerSelectPopHolder
import org.koin.androidx.viewmodel.ext.android.viewModel
import razerdp.basepopup.BasePopupWindow
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseBeanSl
import tools.shenle.slbaseandroid.baseall.BasePopSl
import tools.shenle.slbaseandroid.databinding.PopJsBinding
import tools.shenle.slbaseandroid.tool.loadImage

open class BaseDealerGoodsListFragment :
    BaseMVVMRecycleFragment<DealerGoodsItem, DealerGoodsListViewModel, ItemDealerGoodsBinding>() {

    /**
     * Created in initflTop; while null no selector is wired, so every use is null-checked.
     */
    private var goodsCateSelectorHolder: DealerGoodsCateSelectorHolder? = null

    /**
     * Created lazily in setMenuPopText; setData's click handler dereferences it with !!, so
     * setMenuPopText must have run before any row's menu icon is tapped.
     */
    private var menuPop: DealerSelectPopHolder? = null

    override fun setFGLine(rv: RecyclerView) {
    }

    override fun initListener() {
        super.initListener()
        // Tag data is passed only while goods_type is non-empty; otherwise null is passed, while
        // the category list is always forwarded.
        if (goodsCateSelectorHolder != null) {
            mViewModel.titleBeanM.observe(this) { bean ->
                goodsCateSelectorHolder?.setTagData(if (mViewModel.goods_type.isNullOrEmpty()) null else bean?.taglist)
                goodsCateSelectorHolder?.setClassifyData(bean?.category)
            }
        }
        // The emitted value is a goods_id, not a position: the first row with that id is removed,
        // and once the list is empty the empty state is shown.
        mViewModel.delPosition.observe(this) {
            adapter?.removeAt(adapter!!.data.indexOfFirst { s -> s.goods_id == it })
            if (adapter?.data.isNullOrEmpty()) {
                showEmpty()
            }
        }
        // Any event posted under this key reloads the list with the current filters; the string
        // payload is ignored.
        LiveEventBus.get("notify_dealer_goodslist", String::class.java)
            .observe(this) {
                mViewModel.onRefresh()
            }
    }

    override fun initData() {
        mViewModel.group_name = arguments?.getString("group_name")
        // type falls back to "1" when absent, e.g. getInstance(bundle) with an empty bundle lists
        // type "1" goods.
        mViewModel.type = arguments?.getString("type") ?: "1"
        mViewModel.keyword = arguments?.getString("keyword")

        mViewModel.category_id = arguments?.getString("category_id")
        mViewModel.tag_id = arguments?.getString("tag_id")
        mViewModel.goods_type = arguments?.getString("goods_type")
        if (goodsCateSelectorHolder != null) {
            // The selector gets "" where the view model holds null.
            goodsCateSelectorHolder!!.category_id = mViewModel.category_id ?: ""
            goodsCateSelectorHolder!!.tag = mViewModel.tag_id ?: ""

            goodsCateSelectorHolder!!.goods_type = mViewModel.goods_type ?: ""

            goodsCateSelectorHolder?.setData(mViewModel.type)
        }
        setMenuPopText()
    }

    override fun initflTop(fl: FrameLayout) {
        // The callback returns all four filters at once; the menu is rebuilt only when the type
        // changed, then all filters are overwritten and the list reloads, e.g. switching from "1"
        // to "4" swaps 下架 for 恢复.
        goodsCateSelectorHolder = DealerGoodsCateSelectorHolder(this) { type, tag, goods_type, category_id ->
            if (mViewModel.type != type) {
                mViewModel.type = type
                setMenuPopText()
            }
            mViewModel.category_id = category_id
            mViewModel.tag_id = tag
            mViewModel.goods_type = goods_type
            mViewModel.onRefresh()
        }

        fl.addView(goodsCateSelectorHolder!!.rootView)
        fl.setPadding(0, 0, 0, 1)
    }

    private fun setMenuPopText() {
        // Built once; the callback dispatches on the tapped entry's name. 上架/下架 pass 1/0 and 删除/恢复
        // pass 1/0 to the view model, and those actions require a non-null goodsId. 分享 reads
        // share_list from the item last handed to show().
        if (menuPop == null)
            menuPop = DealerSelectPopHolder(mContext)
            { bean, goodsId, isDistribution ->

                when (bean.name) {
                    "上架" -> mViewModel.upDownDealerGoods(goodsId!!, 1)
                    "下架" -> mViewModel.upDownDealerGoods(goodsId!!, 0)
                    "分享" -> (menuPop?.item as? DealerGoodsItem)?.share_list?.let {
                        shareWeChatMini(it)
                    }

                    "编辑" -> DealerCreateGoodsActivity.goHere(goodsId, isDistribution)
                    "删除" -> mViewModel.delRevertDealerGoods(goodsId!!, 1)
                    "恢复" -> mViewModel.delRevertDealerGoods(goodsId!!, 0)
                }
            }
        // "1" and "3" offer 下架, "2" offers 上架, "4" offers 恢复, "5" only edit and delete; any other
        // type leaves the previous entries in place because the when has no else.
        when (mViewModel.type) {
            "1" -> menuPop!!.setData(
                arrayListOf(
                    BaseBeanSl(name = "下架", iconRes = R.drawable.ic_down_goods_white),
                    BaseBeanSl(name = "编辑", iconRes = R.drawable.ic_edit_white),
                    BaseBeanSl(name = "分享", iconRes = R.drawable.ic_share_white),
                )
            )

            "2" -> menuPop!!.setData(
                arrayListOf(
                    BaseBeanSl(name = "上架", iconRes = R.drawable.ic_up_white),
                    BaseBeanSl(name = "编辑", iconRes = R.drawable.ic_edit_white),
                    BaseBeanSl(name = "删除", iconRes = R.drawable.ic_del_white),
                )
            )

            "3" -> menuPop!!.setData(
                arrayListOf(
                    BaseBeanSl(name = "下架", iconRes = R.drawable.ic_down_goods_white),
                    BaseBeanSl(name = "编辑", iconRes = R.drawable.ic_edit_white),
                    BaseBeanSl(name = "删除", iconRes = R.drawable.ic_del_white),
                )
            )

            "4" -> menuPop!!.setData(
                arrayListOf(
                    BaseBeanSl(name = "恢复", iconRes = R.drawable.ic_revert_white),
                    BaseBeanSl(name = "编辑", iconRes = R.drawable.ic_edit_white),
                )
            )

            "5" -> menuPop!!.setData(
                arrayListOf(
                    BaseBeanSl(name = "编辑", iconRes = R.drawable.ic_edit_white),
                    BaseBeanSl(name = "删除", iconRes = R.drawable.ic_del_white),
                )
            )
        }
    }

    override fun onItemClick(item: DealerGoodsItem, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        item.goods_id?.let {
            DealerGoodsDetailActivity.goHere(it)
        }
    }

    /**
     * Id of the goods whose stock popup is open; reset to null on dismiss so late spec responses
     * are dropped.
     */
    var currentPopGoodsId: String? = null
    override fun setData(
        itemViewBinding: ItemDealerGoodsBinding,
        item: DealerGoodsItem,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // 是否分销商品
        val isTj = item.is_distribution == "1"
        // The distribution badge appears only for is_distribution "1" and only outside a group
        // listing; the name gets matching leading spaces below.
        itemViewBinding.tvTjBq.isVisible = isTj && mViewModel.group_name.isNullOrEmpty()
        // 库存
        itemViewBinding.tvKcNum.text = "库存: ${item.stock_number}"
        // 商品名称，分销标签处留出占位
        itemViewBinding.tvGoodsItem.text = "${if (isTj && mViewModel.group_name.isNullOrEmpty()) "　　　" else ""}${item.goods_name}"
        // 商品图片
        loadImage(item.goods_thumbnail, itemViewBinding.ivGoodsItem, CenterCrop())
        // Null min or max prices are passed as "" to the range formatter.
        formatGoodsQjPrice(itemViewBinding.tvPriceItem, item.sale_price_min ?: "", item.sale_price_max ?: "", 16, 14)
        itemViewBinding.tvPriceItem.setShopFonntsNumBold()
        // 操作菜单
        itemViewBinding.ivAddCartItem.setOnClickListener {
            // The item and its distribution flag travel with the popup so 分享 and 编辑 can use them.
            menuPop!!.show(it, item, item.goods_id, item.is_distribution)
        }
        // With group_name set the menu icon is hidden and tvCk is shown; without it the reverse.
        itemViewBinding.ivAddCartItem.isVisible = mViewModel.group_name.isNullOrEmpty()

        itemViewBinding.tvCk.isVisible = mViewModel.group_name.isNullOrEmpty().not()

        itemViewBinding.tvWgTs.apply {
            val ts = item.reasons_rejection
            // The rejection reason row appears only when the reason is non-blank.
            isVisible = ts.isNullOrBlank().not()
            text = ts
        }


        itemViewBinding.llKc.setOnClickListener {
            // The id is recorded before the popup opens and the request is made, so the observer
            // can match the response to this row.
            currentPopGoodsId = item.goods_id
            showJsTc(it, itemViewBinding.ivKc)
            mViewModel.getGgKcInfo(currentPopGoodsId)
        }
    }

    override val mViewModel: DealerGoodsListViewModel by viewModel()

    override fun initItemViewBinding(
        parent: ViewGroup,
        viewType: Int
    ): ItemDealerGoodsBinding {
        return ItemDealerGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    /**
     * Reused across taps: getTsBasePop receives the previous instance.
     */
    var pop: BasePopSl<PopJsBinding>? = null
    fun showJsTc(view: View, ivKc: ImageView) {
        ivKc.setImageResource(R.drawable.to_up)
        if (pop == null) {
            // Registered only on the first call, while pop is still null. It joins each spec's
            // attr items with ";", appends "，库存：" and its stock, and separates specs with
            // newlines. For example, attrs red and XL with stock 5 give "red;XL，库存：5". If any
            // entry's goods_id differs from currentPopGoodsId, the whole update is discarded.
            mViewModel.dealerGoodsSpecBeanM.observe(this) {
                var s = ""
                it.forEach {
                    if (currentPopGoodsId == null || currentPopGoodsId != it.goods_id) {
                        // 弹窗已关闭或已切换到其他商品时不再展示
                        return@observe
                    }
                    var ts1 = ""
                    it.attr?.forEach {
                        if (ts1.isNotEmpty()) {
                            ts1 += ";"
                        }
                        ts1 += it.item
                    }

                    if (s.isNotEmpty()) {
                        s += "\n"
                    }
                    s += "$ts1，库存：${it.stock_number}"
                }
                pop?.showTsPop(s)
            }
        }
        // Opened with empty text; the observer fills it when spec data arrives.
        pop = BasePopSl.getTsBasePop(
                activity as BaseActivitySl<*>,
                pop,
                view,
                "", Gravity.START
            )
        // Dismissal clears the tracked id and turns the arrow back down.
        pop?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                currentPopGoodsId = null
                ivKc.setImageResource(R.drawable.to_bottom) // 隐藏
            }
        })
    }

    companion object {
        /**
         * Keys match those read in initData; null arguments are stored as null, and initData then
         * falls back to "1" only for type.
         */
        fun getInstance(
            type: String,
            category_id: String? = null,
            keyword: String? = null,
            tag_id: String? = null,
            group_name: String? = null,
            goods_type: String? = null,
        ): BaseDealerGoodsListFragment {
            return BaseDealerGoodsListFragment().apply {
                // 设置 bundle 参数
                arguments = Bundle().apply {
                    putString("type", type)
                    putString("category_id", category_id)
                    putString("keyword", keyword)
                    putString("tag_id", tag_id)
                    putString("group_name", group_name)
                    putString("goods_type", goods_type)
                }
            }
        }

        fun getInstance(bundle: Bundle?): BaseDealerGoodsListFragment {
            return BaseDealerGoodsListFragment().apply {
                // 设置 bundle 参数
                arguments = bundle
            }
        }
    }


    /**
     * Restores the default filters and clears the selector, but neither reloads the list nor
     * rebuilds the action menu.
     */
    fun clear() {
        mViewModel.type = "1"
        mViewModel.category_id = null
        mViewModel.tag_id = null
        mViewModel.goods_type = null
        goodsCateSelectorHolder?.clear()
    }
}
