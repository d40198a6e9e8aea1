/*
 * Lets the user pick goods for a shop banner from a paged, sortable, searchable list and sends the
 * choice out on an event bus. Every request goes through mViewModel.bannerChooseGoods with the
 * shared page, keyword, orderFields and orderType fields. Results come back through the
 * chooseGoodsList observer, which rebuilds mList and the adapter. Filter, refresh and search set
 * page to 1 so the observer replaces the rows, while load-more increments page so the observer
 * appends them. Confirming posts an Item for each checked row and closes the screen.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.SimpleItemAnimator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.adapter.ShopGoodsAdapter
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.bean.Item
import com.jaldabex.module.storemg.databinding.StoremgActivityShopBannerChoseGoodsBinding
import com.jaldabex.module.storemg.utils.DataUtils
import com.jaldabex.module.storemg.viewmodel.ShopInfoActivityViewModel
import com.jaldabex.module.storemg.weight.FliterSortView
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class ShopBannerChoseGoodsActivity :
    BaseMVVMActivity<ShopInfoActivityViewModel, StoremgActivityShopBannerChoseGoodsBinding>(),
    View.OnClickListener {
    companion object {
        /**
         * Starts this activity through UIUtilsSl with an empty Bundle, so the screen takes no
         * launch arguments.
         */
        fun goHere(
        ) {
            val bundle = Bundle()
            UIUtilsSl.startActivity(
                ShopBannerChoseGoodsActivity::class.java,
                bundle
            )
        }
    }

    /**
     * Built on first access in initView. A tap on R.id.iv_status calls upDateUi with that row's
     * position, which is how rows change the isChecked flags that confirm reads.
     */
    private val mGoodsAdapter: ShopGoodsAdapter by lazy {
        val shopGoodsAdapter =
            ShopGoodsAdapter(R.layout.storemg_item_goods, true, true, isShow = false, 0)
        shopGoodsAdapter.addChildClickViewIds(R.id.iv_status)
        shopGoodsAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_status -> {
                    shopGoodsAdapter.upDateUi(position)
                }
            }
        }
        return@lazy shopGoodsAdapter
    }

    override val binding: StoremgActivityShopBannerChoseGoodsBinding by lazy {
        StoremgActivityShopBannerChoseGoodsBinding.inflate(
            layoutInflater
        )
    }
    override val mViewModel: ShopInfoActivityViewModel by viewModel()
    /**
     * One-based page index shared by every request. The observer treats 1 as the start of a fresh
     * list.
     */
    var page = 1
    // The search text of the loaded first page, which later pages keep.
    private var keyword = ""
    /**
     * Sort parameters sent with every request. initView and the filter listener set them, and
     * refresh, load-more and search reuse them as they stand.
     */
    var orderFields = 1
    var orderType = 1
    /**
     * Rows shown by the adapter. They build up across pages until a page-1 result clears them.
     */
    var mList: MutableList<EditImageChoseInfo> = ArrayList();
    override fun initView() {
        orderFields = 1
        orderType = 1
        // Loads page 1 with no keyword and the default sort pair 1/1.
        mViewModel.bannerChooseGoods(page, "", orderFields, orderType, 0)
        binding?.let {
            it.includeTitle.tvTitleTop.text = "选择商品"
            it.filterView.data = DataUtils.getPriceFilter()
            (it.rvGoods.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            it.rvGoods.adapter = mGoodsAdapter
        }
        mViewModel.chooseGoodsList.observe(this, Observer {
            // Both spinners are stopped on every result, because the observer cannot tell whether
            // refresh or load-more started the request.
            binding.refresh!!.finishLoadMore()
            binding.refresh!!.finishRefresh()
            // Page 1 means a new query, so the old rows are dropped. For page 2 and later the new
            // rows are added after the existing ones.
            if (page == 1) {
                mList.clear()
            }
            // Wraps each returned bean in EditImageChoseInfo, which holds the checked flag. it!!
            // throws if a null list is posted.
            for (i in 0..it!!.size - 1 step 1) {
                mList.add(
                    EditImageChoseInfo(
                        shopBannerChooseGoodsBean = it[i]
                    )
                )
            }
            // The adapter is reloaded from the whole built-up list, not just the new page.
            mGoodsAdapter.setList(mList)
            mGoodsAdapter.notifyDataSetChanged()
            // A result with fewer than 15 items is taken as the last page. For example, 12 items
            // on page 3 turns off further load-more.
            if (it.size < 15) {
                binding.refresh.finishLoadMoreWithNoMoreData()
            }
        })

    }

    override fun initListener() {
        binding?.let {
            it.includeTitle.ivBack.setOnClickListenerOnce(this)
            it.includeTitle.tvSure.setOnClickListenerOnce(this)
            it.includeSearch.tvSearchAction.setOnClickListenerOnce(this)
            it.filterView.setOnShoppingClickListener(object : FliterSortView.IChoseResultListener {
                // Maps choseId to orderFields/orderType: "0" gives 1/1, "1" gives 2/1, "2" gives
                // 2/0, "3" gives 3/1 and "4" gives 3/0. Any other id keeps the previous pair. Page
                // 1 is then reloaded with no keyword.
                override fun choseResult(choseId: String) {
                    LogUtils.e(
                        "ShopBannerChoseGoodsActivity",
                        " setOnShoppingClickListener :${choseId} "
                    )
                    page = 1;
                    keyword = ""
                    mList.clear()
                    when (choseId) {
                        "0" -> {
                            orderFields = 1
                            orderType = 1
                        }
                        "1" -> {
                            orderFields = 2
                            orderType = 1
                        }
                        "2" -> {
                            orderFields = 2
                            orderType = 0
                        }
                        "3" -> {
                            orderFields = 3
                            orderType = 1
                        }
                        "4" -> {
                            orderFields = 3
                            orderType = 0
                        }
                    }
                    mViewModel.bannerChooseGoods(
                        page,
                        "",
                        orderFields,
                        orderType,
                        0,
                    )
                }

            })
            // Reloads page 1 with the current sort and no keyword, and clears the stored keyword.
            it.refresh.setOnRefreshListener {
                page = 1
                keyword = ""
                mViewModel.bannerChooseGoods(page, "", orderFields, orderType, 0)
            }
            // Advances the page and sends the stored keyword, so later pages continue whatever
            // query loaded page 1.
            it.refresh.setOnLoadMoreListener {
                page++;
                mViewModel.bannerChooseGoods(
                    page,
                    keyword,
                    orderFields,
                    orderType,
                    0
                )

            }
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                // Asks for confirmation first. The submit button does nothing, and only the
                // cancel-side callback, setOnNOCDialogSubmit, calls onBackPressed.
                BaseMessageDialog(
                    this,
                    false
                )
                    .setBackground(BaseMessageDialog.BLUE)
                    // keep editing: stay on this page
                    .setOnDialogSubmit {
                        null
                    }
                    .setMessage("确定要退出吗？\n内容将不被保存")
                    .setSubmitText("继续编辑")
                    .setCancelText("放弃")
                    .setOnNOCDialogSubmit {
                        onBackPressed()
                        null
                    }
                    .show()
            }
            R.id.tv_sure -> {
                // Walks mList in order. For each checked row it posts an Item on the
                // notify_shop_choose channel with the goods id, the type "good" and the goods
                // name, then calls finish.
                for (i in 0..mList.size - 1 step 1) {
                    if (mList[i].isChecked) {
                        LiveEventBus
                            .get("notify_shop_choose", Item::class.java)
                            .post(
                                Item(
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    mList[i].shopBannerChooseGoodsBean?.goods_id,
                                    "good",
                                    mList[i].shopBannerChooseGoodsBean?.goods_name
                                ),
                            )
                        Log.e("fhxx", "传递钱--》${mList[i].shopBannerChooseGoodsBean?.goods_name}")
                        finish()
                    }
                }
            }

            R.id.tv_search_action -> {
                page = 1
                // Saves the search text in keyword so that load-more sends it with later pages.
                // The rows are then cleared and page 1 is requested with the current sort.
                keyword = binding.includeSearch.etInputContent.text.toString()
                mList.clear()
                mViewModel.bannerChooseGoods(
                    page,
                    keyword,
                    orderFields,
                    orderType,
                    0
                )
            }
        }
    }
}
