/*
 * Runs the goods picking screen for a caller that launched it through goHere with a result
 * launcher. The mode, an index and any goods already chosen arrive as extras. initData loads the
 * chosen goods into the view model's selectGoodsSkuId and selectGoodsList. initView mounts the
 * search bar and the list fragment, and each search writes its keyword into the same view model.
 * The screen closes with RESULT_OK only when the notify_close_goods_select_up_page event arrives,
 * and it returns that list together with the index.
 */
package com.jaldabex.module.dealer.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.bean.DealerGiftGoodsInfo
import com.jaldabex.module.dealer.databinding.ActivityDealerSelectGoodsBinding
import com.jaldabex.module.dealer.fragment.DealerSelectGoodsListFragment
import com.jaldabex.module.dealer.viewmodel.DealerSearchGoodsViewModel
import com.valvoza.shuzhigyl.bean.DealerGoods
import com.valvoza.shuzhigyl.dealer.holder.DealerSearchTopHolder
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 选择商品
 */
class DealerSelectGoodsActivity : BaseMVVMActivity<DealerSearchGoodsViewModel, ActivityDealerSelectGoodsBinding>() {

    /**
     * Mode values passed as the type extra; the view model receives the chosen one as a
     * construction parameter.
     */
    companion object {
        /**
         * 选择商品
         */
        const val TYPE_SELECT_GOODS = 0

        /**
         * 选择赠品
         */
        const val TYPE_SELECT_GIFT = 1

        /**
         * 满赠 选择赠品
         */
        const val TYPE_SELECT_GOODS_MZE = 2

        /**
         * 赠物管理 ，赠品活动中的商品动态编辑
         */
        const val TYPE_SELECT_GIFT_ACT = 3

        const val TYPE_SELECT_PT_GOODS = 4

        /**
         * 结果对象
         */
        const val RESULT_DATA_NAME = "select_bean"
        /**
         * Result key for the tag_index given at launch, returned unchanged beside the selection.
         */
        const val RESULT_DATA_INDEX = "tag_index"

        /**
         *
         * @param type 类型 0 选择商品列表 1，选择赠品列表 2 满赠的赠品 3，已有赠品列表编辑（和 1 对应）
         * @param act_info 满赠用的赠品列表
         * @param goods_list 已选商品 赠品
         */
        fun goHere(
            type: Int,
            laucher: ActivityResultLauncher<Intent>,
            act_info: MutableList<DealerGiftGoodsInfo>? = null,
            goods_list: MutableList<DealerGoods>? = null,
            tag_index: Int = 0
        ) {
            // Both lists travel as JSON strings, which initData parses back with their element
            // types.
            val bundle = Bundle().apply {
                putInt("type", type)
                putInt("tag_index", tag_index)
                putString("goods_list", GsonUtils.toJsonWithNull(goods_list))
                putString("act_info", GsonUtils.toJsonWithNull(act_info))
            }
            UIUtilsSl.startActivityForResult(laucher, DealerSelectGoodsActivity::class.java, bundle)
        }
    }

    var currenFragment: DealerSelectGoodsListFragment? = null
    override val isMainStatus: Boolean = true

    override val binding by lazy {
        ActivityDealerSelectGoodsBinding.inflate(
            layoutInflater
        )
    }

    /**
     * Koin receives the launch type as a parameter, or 0 (TYPE_SELECT_GOODS) if the extra is
     * absent.
     */
    override val mViewModel by viewModel<DealerSearchGoodsViewModel> {
        parametersOf(intent.getIntExtra("type", 0))
    }

    private var searchHolder: DealerSearchTopHolder? = null

    override fun initData() {
        super.initData()

        // Gift entries add gift_goods_sku_id to the ids but add their nested gift_info to the
        // list, so an entry without gift_info is selected by id only: two entries, one lacking
        // gift_info, give two ids and one list item.
        intent.getStringExtra("act_info")?.let {
            val glist: ArrayList<DealerGiftGoodsInfo>? = GsonUtils.fromJsonArray(it, DealerGiftGoodsInfo::class.java)
            glist?.forEach { g ->
                mViewModel.selectGoodsSkuId.add(g.gift_goods_sku_id!!)
                g.gift_info?.apply {
                    mViewModel.selectGoodsList.add(this)
                }
            }
        }

        intent.getStringExtra("goods_list")?.let {
            val glist: ArrayList<DealerGoods>? = GsonUtils.fromJsonArray(it, DealerGoods::class.java)
            glist?.forEach { g ->
                mViewModel.selectGoodsSkuId.add(g.goods_sku_id!!)
                mViewModel.selectGoodsList.add(g)
            }
        }

        val tag = intent.getIntExtra("tag_index", 0)
        mViewModel.tag_index = tag

    }

    override fun initView() {
        super.initView()
        initSearchHolder()
        currenFragment = DealerSelectGoodsListFragment.getInstance()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_main, currenFragment!!)
            .commit()
    }

    private fun initSearchHolder() {
        // Each search sets the keyword before calling onRefresh, so the refresh is requested only
        // after the new term is stored.
        searchHolder = DealerSearchTopHolder(this, startSarch = {
            mViewModel.keyword = it
            mViewModel.onRefresh()
        })
        binding.flSearchTop.addView(searchHolder!!.rootView)
        searchHolder!!.setData("按照商品名称搜索")
    }

    override fun initListener() {
        super.initListener()
        // 确认页提交后回传已选商品并关闭
        LiveEventBus.get<Any>("notify_close_goods_select_up_page").observe(this) {
            val intent = Intent()
            // The event payload is ignored; the result is whatever selectGoodsList holds at the
            // moment the event arrives.
            intent.putExtra(RESULT_DATA_NAME, GsonUtils.toJsonWithNull(mViewModel.selectGoodsList))
            intent.putExtra(RESULT_DATA_INDEX, mViewModel.tag_index)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
