/*
 * Lets the user pick goods for a shop furnish activity and returns the picks as JSON to the
 * launching screen. goHere serialises the caller's current selection into the "chooseId" extra,
 * and initData reads it back into chooseId. Each goods page delivered through the view model's
 * chooseGoodsList is wrapped with a checked flag taken from chooseId. Search text and sort filters
 * reset page to 1, clear mList and request again. Tapping the title's other button sends chooseId
 * back with RESULT_OK, and isChange decides whether leaving shows a discard prompt.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.SimpleItemAnimator
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.adapter.ShopGoodsAdapter
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.databinding.StoremgActivityShopFurnishActivityChoseGoodsBinding
import com.jaldabex.module.storemg.utils.DataUtils
import com.jaldabex.module.storemg.viewmodel.ShopPosterActivityViewModel
import com.jaldabex.module.storemg.weight.FliterSortView
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.LogUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * @description: 选择商品
 */
class ShopFurnishActivityChoseGoodsActivity : BaseMVVMActivity<ShopPosterActivityViewModel, StoremgActivityShopFurnishActivityChoseGoodsBinding>() {

    override val binding: StoremgActivityShopFurnishActivityChoseGoodsBinding by lazy { StoremgActivityShopFurnishActivityChoseGoodsBinding.inflate(layoutInflater) }

    override val mViewModel: ShopPosterActivityViewModel by viewModel()

    /**
     * Built lazily, so the listener reads mViewModel and chooseId only when a click happens, after
     * initData has filled chooseId.
     */
    private val goodsAdapter: ShopGoodsAdapter by lazy {
        ShopGoodsAdapter(R.layout.storemg_item_goods, false, true, false, 1).apply {
            addChildClickViewIds(R.id.iv_status)

            setOnItemChildClickListener() { adapter, view, position ->

                if (view.id == R.id.iv_status) {
                    // Once set, this flag stays true for the rest of the screen, so
                    // getBaseBackString keeps returning the discard prompt.
                    mViewModel.isChange = true
                    // The result sent back on confirm is built from chooseId, so what upDateUi
                    // does with this list is what the caller receives.
                    upDateUi(position, chooseId)
                }
            }
        }
    }


    companion object {

        /**
         * Equals the literal key that the title click listener puts on the result intent.
         */
        const val RESULT_DATA_NAME = "select_bean"

        fun goHere(laucher: ActivityResultLauncher<Intent>, mGoodsListCheck: MutableList<EditImageChoseInfo>?) {
            val bundle = Bundle()
            // A null list is still written, because toJsonWithNull is used instead of toJson.
            bundle.putString("chooseId", GsonUtils.toJsonWithNull(mGoodsListCheck))
            UIUtilsSl.startActivityForResult(laucher, ShopFurnishActivityChoseGoodsActivity::class.java, bundle)
        }
    }

    /**
     * Stays -1 until initData sets it to 1; the filter cases 0 to 4 then switch it between 1 and
     * 2.
     */
    var orderFields = -1

    var orderType = -1

    var page = 1

    /**
     * Holds the current selection shared by the adapter callback, the list observer and the result
     * intent.
     */
    var chooseId: ArrayList<EditImageChoseInfo> = ArrayList()

    override fun initData() {
        super.initData()
        chooseId.clear()
        // If the extra is missing or does not parse to a list, nothing is added and the selection
        // starts empty.
        GsonUtils.fromJsonArray(intent.getStringExtra("chooseId"), EditImageChoseInfo::class.java)?.also {
            chooseId.addAll(it)
        }
        orderFields = 1
        orderType = 1
    }

    override fun initView() {

        with(binding) {

            filterView.setData(DataUtils.getGroupFilter())

            (rvGoods.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            rvGoods.adapter = goodsAdapter
        }

        mViewModel.apply {
            chooseGoodsList.observe(this@ShopFurnishActivityChoseGoodsActivity) { info ->
                mViewModel.mList.clear()
                // An item is checked when any entry in chooseId has the same goods_id. For
                // example, with chooseId holding goods 5 and 9, a page holding goods 5 and 7 marks
                // only 5 as checked.
                info?.forEach {
                    var isCheck = false

                    //获取选中的状态
                    chooseId.forEach {info ->

                        if (info.shopBannerChooseGoodsBean?.goods_id != it.goods_id) return@forEach

                        isCheck = true

                        return@forEach
                    }

                    mViewModel.mList.add(EditImageChoseInfo(shopBannerChooseGoodsBean = it, isChecked = isCheck))
                }

                goodsAdapter.setList(mViewModel.mList)
            }
        }
    }

    override fun initListener() {

        binding.apply {

            dstTitle.setOtherOnClickListener {
                val intent = Intent()
                // Only chooseId is returned; the items of mList are not sent back.
                intent.putExtra("select_bean", GsonUtils.toJson(chooseId))
                setResult(RESULT_OK, intent)
                finish()

            }

            // Only this path passes the typed keyword; the filter calls below always search with
            // an empty string.
            dstSearch.startSarch = { search ->

                page = 1
                mViewModel.mList.clear()

                mViewModel.bannerChooseGoods(page, search, orderFields, orderType, 0)
            }

            filterView.setOnShoppingClickListener(object : FliterSortView.IChoseResultListener {
                override fun choseResult(s: String) {
                    LogUtils.e("ShopBannerChoseGoodsActivity", " setOnShoppingClickListener :" + s + " ")
                    page = 1
                    mViewModel.mList.clear()
                    // Filter values other than "0" to "4" only reset the page and clear mList,
                    // without requesting new data.
                    when (s) {
                        "0" -> {
                            orderFields = 1
                            orderType = 1
                            // Cases 0 to 2 call bannerChooseGoodss, while cases 3 and 4 call
                            // bannerChooseGoods with a last argument of 1.
                            mViewModel.bannerChooseGoodss(page, "", orderFields, orderType)

                        }

                        "1" -> {
                            orderFields = 2
                            orderType = 1
                            mViewModel.bannerChooseGoodss(page, "", orderFields, orderType)
                        }

                        "2" -> {
                            orderFields = 2
                            orderType = 0
                            mViewModel.bannerChooseGoodss(page, "", orderFields, orderType)
                        }

                        "3" -> {
                            orderFields = 1
                            orderType = 1
                            mViewModel.bannerChooseGoods(page, "", orderFields, orderType, 1)
                        }

                        "4" -> {
                            orderFields = 1
                            orderType = 0
                            mViewModel.bannerChooseGoods(page, "", orderFields, orderType, 1)
                        }

                    }
                }

            })
        }

        // The first load uses page 1, no keyword, the 1/1 order set in initData and a last
        // argument of 0, the same as a search.
        mViewModel.bannerChooseGoods(page, "", orderFields, orderType, 0)
    }

    override fun getBaseBackString(): String? {
        // The prompt asks the user to confirm leaving because the content will not be saved; it is
        // used only after a selection was toggled, otherwise the base class decides.
        if (mViewModel.isChange) return "确定要退出吗？\n内容将不被保存"
        return super.getBaseBackString()
    }

    override fun getBackOkStr(): String {
        return "放弃"
    }

    override fun getBackCancleStr(): String {
        return "继续编辑"
    }

}
