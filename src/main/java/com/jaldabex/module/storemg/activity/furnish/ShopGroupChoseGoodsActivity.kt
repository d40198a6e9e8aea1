/*
 * Shows a paged list of goods that the user can sort, filter, search and tick, then publishes the
 * ticked goods as JSON and closes. Every fetch goes through mViewModel.bannerChooseGoods with the
 * current page, keyword, orderFields, orderType and isacmust. Results come back through the
 * LiveData from getChooseGoodsList. Its observer wraps each item in EditImageChoseInfo and appends
 * it to mList, clearing the list first when page is 1. mList is the shared state: the adapter
 * displays it and the confirm button scans its isChecked flags. The listeners only reset or
 * advance page and the sort fields before requesting again.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.SimpleItemAnimator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.adapter.ShopGoodsAdapter
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.bean.ShopBannerChooseGoodsBean
import com.jaldabex.module.storemg.databinding.StoremgActivityShopGroupChoseGoodsBinding
import com.jaldabex.module.storemg.utils.DataUtils
import com.jaldabex.module.storemg.viewmodel.ShopPhotoActivityViewModel
import com.jaldabex.module.storemg.weight.FliterSortView
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * 选择分组商品
 */
class ShopGroupChoseGoodsActivity :
    BaseMVVMActivity<ShopPhotoActivityViewModel, StoremgActivityShopGroupChoseGoodsBinding>(),
    View.OnClickListener {

    /**
     * Inflated from layoutInflater on first access, so it is created only when the base class or
     * this code first reads it.
     */
    override val binding by lazy {
        StoremgActivityShopGroupChoseGoodsBinding.inflate(layoutInflater)
    }



    override val mViewModel: ShopPhotoActivityViewModel by viewModel()


    companion object {
        // Opens the screen with an empty Bundle, so no arguments are passed in and every query
        // starts from the defaults set in initView.
        fun goHere() {
            val bundle = Bundle()

            UIUtilsSl.startActivity(ShopGroupChoseGoodsActivity::class.java, bundle)
        }
    }

    override fun initView() {
        // The first request uses orderFields 1 and orderType 1, the same pair as filter option
        // "0". isacmust keeps its initial value of 0.
        orderFields = 1
        orderType = 1
        mViewModel.bannerChooseGoods(page, "",orderFields,orderType,isacmust)
        binding?.run {
            tvTitleTop.text = "选择分组商品"
            filterView.setData(DataUtils.getGroupFilter())
            // Turning off change animations stops updated rows from cross-fading when an item
            // changes.
            val itemAnimator = rvGoods.itemAnimator as SimpleItemAnimator
            itemAnimator.supportsChangeAnimations = false
            rvGoods.adapter = mGoodsAdapter
        }
        // Both the refresh and load-more indicators are finished whatever triggered the request.
        // When page is 1 the list is replaced; otherwise results are appended. For example, 10
        // items on page 2 after 20 on page 1 gives 30 rows. Every element must be a
        // ShopBannerChooseGoodsBean, or the cast throws.
        mViewModel.getChooseGoodsList().observe(this) {
            binding.smartRefresh.finishRefresh()
            binding.smartRefresh.finishLoadMore()
            if (page == 1) mList.clear()
            for (i in 0 until it.size) {
                mList.add(EditImageChoseInfo(shopBannerChooseGoodsBean = it[i] as ShopBannerChooseGoodsBean))
            }
            // The full mList is handed to the adapter on every response, then the whole list is
            // redrawn.
            mGoodsAdapter.setList(mList)
            mGoodsAdapter.notifyDataSetChanged()
        }
    }

    override fun initListener() {
        binding?.run {
            ivBack.setOnClickListenerOnce(this@ShopGroupChoseGoodsActivity)
            tvSure.setOnClickListenerOnce(this@ShopGroupChoseGoodsActivity)
            //筛选 排序
            filterView.setOnShoppingClickListener(object : FliterSortView.IChoseResultListener {
                // Each code picks a sort. "0" gives fields 1 and type 1. "1" gives 2 and 1. "2"
                // gives 2 and 0. "3" gives 1 and 1 with isacmust 1. "4" gives 1 and 0 with
                // isacmust 1. These requests send an empty keyword. Any other code still resets
                // page and clears mList, but keeps the old fields and sends no request.
                override fun choseResult(string: String) {
                    LogUtils.e(
                        "ShopBannerChoseGoodsActivity",
                        " setOnShoppingClickListener :$string "
                    )
                    page = 1
                    mList.clear()
                    when (string) {
                        "0" -> {
                            orderFields = 1
                            orderType = 1
                            isacmust = 0
                            mViewModel.bannerChooseGoods(
                                page,
                                "",
                                orderFields,
                                orderType,
                                isacmust
                            )
                        }
                        "1" -> {
                            orderFields = 2
                            orderType = 1
                            isacmust = 0
                            mViewModel.bannerChooseGoods(
                                page,
                                "",
                                orderFields,
                                orderType,
                                isacmust
                            )
                        }
                        "2" -> {
                            orderFields = 2
                            orderType = 0
                            isacmust = 0
                            mViewModel.bannerChooseGoods(
                                page,
                                "",
                                orderFields,
                                orderType,
                                isacmust
                            )
                        }
                        "3" -> {
                            orderFields = 1
                            orderType = 1
                            isacmust = 1
                            mViewModel.bannerChooseGoods(
                                page,
                                "",
                                orderFields,
                                orderType,
                                isacmust
                            )
                        }
                        "4" -> {
                            orderFields = 1
                            orderType = 0
                            isacmust = 1
                            mViewModel.bannerChooseGoods(
                                page,
                                "",
                                orderFields,
                                orderType,
                                isacmust
                            )
                        }
                    }


                }
            })
            // Always asks for page 1, so the observer's page-1 branch clears mList before the
            // search results are added.
            includeSearch.tvSearchAction.setOnClickListener {
                page = 1
                mViewModel.bannerChooseGoods(
                    1,
                    includeSearch.etInputContent.text.toString(),
                    orderFields,
                    orderType,
                    isacmust
                )
            }
            // Reloads from page 1 and keeps the current keyword and sort settings.
            smartRefresh.setOnRefreshListener {
                page = 1
                mList.clear()
                mViewModel.bannerChooseGoods(page,includeSearch.etInputContent.text.toString(),orderFields,orderType,
                    isacmust)
            }
            // page is raised before the request, so the observer appends rather than replaces.
            // Keyword and sort settings carry over unchanged.
            smartRefresh.setOnLoadMoreListener {
                page++
                mViewModel.bannerChooseGoods(page, includeSearch.etInputContent.text.toString(),orderFields,orderType,
                    isacmust)
            }
        }
    }

    /**
     * These are -1 until initView sets them. Every request reads these four fields, so they hold
     * the current query between listener calls.
     */
    var orderFields = -1
    var orderType = -1
    var isacmust = 0
    var page = 1
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                // The submit handler is empty, so only the callback passed to setOnNOCDialogSubmit
                // leaves the screen, through onBackPressed.
                BaseMessageDialog(this, false)
                    .setBackground(BaseMessageDialog.BLUE)
                    .setOnDialogSubmit { }
                    .setMessage("确定要退出吗？\n内容将不被保存")
                    .setSubmitText("继续编辑")
                    .setCancelText("放弃")
                    .setOnNOCDialogSubmit {
                        onBackPressed()
                    }
                    .show()
            }
            R.id.tv_sure -> {
                // Collects the checked entries in display order. With nothing checked, Gson
                // serializes the empty list as [].
                val mSelectList = mutableListOf<EditImageChoseInfo>()
                for (i in 0 until mList.size) {
                    if (mList[i].isChecked) {
                        mSelectList.add(mList[i])
                    }
                }
                val json = GsonUtils.toJson(mSelectList)
                // Listeners subscribed to "notify_goods_choose" with String type receive the JSON.
                // The screen then finishes without returning a result.
                LiveEventBus.get(
                    "notify_goods_choose",
                    String::class.java
                ).post(json)
                finish()
            }
        }
    }

    private val mGoodsAdapter by lazy {
        // Lazily built, so it exists by the time initView assigns it to rvGoods.
        ShopGoodsAdapter(
            R.layout.storemg_item_goods,
            false,
            false,
            false,
            1
        ).apply {
            // Registering iv_status is required for setOnItemChildClickListener to fire for taps
            // on that view. The tapped position is then passed to upDateUi.
            addChildClickViewIds(R.id.iv_status)
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.iv_status -> upDateUi(position)
                }
            }
        }
    }
    /**
     * This list is owned by this screen and passed to the adapter by setList. Entries are only
     * appended or cleared, never removed one by one.
     */
    var mList = mutableListOf<EditImageChoseInfo>()
}
