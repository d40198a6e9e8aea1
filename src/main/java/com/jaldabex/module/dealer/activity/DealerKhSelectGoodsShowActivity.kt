/*
 * Shows the goods a user has already picked, split into a store-goods tab and a promotion-goods
 * tab, and returns both lists to the caller once they pass validation. goHere writes both lists
 * into the launch bundle as JSON. initData parses them into the view model's two selection lists.
 * initView then builds the title, the search bar, the two-page pager and the confirm button. The
 * search bar sends its keyword to the fragment on the selected tab, and confirm sends both lists
 * back as JSON with RESULT_OK.
 */
package com.jaldabex.module.dealer.activity

import tools.shenle.slbaseandroid.baseall.getExtra
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ItemTabTextBinding
import com.jaldabex.library.base.view.DealerSubmitText
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.bean.DealerKhSkuInfo
import com.jaldabex.module.dealer.databinding.ActivityDealerBaseTabBinding
import com.jaldabex.module.dealer.fragment.DealerKhSelectGoodsShowFragment
import com.jaldabex.module.dealer.viewmodel.DealerKhSearchAllGoodsViewModel
import com.valvoza.shuzhigyl.dealer.holder.DealerSearchTopHolder
import org.koin.androidx.viewmodel.ext.android.getViewModel
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerKhSelectGoodsShowActivity : BaseMVVMActivity<DealerKhSearchAllGoodsViewModel,ActivityDealerBaseTabBinding>() {


    override val isMainStatus: Boolean = true

    /**
     * The RESULT_DATA_* names are the keys the caller reads from the Intent returned by the
     * confirm button.
     */
    companion object {
        const val RESULT_DATA_NAME = "select_bean"
        const val RESULT_DATA_TG_NAME = "select_bean_tg"
        const val RESULT_DATA_IS_FINISH = "select_bean_is_finish"
        /**
         * The type argument is stored under "type". A value of "3" opens the promotion tab first,
         * and any other value, including null, opens the store tab.
         */
        fun goHere(
            laucher: ActivityResultLauncher<Intent>,
            goods_list: List<DealerKhSkuInfo>? = null,
            goods_tg_list: List<DealerKhSkuInfo>? = null,
            type: String? = null
        ) {
            val bundle = Bundle()
            bundle.putString("goods_list", GsonUtils.toJsonWithNull(goods_list))
            bundle.putString("goods_tg_list", GsonUtils.toJsonWithNull(goods_tg_list))
            bundle.putString("type", type)
            UIUtilsSl.startActivityForResult(
                laucher,
                DealerKhSelectGoodsShowActivity::class.java,
                bundle
            )
        }
    }
    override val binding: ActivityDealerBaseTabBinding by lazy { ActivityDealerBaseTabBinding.inflate(layoutInflater)
    }
    override val mViewModel: DealerKhSearchAllGoodsViewModel by lazy { getViewModel() }

    val type by getExtra<String>("type")

    /**
     * Parsed items are appended to the view model's lists. An absent extra or a null parse result
     * adds nothing.
     */
    override fun initData() {
        super.initData()
        intent.getStringExtra("goods_list")?.let {
            val list = GsonUtils.fromJsonArray(it, DealerKhSkuInfo::class.java)
            list?.let {
                for (bean in list) {
                    mViewModel.selectGoodsList.add(bean)
                }
            }
        }
        intent.getStringExtra("goods_tg_list")?.let {
            val list = GsonUtils.fromJsonArray(it, DealerKhSkuInfo::class.java)
            list?.let {
                for (bean in list) {
                    mViewModel.selectGoodsTgList.add(bean)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        binding.tvTitleTop.text = "已选择商品"
        val goText = "编辑"
        // goText is a fixed non-blank string, so this button is always visible. Pressing it goes
        // back without calling setResult.
        binding.tvGo.visibility = if (goText.isNotBlank()) View.VISIBLE else View.GONE
        binding.tvGo.text = goText
        binding.tvGo.setOnClickListener {
            this.onBackPressed()
        }
        initSearchHolder()
        initTabLayout()

        var submitText = DealerSubmitText(mContext!!)
        submitText.dealerName = "确定"
        binding.flBottom.addView(submitText)
        submitText.setOnClickListener {
            // The store list is checked first, and the first failing item ends the check. For each
            // item, isErr is tested before the missing discount. For example, with [A ok, B with
            // no discount, C isErr], the user sees the missing-discount toast for B and tab 0 is
            // selected; C is never checked.
            for (bean in mViewModel.selectGoodsList) {
                if (bean.isErr()) {
                    showToast("您的门店商品折扣力度过大，请单独修改商品折扣在提交")
                    return@setOnClickListener
                }
                if (bean.discount.isNullOrEmpty()) {
                    showToast("有未设置商品折扣的商品，请设置商品折扣后再提交")
                    binding.tabLayoutTop.selectTab(binding.tabLayoutTop.getTabAt(0))
                    return@setOnClickListener
                }
            }

            // The promotion list is only reached if every store item passed. A missing discount
            // here switches to tab 1, while an isErr item shows its toast without changing tabs.
            for (bean in mViewModel.selectGoodsTgList) {
                if (bean.isErr()) {
                    showToast("您的推广带货商品折扣力度过大，请单独修改商品折扣在提交")
                    return@setOnClickListener
                }
                if (bean.discount.isNullOrEmpty()) {
                    showToast("有未设置商品折扣的商品，请设置商品折扣后再提交")
                    binding.tabLayoutTop.selectTab(binding.tabLayoutTop.getTabAt(1))
                    return@setOnClickListener
                }
            }
            // This local intent shadows the activity's launch intent inside the listener.
            var intent = Intent()
            intent.putExtra(RESULT_DATA_NAME, GsonUtils.toJsonWithNull(mViewModel.selectGoodsList))
            intent.putExtra(
                RESULT_DATA_TG_NAME,
                GsonUtils.toJsonWithNull(mViewModel.selectGoodsTgList)
            )
            // The finish flag is only written on this path, after both lists have passed the
            // checks above.
            intent.putExtra(RESULT_DATA_IS_FINISH, true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }

    private var searchHolder: DealerSearchTopHolder? = null
    private fun initSearchHolder() {
        // ViewPager2's FragmentStateAdapter tags the fragments it adds as "f" plus the item id,
        // and the default id is the position. If no fragment with that tag is found, the matching
        // instance from the fragments list is used instead.
        searchHolder = DealerSearchTopHolder(this, startSarch = { key ->
            val position = binding.tabLayoutTop.selectedTabPosition
            val fragment = (supportFragmentManager.findFragmentByTag("f$position") as? DealerKhSelectGoodsShowFragment)
                ?: fragments[position]
            fragment.mViewModel.keyword = key
            fragment.mViewModel.onRefresh()

        })
        binding.flSearchTop.addView(searchHolder!!.rootView)
        searchHolder!!.setData("按照商品名称搜索")
    }

    /**
     * Both fragments are created when the activity is constructed. Index 0 ("2") is the store tab
     * and index 1 ("3") is the promotion tab, which matches the type check at the end of
     * initTabLayout.
     */
    private val fragments = arrayListOf(
        DealerKhSelectGoodsShowFragment.getInstance("2"),
        DealerKhSelectGoodsShowFragment.getInstance("3")
    )

    private val tabTexts = arrayOf("门店商品", "推广带货商品")
    fun initTabLayout() {
        binding.vpMain.adapter = object : FragmentStateAdapter(
            supportFragmentManager,
            lifecycle
        ) {
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView) //增加预加载的数量
                // The view cache is set to the item count, two here, so both pages stay cached
                // once they have been created.
                recyclerView.setItemViewCacheSize(getItemCount())
            }

            override fun getItemCount() = fragments.size

            override fun createFragment(position: Int) = fragments[position]

        }
        binding.vpMain.isUserInputEnabled = true

        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // The third and fourth arguments turn on automatic tab refresh when the adapter changes
        // and turn off smooth scrolling on tab clicks. Each tab gets a custom view inflated from
        // ItemTabTextBinding with fixed colour, size and typeface.
        TabLayoutMediator(
            binding.tabLayoutTop,
            binding.vpMain,
            true,
            false
        ) { tab, position ->
            val tabItemTab = ItemTabTextBinding.inflate(
                LayoutInflater.from(binding.root.context),
                binding.root,
                false,
            )
            tabItemTab.tvTabName.text = tabTexts[position]
            tabItemTab.tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
            tabItemTab.tvTabName.textSize = 14f
            tabItemTab.tvTabName.typeface = Typeface.DEFAULT
            tab.customView = tabItemTab.root

        }.attach()

        // 默认选中指定标签
        binding.tabLayoutTop.selectTab(binding.tabLayoutTop.getTabAt(if (type == "3") 1 else 0))
    }


}
