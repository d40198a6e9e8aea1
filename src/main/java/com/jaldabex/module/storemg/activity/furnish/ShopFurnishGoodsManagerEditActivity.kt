/*
 * Shows the goods list for the entry given by id, fetched page by page through
 * ShopPosterActivityViewModel.bannerChooseGoods2, and lets the user sort, search, refresh, load
 * more, open the add and delete screens, and submit. Every request reads and writes shared paging
 * state (page, keyword, orderFields, orderType, isacmust). The chooseGoodsList2 observer uses page
 * to decide whether to replace or extend mList, which backs the adapter. Submitting turns every
 * listed goods_id into JSON and passes it, with title and id, to groupUpdata.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.adapter.ShopGoodsAdapter
import com.jaldabex.module.storemg.bean.ChooseGoodsId
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.databinding.StoremgActivityShopFurnishGoodsManagerEditBinding
import com.jaldabex.module.storemg.utils.DataUtils
import com.jaldabex.module.storemg.viewmodel.ShopPosterActivityViewModel
import com.jaldabex.module.storemg.weight.FliterSortView
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * 软装商品管理
 */
class ShopFurnishGoodsManagerEditActivity :
    BaseMVVMActivity<ShopPosterActivityViewModel, StoremgActivityShopFurnishGoodsManagerEditBinding>(),
    View.OnClickListener {
    /**
     * Read from the intent in initView. It is the last argument of every list request and is
     * handed on to the add and delete screens.
     */
    var id: String = ""
    var title: String = ""

    companion object {
        /**
         * initView reads both extras with !!, so starting this screen without the "id" and "title"
         * keys throws there.
         */
        fun goHere(id: String, title: String) {
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putString("title", title)
            UIUtilsSl.startActivity(ShopFurnishGoodsManagerEditActivity::class.java, bundle)
        }
    }

    /**
     * Holds every page fetched so far for the current query. The observer, the filter listener and
     * the refresh listener all change it, and the adapter is given this same list.
     */
    var mList: MutableList<EditImageChoseInfo> = arrayListOf()
    private val mGoodsAdapter: ShopGoodsAdapter by lazy {
        ShopGoodsAdapter(R.layout.storemg_item_goods,false,false,false,1).apply {
            addChildClickViewIds(R.id.iv_status)
            // A tap on an item's iv_status passes that item's adapter position to upDateUi.
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.iv_status -> {
                        upDateUi(position)
                    }
                }

            }
        }
    }
    /**
     * Each new query resets this to 1 and load more increments it. The observer clears mList only
     * when it is 1.
     */
    var page = 1
    var orderFields = -1//排序字段
    var orderType = -1//排序方式
    var isacmust = 0
    private var keyword = ""
    var mListId: List<Int> = arrayListOf()

    override val binding by lazy {
        StoremgActivityShopFurnishGoodsManagerEditBinding.inflate(
            layoutInflater
        )
    }



    override val mViewModel: ShopPosterActivityViewModel by viewModel()


    /**
     * Reloads page 1 with sort 1/1, no keyword and 0 for isacmust each time the screen resumes,
     * for example on return from the add or delete screen. This drops any sort or search chosen
     * before.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        keyword = ""
        orderFields = 1
        orderType = 1
        mViewModel.bannerChooseGoods2(page, "", orderFields, orderType, 0,id)
    }

    override fun initView() {
        id = intent.getStringExtra("id")!!
        title = intent.getStringExtra("title")!!
        binding?.let { binding ->
            binding.includeTitle.tvTitleTop.text = "管理商品"
            binding.filterView.setData(DataUtils.priceFilter)
            (binding.rvGoods.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            binding.rvGoods.adapter = mGoodsAdapter

        }

        // Page 1 replaces the list and later pages append to it. For example, 10 items on page 1
        // and then 10 on page 2 leave 20 rows. Both refresh and load-more indicators are closed
        // whichever one started the request.
        mViewModel.chooseGoodsList2.observe(this) { list ->
            if (page == 1) {
                mList.clear()
            }
            binding.refresh.finishLoadMore()
            binding.refresh.finishRefresh()
            for (i in list.indices) {
                val mChoseBean = EditImageChoseInfo(shopBannerChooseGoodsBean = list[i])
                mList.add(mChoseBean)
            }
            mGoodsAdapter.setList(mList)
            // Redraws every row, because mList and the adapter's data are updated in one step
            // here.
            mGoodsAdapter.notifyDataSetChanged()
        }
    }

    override fun initListener() {
        binding?.let { binding ->
            binding.includeTitle.ivBack.setOnClickListenerOnce(this)
            binding.includeTitle.tvSure.setOnClickListenerOnce(this)
            binding.filterView.setOnShoppingClickListener(object : FliterSortView.IChoseResultListener {
                // Each choice clears the list and keyword and restarts at page 1. The codes "0" to
                // "4" set orderFields/orderType to 1/1, 2/1, 2/0, 3/1 and 3/0. For example, "2"
                // requests orderFields 2 with orderType 0. Any other code clears mList but sends
                // no request.
                override fun choseResult(s: String) {
                    LogUtils.e("ShopBannerChoseGoodsActivity", " setOnShoppingClickListener :$s ")
                    page = 1
                    keyword = ""
                    mList.clear()
                    when (s) {
                        "0" -> {
                            orderFields = 1
                            orderType = 1
                            isacmust = 0
                            mViewModel.bannerChooseGoods2(
                                page,
                                "",
                                orderFields,
                                orderType,
                                isacmust,
                                id
                            )
                        }

                        "1" -> {
                            orderFields = 2
                            orderType = 1
                            isacmust = 0
                            mViewModel.bannerChooseGoods2(
                                page,
                                "",
                                orderFields,
                                orderType,
                                isacmust,
                                id
                            )
                        }

                        "2" -> {
                            orderFields = 2
                            orderType = 0
                            isacmust = 0
                            mViewModel.bannerChooseGoods2(
                                page,
                                "",
                                orderFields,
                                orderType,
                                isacmust,
                                id
                            )
                        }

                        "3" -> {
                            orderFields = 3
                            orderType = 1
                            isacmust = 0
                            mViewModel.bannerChooseGoods2(
                                page,
                                "",
                                orderFields,
                                orderType,
                                isacmust,
                                id
                            )
                        }

                        "4" -> {
                            orderFields = 3
                            orderType = 0
                            isacmust = 0
                            mViewModel.bannerChooseGoods2(
                                page,
                                "",
                                orderFields,
                                orderType,
                                isacmust,
                                id
                            )
                        }

                    }
                }
            })
            // Searches from page 1 with the current sort, and later pages keep the same keyword.
            binding.includeSearch.tvSearchAction.setOnClickListener {
                page = 1
                keyword = binding.includeSearch.etInputContent.text.toString()
                mViewModel.bannerChooseGoods2(
                    page,
                    keyword,
                    orderFields,
                    orderType,
                    isacmust,
                    id
                )
            }
            binding.llAddShop.setOnClickListenerOnce {
                ShopFurnishAddGoodsManagerActivity.goHere(id, title)
            }
            binding.llDelShop.setOnClickListenerOnce {
                ShopFurnishDelGoodsManagerActivity.goHere(id)
            }
            // Pull-to-refresh resets the sort to 1/1, clears the keyword and requests with 0 for
            // isacmust. It does not change the stored isacmust.
            binding.refresh.setOnRefreshListener {
                page = 1
                orderFields = 1
                orderType = 1
                keyword = ""
                mList.clear()
                mViewModel
                    .bannerChooseGoods2(page, "", orderFields, orderType, 0, id)
            }
            binding.refresh.setOnLoadMoreListener {
                // Sends the next page with the kept keyword and sort, so the observer appends to
                // mList instead of replacing it.
                page++
                mViewModel
                    .bannerChooseGoods2(page, keyword, orderFields, orderType, 0, id)
            }

        }
    }

    override fun onClick(v: View) {
        when (v.id) {

            // Only the cancel button, labelled "放弃", leaves through onBackPressed. The submit
            // button, labelled "继续编辑", returns null and keeps the screen open.
            R.id.iv_back -> {
                BaseMessageDialog(this, false)
                    .setBackground(BaseMessageDialog.BLUE)
                    .setOnDialogSubmit { null }
                    .setMessage("确定要退出吗？\n内容将不被保存")
                    .setSubmitText("继续编辑")
                    .setCancelText("放弃")
                    .setOnNOCDialogSubmit {
                        onBackPressed()
                        return@setOnNOCDialogSubmit null
                    }
                    .show()
            }

            R.id.tv_sure -> {
                // Sends every item currently loaded in mList, not only some of them. An empty list
                // shows a toast instead of calling groupUpdata.
                if (mList.size > 0) {
                    val list: MutableList<ChooseGoodsId> = ArrayList()
                    for (i in mList.indices) {
                        // Each loaded item must carry a shopBannerChooseGoodsBean with a goods_id,
                        // because the !! throws on null.
                        val chooseGoodsId = ChooseGoodsId(mList[i].shopBannerChooseGoodsBean?.goods_id!!)
                        list.add(chooseGoodsId)
                    }
                    // The ids go as a JSON array of ChooseGoodsId, together with the screen's
                    // title and id.
                    mViewModel.groupUpdata(this.title, id, GsonUtils.toJsonWithNull(list)!!)
                } else {
                    ToastUtils.showShortToast(this, "请先选择商品")
                }


            }
        }
    }


}
