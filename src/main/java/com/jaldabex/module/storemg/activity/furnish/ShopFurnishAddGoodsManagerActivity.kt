/*
 * Lets the user pick goods to add to a group, hiding goods the group already holds. initView reads
 * the required id and title extras and asks for the group's current goods. When those arrive in
 * chooseGoodsList2, their ids go into mListId and only then is the first page of choosable goods
 * requested. Each page arriving in chooseGoodsList is filtered against mListId and appended to
 * mList, which feeds the adapter. Sort choices, search, refresh and load-more all share page,
 * keyword, orderFields and orderType, and saving sends the checked goods ids to groupUpdata.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.SimpleItemAnimator
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.adapter.ShopGoodsAdapter
import com.jaldabex.module.storemg.bean.ChooseGoodsId
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.databinding.StoremgActivityShopFurnishAddGoodsManagerBinding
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
 * 商品管理-选择商品
 */
class ShopFurnishAddGoodsManagerActivity : BaseMVVMActivity<ShopPosterActivityViewModel, StoremgActivityShopFurnishAddGoodsManagerBinding>(), View.OnClickListener {

    companion object {
        /**
         * Both extras are required, because initView reads them with !! and would throw if either
         * were missing.
         */
        fun goHere(id: String, title: String) {
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putString("title", title)
            UIUtilsSl.startActivity(ShopFurnishAddGoodsManagerActivity::class.java, bundle)
        }
    }

