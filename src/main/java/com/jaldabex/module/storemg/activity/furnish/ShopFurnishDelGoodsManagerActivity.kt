/*
 * Shows the goods of one group, whose id comes from the intent, as a paged list that can be
 * sorted, searched, checked row by row and pruned. Every load goes through
 * mViewModel.bannerChooseGoods2 with page, keyword, orderFields, orderType, a fifth flag and id.
 * The observer registered in initView rebuilds mList when page is 1 and appends to it otherwise,
 * then updates the refresh and load-more state. Deleting sends the checked goods ids as JSON to
 * groupGoodsDel, and the observer of that result reloads from page 1. The adapter always receives
 * mList, so row check flags live in that list.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.SimpleItemAnimator
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.adapter.ShopGoodsAdapter
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.databinding.StoremgActivityShopFurnishDelGoodsManagerBinding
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
 * 店铺-陈列
 * 陈列管理商品
 */
class ShopFurnishDelGoodsManagerActivity : BaseMVVMActivity<ShopPosterActivityViewModel, StoremgActivityShopFurnishDelGoodsManagerBinding>(), View.OnClickListener {

    /**
     * 小组
     */
    var id = ""

    /**
     * Rows given to the adapter, each wrapping one received bean together with its isChecked flag.
     */
    var mList: MutableList<EditImageChoseInfo> = ArrayList()


    var mListId: MutableList<Int> = ArrayList()

    /**
     * 筛选
     */
    var orderFields = -1

    /**
     * 排序
     */
    var orderType = -1

    /**
     * 页码
     */
    var page = 1

    /**
     * The search text of the loaded first page, which later pages keep.
     */
    private var keyword = ""

    /**
     * Whether select-all is on. Reloading the list from page 1 resets it.
     */
    var allSel = false

    /**
     * Passed as the fifth argument by the filter and search requests, and every filter choice sets
     * it to 0; the initial, refresh, load-more and after-delete requests pass a literal 0.
     */
    var isacmust = 0


    override val mViewModel: ShopPosterActivityViewModel by viewModel()
    override val binding: StoremgActivityShopFurnishDelGoodsManagerBinding by lazy {
        StoremgActivityShopFurnishDelGoodsManagerBinding.inflate(layoutInflater)
    }


