/*
 * Lets the user pick one goods item and opens for a result through an ActivityResultLauncher.
 * goHere packs type, an optional goods_sku_id and type_s into the extras. The view model is built
 * from type, and initData copies type_s and any preselected sku id into it. initView hosts the
 * list fragment and the search bar. Search keywords and top-tab choices both write into the same
 * view model (keyword or order) and then call onRefresh; the tabs are visible only when type is 4.
 */
package com.jaldabex.module.dealer.activity

import android.graphics.Typeface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import com.google.android.material.tabs.TabLayout
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.databinding.ActivityDealerSingleSelectGoodsBinding
import com.jaldabex.module.dealer.fragment.DealerSingleSelectGoodsListFragment
import com.jaldabex.module.dealer.viewmodel.DealerSearchGoodsViewModel
import com.valvoza.shuzhigyl.dealer.holder.DealerSearchTopHolder
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/*
选择一个指定的商品
1、如果传入的 商品id不为空，则预先选中该商品
 */
class DealerSingleSelectGoodsActivity :
    BaseMVVMActivity<DealerSearchGoodsViewModel, ActivityDealerSingleSelectGoodsBinding>() {

    override val isMainStatus: Boolean = true

    override val binding: ActivityDealerSingleSelectGoodsBinding by viewBinding<ActivityDealerSingleSelectGoodsBinding>()

    /**
     * A missing "type" extra defaults to 0. The value is handed to Koin as the view model
     * parameter, and initView later compares mViewModel.type with 4.
     */
    override val mViewModel: DealerSearchGoodsViewModel by viewModel { parametersOf(intent.getIntExtra("type", 0)) }

    private var searchHolder: DealerSearchTopHolder? = null

    /**
     * Holds the position of the last selected tab so that choosing the same position does not
     * reload. It starts at 0, matching the default selection of tab 0, so that first selection
     * sets no order and starts no refresh.
     */
    var currentIndex = 0
    private val tabTexts = arrayOf(
        "综合",
        "销售",
        "促销"
    )

    companion object {
        const val RESULT_DATA_NAME = "select_bean"

        fun goHere(
            type: Int = 0,
            laucher: ActivityResultLauncher<Intent>,
            goods_sku_id: String? = null,
            type_s: String? = null
        ) {
            val extras = Bundle()
            extras.putInt("type", type)
            extras.putString("goods_sku_id", goods_sku_id)
            extras.putString("type_s", type_s)
            // goods_sku_id and type_s may be null; initData treats a null sku id as "nothing
            // preselected".
            UIUtilsSl.startActivityForResult(laucher, DealerSingleSelectGoodsActivity::class.java, extras)
        }
    }
    override fun initData() {
        super.initData()
        mViewModel.type_s = intent.getStringExtra("type_s")
        val stringExtra = intent.getStringExtra("goods_sku_id")
        if (stringExtra != null) {
            // Preselects the passed goods by adding its sku id to the view model's selection
            // before any list is shown.
            mViewModel.selectGoodsSkuId.add(stringExtra)
        }
    }

    override fun initView() {
        super.initView()
        // For any type other than 4 the tab row is hidden, but initListener still builds it and
        // selects tab 0.
        binding.tabLayoutTop.visibility = if (mViewModel.type == 4) View.VISIBLE else View.GONE
        initSearchHolder()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_main, DealerSingleSelectGoodsListFragment())
            .commit()
    }

    private fun initSearchHolder() {
        searchHolder = DealerSearchTopHolder(this) { keyword ->
            mViewModel.keyword = keyword
            mViewModel.onRefresh()
        }
        // searchHolder was assigned just above, so both non-null assertions hold at this point.
        binding.flSearchTop.addView(searchHolder!!.rootView)
        searchHolder!!.setData("按照商品名称搜索")
    }

    override fun initListener() {
        super.initListener()

        initTopTabLayout()
    }

    /**
     * 头部 tab
     */
    fun initTopTabLayout() {
        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Child 1 of the tab view is styled as the label TextView. When that child is
                // absent, getChildAt returns null and the styling is skipped.
                val tabViewChildAtSecond = tab.view.getChildAt(1)
                val textView = tabViewChildAtSecond as TextView?

                if (textView != null) {
                    textView!!.setTextColor(UIUtilsSl.getColor(R.color.main))
                    textView!!.setTextSize(16f)
                    textView!!.typeface = Typeface.DEFAULT_BOLD
                }

                if (currentIndex != tab.position) {
                    // The order sent is the 1-based tab position: tab 0 "综合" gives "1", tab 2 "促销"
                    // gives "3".
                    mViewModel.order = (tab.position + 1).toString()
                    mViewModel.onRefresh()
                }

                currentIndex = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabViewChildAtSecond = tab.view.getChildAt(1)
                val textView = tabViewChildAtSecond as TextView?

                if (textView != null) {
                    textView!!.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                    textView!!.setTextSize(14f)
                    textView!!.typeface = Typeface.DEFAULT
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        for (text in tabTexts) {
            val tab = binding.tabLayoutTop.newTab()
            tab.setText(text)
            tab.view.setPadding(
                UIUtilsSl.dip2px(15),
                0,
                UIUtilsSl.dip2px(15),
                0
            )

            val tabViewChildAtSecond = tab.view.getChildAt(1)
            val textView = tabViewChildAtSecond as TextView?

            if (textView != null) {
                textView!!.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                textView!!.setTextSize(14f)
                textView!!.typeface = Typeface.DEFAULT
            }

            // Tabs are added unselected, so the listener first fires on the explicit selection of
            // tab 0 that follows, which applies the bold selected style.
            binding.tabLayoutTop.addTab(tab, false)
        }
        //默认选中 第一个
        binding.tabLayoutTop.selectTab(binding.tabLayoutTop.getTabAt(0))
    }

}
