/*
 * Creates goods-list fragments for several list kinds (search, frequent purchase, collection,
 * promotion, group buying, browsing and more). getInstance packs the type code and optional
 * filters into the fragment arguments. The fragment then reuses the list behaviour of
 * BaseGoodsListFragment with its own Koin BaseGoodsListViewModel. Only the collection list also
 * subscribes to a global event, so it reloads whenever that event is posted.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvoza.shuzhigyl.viewmodel.BaseGoodsListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class GoodsCateOtherFragment : BaseGoodsListFragment<BaseGoodsListViewModel>() {

    /**
     * Koin's viewModel() scopes this model to the fragment itself, so each instance keeps its own
     * list state; initListener reads its type.
     */
    override val mViewModel: BaseGoodsListViewModel by viewModel()

    companion object {
        const val TYPE_SEARCH = "1"//搜索
        const val TYPE_CG = "2"//常购
        const val TYPE_COLLECT = "3"//收藏
        const val TYPE_CX = "4"//限时促销
        const val TYPE_GROUP = "5"//拼团
        const val TYPE_LL = "6"//浏览
        const val TYPE_TGDF = "7"
        const val TYPE_XHRX = "8"
        // Every filter is written into the bundle even when null, so getInstance(TYPE_COLLECT)
        // stores the other seven keys with null values rather than leaving them out.
        fun getInstance(
            type: String,
            brand_id: String? = null,
            keyword: String? = null,
            goods_id: String? = null,
            group_id: String? = null,
            tag_id: String? = null,
            category_id: String? = null,
            is_admin: String? = null
        ): GoodsCateOtherFragment {
            val goodsCateOtherFragment = GoodsCateOtherFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("brand_id", brand_id)
            bundle.putString("keyword", keyword)
            bundle.putString("goods_id", goods_id)
            bundle.putString("group_id", group_id)
            bundle.putString("tag_id", tag_id)
            bundle.putString("category_id", category_id)
            bundle.putString("is_admin", is_admin)
            goodsCateOtherFragment.arguments = bundle
            return goodsCateOtherFragment
        }

    }

    override fun initListener() {
        super.initListener()
        // Only collection lists subscribe. The event payload is ignored, and any post on
        // notify_collect_goodslist triggers a full refresh, observed with this fragment's
        // lifecycle.
        if (mViewModel.type == TYPE_COLLECT) {
            LiveEventBus.get("notify_collect_goodslist", String::class.java)
                .observe(this) {
                    mViewModel.onRefresh()
                }
        }
    }

}