    override fun initView() {
        // The !! throws if the activity starts without an "id" extra; goHere always puts one.
        id = intent.getStringExtra("id")!!
        // The pair 1/1 is the same one that filter choice "0" sets, so the first load uses that
        // order.
        orderFields=1
        orderType=1
        mViewModel.bannerChooseGoods2(page, "", orderFields, orderType,0,id)
        binding?.apply {
            includeTitle.apply {
                tvTitleTop.text="管理商品"
                tvSure.text="确定"
            }
            filterView.setData(DataUtils.priceFilter)
            (rvGoods.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            rvGoods.adapter = mGoodsAdapter
            // Refresh also resets the keyword and the order, so load-more after a refresh uses the
            // defaults.
            refresh.setOnRefreshListener {
                page = 1
                keyword = ""
                orderFields=1
                orderType=1
                mViewModel.bannerChooseGoods2(page, "", orderFields, orderType,0,id)
            }
            // The page is raised before the request, so the observer sees page != 1 and appends.
            // Example: after a first page of 15 rows, page becomes 2, and a 9-row reply makes 24
            // rows and ends load-more.
            refresh.setOnLoadMoreListener {
                ++page
                mViewModel.bannerChooseGoods2(page, keyword, orderFields, orderType,0,id)
            }
        }
        // The page value is read when the reply arrives, so it must be set before each request is
        // sent.
        mViewModel.getChooseGoodsList2().observe(this) { list ->
            if (page == 1) {
                mList.clear()
                allSel = false
                binding.ivStatus.setImageResource(R.drawable.ic_svg_cb_unchecked3)
            }
            // Each item is appended after the rows already held, keeping the received order.
            for (i in 0 until list.size) {
                mList.add(EditImageChoseInfo(shopBannerChooseGoodsBean = list[i]))
            }
            mGoodsAdapter.setList(mList)
            mGoodsAdapter.notifyDataSetChanged()
            // This checks the page just received. A page of fewer than 15 rows closes load-more.
            if (page == 1) {
                binding.refresh.finishRefresh()
                // A first page under 15 rows means nothing more is loaded.
                binding.refresh.setNoMoreData(list.size < 15)
            } else {
                if (list.size < 15) binding.refresh.finishLoadMoreWithNoMoreData() else binding.refresh.finishLoadMore()
            }
        }
    }

    override fun initListener() {
        binding?.apply {
            includeTitle.ivBack.setOnClickListenerOnce(this@ShopFurnishDelGoodsManagerActivity)
            includeTitle.tvSure.setOnClickListenerOnce(this@ShopFurnishDelGoodsManagerActivity)
            filterView.setOnShoppingClickListener(object : FliterSortView.IChoseResultListener {
                override fun choseResult(content: String) {
                    LogUtils.e("ShopBannerChoseGoodsActivity", " setOnShoppingClickListener :" + content + " ")
                    // Each choice starts over from page 1 with no keyword. A content outside "0"
                    // to "4" still clears mList but sends no request.
                    page=1
                    keyword = ""
                    mList.clear()
                    // Mapping to (orderFields, orderType): "0" gives (1,1), "1" gives (2,1), "2"
                    // gives (2,0), "3" gives (3,1) and "4" gives (3,0).
                    when (content) {
                        "0" -> {
                            orderFields = 1
                            orderType = 1
                            isacmust=0
                            mViewModel.bannerChooseGoods2(page, "", orderFields, orderType,isacmust,id)
                        }
                        "1" -> {
                            orderFields = 2
                            orderType = 1
                            isacmust=0
                            mViewModel.bannerChooseGoods2(page, "", orderFields, orderType,isacmust,id)
                        }
                        "2" -> {
                            orderFields = 2
                            orderType = 0
                            isacmust=0
                            mViewModel.bannerChooseGoods2(page, "", orderFields, orderType,isacmust,id)
                        }
                        "3" -> {
                            orderFields = 3
                            orderType = 1
                            isacmust=0
                            mViewModel.bannerChooseGoods2(page, "", orderFields, orderType,isacmust,id)
                        }
                        "4" -> {
                            orderFields = 3
                            orderType = 0
                            isacmust=0
                            mViewModel.bannerChooseGoods2(page, "", orderFields, orderType,isacmust,id)
                        }
                        else -> {
                        }
                    }
                }
            })

            includeSearch.tvSearchAction.setOnClickListener {
                // Search resets page to 1, so the observer clears mList before showing results.
                page = 1
                // Search keeps the current order and stores the text, so load-more pages use the
                // same search.
                keyword = includeSearch.etInputContent.text.toString()
                mViewModel.bannerChooseGoods2(page, keyword, orderFields, orderType,isacmust,id)
            }

            llDel.setOnClickListenerOnce {
                // Collects the goods_id text of every checked row. The request is sent even when
                // no row is checked.
                val list = mutableListOf<String>()
                for (i in 0 until mList.size) {
                    if (mList[i].isChecked) {
                        list.add(mList[i].shopBannerChooseGoodsBean?.goods_id.toString())
                    }
                }
                mViewModel.groupGoodsDel(id, GsonUtils.toJson(list))

            }
            // Every row is set to the opposite of allSel, and then the flag is flipped. Example:
            // with allSel false, all rows become checked and the icon shows checked; a second tap
            // unchecks them all.
            selAll.setOnClickListenerOnce {
                for (i in 0 until mList.size) {
                    mList[i].isChecked = !allSel
                }
                allSel = !allSel
                if (allSel) {
                    ivStatus.setImageResource(R.drawable.ic_svg_cb_checked3)
                } else {
                    ivStatus.setImageResource(R.drawable.ic_svg_cb_unchecked3)
                }
                mGoodsAdapter.setList(mList)
                mGoodsAdapter.notifyDataSetChanged()
            }
        }

       // After a delete the list reloads from page 1 with the current order, but the keyword is
       // cleared.
       mViewModel.getGroupGoodsDel().observe(this){
           page=1
           keyword = ""
           mViewModel.bannerChooseGoods2(page, "", orderFields, orderType,0,id)
       }
    }

    /**
     * Taps on a row's iv_status view are passed to upDateUi with that row's position.
     */
    private val mGoodsAdapter by lazy {
        ShopGoodsAdapter(R.layout.storemg_item_goods,false,false,true,1).apply {
            addChildClickViewIds(R.id.iv_status)
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.iv_status -> {
                        upDateUi(position)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Puts id into the bundle that initView reads back under the same key.
         */
        fun goHere(id: String) {
            Bundle().apply {
                putString("id", id)
                UIUtilsSl.startActivity(ShopFurnishDelGoodsManagerActivity::class.java, this)
            }

        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                // The handler given to setOnDialogSubmit is empty, and the one given to
                // setOnNOCDialogSubmit leaves the screen through onBackPressed.
                BaseMessageDialog(this, false).setBackground(BaseMessageDialog.BLUE).setOnDialogSubmit { }.setMessage("确定要退出吗？\n内容将不被保存").setSubmitText("继续编辑").setCancelText("放弃").setOnNOCDialogSubmit {
                    onBackPressed()
                }.show()
            }
            R.id.tv_sure -> {
                // Confirm only closes the screen, because deletions were already sent through
                // llDel.
                finish()
            }
        }
    }
}
