/*
 * Shows the search history for the dealer goods search and lets the user clear it after a
 * confirmation. initView builds a history holder view into flHistory and wires the delete icon.
 * initListener observes the view model's searchHistoryListM: each emission toggles the delete icon
 * and passes the list to the holder. The view model comes from sharedViewModel, so the history
 * state is shared at the host activity's scope.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldabex.library.base.databinding.FragmentDealerGoodsSearchBinding
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.dealer.viewmodel.DealerGoodsSearchViewModel
import com.valvoza.shuzhigyl.dealer.holder.DealerGoodsSearchHistoryHolder
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.view.BaseMessageDialog

//经销商的商品列表的搜索
class DealerGoodsSearchFragment :
    BaseMVVMFragment<DealerGoodsSearchViewModel,
            FragmentDealerGoodsSearchBinding>() {

    override val mViewModel: DealerGoodsSearchViewModel by sharedViewModel()

    companion object {
        fun getInstance(
            type: String,
            brand_id: String? = null,
            keyword: String? = null,
            goods_id: String? = null,
            group_id: String? = null,
            tag_id: String? = null,
        ): DealerGoodsSearchFragment {
            // Every argument is put under its own key even when null, so an omitted parameter is
            // stored as a null value.
            val fragment = DealerGoodsSearchFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("brand_id", brand_id)
            bundle.putString("keyword", keyword)
            bundle.putString("goods_id", goods_id)
            bundle.putString("group_id", group_id)
            bundle.putString("tag_id", tag_id)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Created in initHistoryHolder. The observer reaches it through ?., so an emission that
     * arrives before it exists is skipped instead of crashing.
     */
    var historyHolder: DealerGoodsSearchHistoryHolder? = null

    /**
     * Kept between clicks so showMsgTC receives the previous dialog, and the dialog it returns
     * replaces it for the next click.
     */
    private var delDialog: BaseMessageDialog? = null

    override fun initView() {
        super.initView()
        initHistoryHolder()
    }

    override fun initListener() {
        super.initListener()
        mViewModel.searchHistoryListM.observe(this) {
            // The delete icon shows only while the list has at least one entry. An empty list,
            // such as one posted after clearing, hides it.
            binding.ivDelHistory.visibility = if (it.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            historyHolder?.setData(it)
        }
    }

    private fun initHistoryHolder() {
        binding.ivDelHistory.setOnClickListener {
            // The confirm callback only calls clearSearchHistory. Any change to the visible list
            // comes back through the searchHistoryListM observer.
            delDialog = showMsgTC(
                requireActivity(),
                delDialog,
                { mViewModel.clearSearchHistory() },
                "确认删除历史搜索吗？",
                "确认",
            )
        }
        // The holder gets this fragment and the shared view model. Its rootView is attached to
        // flHistory on the next line, so setData calls from the observer update a view that is
        // already on screen.
        historyHolder = DealerGoodsSearchHistoryHolder(this, mViewModel, 3)
        binding.flHistory.addView(historyHolder!!.rootView)
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentDealerGoodsSearchBinding {
        return FragmentDealerGoodsSearchBinding.inflate(
            inflater,
            container,
            false
        )
    }
}