    /**
     * Passed as the last argument to bannerChooseGoods on search, and every sort choice resets it
     * to 0, while refresh and load-more always send 0.
     */
    var isacmust = 0
    private val mGoodsAdapter by lazy {
        ShopGoodsAdapter(R.layout.storemg_item_goods, false, false, true, 1).apply {
            addChildClickViewIds(R.id.iv_status)
            // iv_status is the only registered child id, so it is the only child click handled
            // here.
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.iv_status -> upDateUi(position)
                }
            }
        }
    }


    /**
     * Sort field and direction sent with every list request; the filter callback sets them as
     * pairs, and the default 1/1 matches choice "0".
     */
    var orderFields = 1
    var orderType = 1
    /**
     * 1-based page index; the value 1 makes the next result replace mList instead of appending to
     * it.
     */
    var page = 1
    // The search text of the loaded first page, which refresh and later pages keep.
    private var keyword = ""
    var id = ""
    var title = ""
    var mList: MutableList<EditImageChoseInfo> = ArrayList()
    /**
     * Ids of goods already in the group, filled once by chooseGoodsList2 and compared against each
     * loaded page.
     */
    var mListId: MutableList<Int> = ArrayList()
    override val binding by lazy { StoremgActivityShopFurnishAddGoodsManagerBinding.inflate(layoutInflater) }
    override val mViewModel: ShopPosterActivityViewModel by viewModel()


    override fun initView() {
        id = intent.getStringExtra("id")!!
        title = intent.getStringExtra("title")!!
        // Asks for the group's existing goods first; the choice list is requested only from its
        // observer, so mListId is filled before any page is filtered.
        mViewModel.bannerChooseGoods2(1,"", orderFields, orderType,0,id)
        binding.includeTitle.tvTitleTop.text="选择分组商品"
        binding.includeTitle.tvSure.text="保存"
        binding.filterView.setData(DataUtils.getPriceFilter())
        (binding.rvGoods.itemAnimator as (SimpleItemAnimator)).supportsChangeAnimations = false
        binding.rvGoods.adapter = mGoodsAdapter
        binding.refresh.setOnRefreshListener {
            page = 1
            mViewModel.bannerChooseGoods(page, keyword, orderFields, orderType,0)
        }
        binding.refresh.setOnLoadMoreListener {
            // The page number is raised before the request, so the result is appended and not
            // treated as a first page.
            page++
            mViewModel.bannerChooseGoods(page, keyword, orderFields, orderType,0)
        }
        // goods already in the group, hidden from the choice list
        mViewModel.chooseGoodsList2.observe(this){
            // Every goods_id here must be non-null, since !! throws on a null id.
            for (i in 0.until(it!!.size)) {
                val goods_id = it[i].goods_id
                mListId.add(goods_id!!)
            }
            mViewModel.bannerChooseGoods(page, "", orderFields, orderType,0)
        }
        mViewModel.chooseGoodsList.observe(this)
        {
            binding.refresh.finishRefresh()
            binding.refresh.finishLoadMore()
            if (page == 1) {
                mList.clear()
            }
            var selected = false
            for (i in 0.until(it!!.size)) {
                selected = false
                val s = it[i]
                // Linear scan of mListId: with mListId [5, 9], an item whose goods_id converts to
                // 9 sets selected and is skipped. An item with a null goods_id never matches and
                // is always shown.
                for (element in 0.until(mListId.size)) {
                    if (s.goods_id != null) {
                        if (s!!.goods_id!!.toInt()==mListId[element]) {
                            selected = true
                        }
                    }
                }

                if (!selected)
                mList.add(EditImageChoseInfo(shopBannerChooseGoodsBean =  s))
            }
            mGoodsAdapter.setList(mList)
            mGoodsAdapter.notifyDataSetChanged()
            // Paging ends when the raw result holds fewer than 15 items, and the count is taken
            // before filtering. For example, 15 returned with 3 hidden shows 12 rows but keeps
            // load-more on.
            if (it.size < 15) {

                binding.refresh.finishLoadMoreWithNoMoreData()
            }
        }

    }

    override fun initListener() {
        binding.includeTitle.ivBack.setOnClickListenerOnce(this)
        binding.includeTitle.tvSure.setOnClickListenerOnce(this)

        binding.filterView.setOnShoppingClickListener(object : FliterSortView.IChoseResultListener {
            override fun choseResult(choseResult: String) {
                LogUtils.e("ShopBannerChoseGoodsActivity"," setOnShoppingClickListener :$choseResult ")
                // Every choice restarts at page 1 and drops the search text. "0" sends field 1,
                // "1"/"2" send field 2 and "3"/"4" send field 3, with direction 1 then 0. Any
                // other value changes page and keyword but sends no request.
                page=1
                keyword = ""
                when(choseResult){
                    "0"->{
                        orderFields=1
                        orderType=1
                        isacmust = 0
                        mViewModel.bannerChooseGoods(page, "", orderFields, orderType,isacmust)
                    }
                    "1"->{
                        orderFields=2
                        orderType=1
                        isacmust = 0
                        mViewModel.bannerChooseGoods(page, "", orderFields, orderType,isacmust)
                    }
                    "2"->{
                        orderFields=2
                        orderType=0
                        isacmust = 0
                        mViewModel.bannerChooseGoods(page, "", orderFields, orderType,isacmust)
                    }
                    "3"->{
                        orderFields=3
                        orderType=1
                        isacmust = 0
                        mViewModel.bannerChooseGoods(page, "", orderFields, orderType,isacmust)
                    }
                    "4"->{
                        orderFields=3
                        orderType=0
                        isacmust = 0
                        mViewModel.bannerChooseGoods(page, "", orderFields, orderType,isacmust)
                    }

                }
            }
        })
        binding.includeSearch.tvSearchAction.setOnClickListener {
            page = 1
            // Stored so that later refresh and load-more requests repeat the same search.
            keyword = binding.includeSearch.etInputContent.text.toString()
            mViewModel.bannerChooseGoods(page, keyword, orderFields, orderType,isacmust)
        }
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                // Leaving runs only through the setOnNOCDialogSubmit callback, because
                // setOnDialogSubmit is given an empty action.
                BaseMessageDialog(this, false)
                    .setBackground(BaseMessageDialog.BLUE)
                    .setOnDialogSubmit { }
                    .setMessage("确定要退出吗？\n内容将不被保存")
                    .setSubmitText("继续编辑")
                    .setCancelText("放弃")
                    .setOnNOCDialogSubmit({ onBackPressed() })
                    .show()
            }
            R.id.tv_sure -> {
                // The toast appears when the list is empty or when no item is checked.
                if(mGoodsAdapter.data.size>0) {
                    // Holds only checked items that carry a bean with a non-null goods_id; other
                    // items are skipped silently.
                    var e = ArrayList<ChooseGoodsId>()
                    for (i in 0.until(mGoodsAdapter.data.size)) {
                        Log.e("fhxx","状态--》"+mGoodsAdapter.data[i].isChecked)
                        if (mGoodsAdapter.data[i].isChecked)
                        mGoodsAdapter.data[i].shopBannerChooseGoodsBean?.goods_id?.let { e.add(ChooseGoodsId(it)) }
                    }
                    if (e.isEmpty()) {
                        showToast("请先选择商品")
                        return
                    }

                    // The checked ids are serialized with nulls kept and sent with the group's
                    // title and id taken from the intent extras.
                    mViewModel.groupUpdata(title, id, GsonUtils.toJsonWithNull(e)!!)
                }else{
                    showToast("请先选择商品")
                }
            }

        }
    }
}
