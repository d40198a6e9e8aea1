/*
 * Screen for picking goods: it seeds the view model's set of already-selected SKU ids from three
 * launch extras, shows a list fragment and a search bar, and returns the view model's selected
 * goods when told to close. The search bar's callback stores the keyword and refreshes the view
 * model. The list fragment presumably shares this view model. A bus event named
 * "notify_close_goods_select_up_page" ends the screen, returning the selected goods as JSON under
 * RESULT_DATA_NAME with RESULT_OK.
 */
package com.jaldabex.module.dealer.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.bean.DealerGiftGoodsInfo
import com.jaldabex.module.dealer.databinding.ActivityDealerSelectGoodsBinding
import com.jaldabex.module.dealer.fragment.DealerSelectDkGoodsListFragment
import com.jaldabex.module.dealer.viewmodel.DealerSearchGoodsViewModel
import com.valvoza.shuzhigyl.bean.DealerGoods
import com.valvoza.shuzhigyl.dealer.holder.DealerSearchTopHolder
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 选择商品页面
 *
 */
class DealerSelectDkGoodsActivity :
    BaseMVVMActivity<DealerSearchGoodsViewModel, ActivityDealerSelectGoodsBinding>() {


    override val isMainStatus: Boolean = true
    /**
     * Koin builds the view model with the "type" extra as its parameter; a missing extra yields 0.
     */
    override val mViewModel: DealerSearchGoodsViewModel by viewModel {
        parametersOf(this@DealerSelectDkGoodsActivity.intent.getIntExtra("type", 0))
    }
    override val binding: ActivityDealerSelectGoodsBinding by lazy {
        // Reflection calls the binding's static inflate(LayoutInflater). The call is lazy, so it
        // runs on first access.
        ActivityDealerSelectGoodsBinding::class.java.getMethod(
            "inflate", LayoutInflater::class.java
        ).invoke(null, layoutInflater) as ActivityDealerSelectGoodsBinding
    }

    var currenFragment: DealerSelectDkGoodsListFragment? = null
    private var searchHolder: DealerSearchTopHolder? = null

    override fun initData() {
        super.initData()
        // 已选中的sku id，用于列表中标记已选状态
        intent?.getStringExtra("goods_sku_id")?.run {
            // A value such as "12,34" adds "12" and "34" to the selected ids.
            val split = split(",")
            mViewModel.selectGoodsSkuId.addAll(split)
        }
        intent?.getStringExtra("act_info")?.run {
            GsonUtils.fromJsonArray(this, DealerGiftGoodsInfo::class.java)?.apply {
                forEach {
                    // Each entry must carry a non-null gift_goods_sku_id, or the !! throws a
                    // NullPointerException while the screen starts.
                    mViewModel.selectGoodsSkuId.add(it.gift_goods_sku_id!!)
                }
            }
        }

        intent?.getStringExtra("goods_list")?.run {
            GsonUtils.fromJsonArray(this, DealerGoods::class.java)?.apply {
                forEach {
                    // Each goods entry also needs a non-null goods_sku_id; the ids join those from
                    // the other two extras.
                    mViewModel.selectGoodsSkuId.add(it.goods_sku_id!!)
                }
            }
        }
        mViewModel.tag_index = intent?.getIntExtra("tag_index", 0) ?: 0
    }

    override fun initView() {
        super.initView()
        initSearchHolder()
        // The search holder is attached first; the list fragment then replaces whatever is in
        // fragment_main.
        currenFragment = DealerSelectDkGoodsListFragment.getInstance()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_main, currenFragment!!)
            .commit()

    }

    private fun initSearchHolder() {
        // Each search submits the new keyword and reloads the list from the view model.
        searchHolder = DealerSearchTopHolder(this) {
            mViewModel.keyword = it
            mViewModel.onRefresh()
        }
        binding.flSearchTop.addView(searchHolder!!.rootView)
        searchHolder!!.setData("请输入产品名称搜索")
    }


    override fun initListener() {
        super.initListener()
        // 收到关闭通知时，把已选商品返回给上一页
        LiveEventBus.get<Any>("notify_close_goods_select_up_page").observe(this) {
            // The observer is tied to this activity's lifecycle. It returns selectGoodsList, not
            // the id set seeded in initData.
            val intent = Intent().apply {
                putExtra(RESULT_DATA_NAME, GsonUtils.toJsonWithNull(mViewModel.selectGoodsList));
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    companion object {
        /**
         * 返回数据key
         */
        const val RESULT_DATA_NAME = "select_bean"

        /**
         * 进入页面
         */
        fun goHere(
            type: Int,
            laucher: ActivityResultLauncher<Intent>,
            goods_sku_id: String? = null,
            act_info: List<DealerGiftGoodsInfo>? = null,
            goods_list: List<DealerGoods>? = null,
            tag_index: Int = 0
        ) {
            // The keys must match those read in initData. Both lists go in as JSON text so that
            // initData can parse them back with GsonUtils.
            val bundle = Bundle().apply {
                putInt("type", type)
                putInt("tag_index", tag_index)
                putString("goods_sku_id", goods_sku_id)
                putString("goods_list", GsonUtils.toJsonWithNull(goods_list))
                putString("act_info", GsonUtils.toJsonWithNull(act_info))
            }
            UIUtilsSl.startActivityForResult(
                laucher, DealerSelectDkGoodsActivity::class.java, bundle
            )
        }

        /**
         * The caller's bundle is passed on unchanged, so it must use the same keys that initData
         * reads.
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>, bundle: Bundle) {
            UIUtilsSl.startActivityForResult(
                laucher, DealerSelectDkGoodsActivity::class.java, bundle
            )
        }
    }
}
