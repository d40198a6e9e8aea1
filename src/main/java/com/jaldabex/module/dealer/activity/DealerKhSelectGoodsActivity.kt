/*
 * Lets the user pick goods on two tabs, each a DealerKhSelectGoodsListFragment built with type "2"
 * or "3", while the chosen items live in two lists on the shared view model. The goods_list extra
 * is split into those lists when the screen starts. The search bar sends its keyword to the
 * fragment on the current tab. When a launched screen returns a result, both lists are replaced
 * with its contents, and this screen may finish and pass that result back to its own caller.
 */
package com.jaldabex.module.dealer.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ItemTabTextBinding
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.bean.DealerKhSkuInfo
import com.jaldabex.module.dealer.databinding.ActivityDealerBaseTabBinding
import com.jaldabex.module.dealer.fragment.DealerKhSelectGoodsListFragment
import com.jaldabex.module.dealer.viewmodel.DealerKhSearchAllGoodsViewModel
import com.valvoza.shuzhigyl.dealer.holder.DealerSearchTopHolder
import org.koin.androidx.viewmodel.ext.android.getViewModel
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerKhSelectGoodsActivity : BaseMVVMActivity<DealerKhSearchAllGoodsViewModel, ActivityDealerBaseTabBinding>() {
    private val viewBinding by lazy { ActivityDealerBaseTabBinding.inflate(layoutInflater) }
    override val binding: ActivityDealerBaseTabBinding
        get() = viewBinding
    /**
     * Resolved through Koin on first access and then reused, so the base class and the search
     * callback read the same instance.
     */
    private val viewModelInstance: DealerKhSearchAllGoodsViewModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { getViewModel<DealerKhSearchAllGoodsViewModel>() }
    override val mViewModel: DealerKhSearchAllGoodsViewModel
        get() = viewModelInstance
    private var searchHolder: DealerSearchTopHolder? = null
    /**
     * Index order must match tabTexts: position 0 is type "2" and position 1 is type "3".
     */
    private val fragments = arrayListOf(
        DealerKhSelectGoodsListFragment.getInstance("2"),
        DealerKhSelectGoodsListFragment.getInstance("3"))
    override val isMainStatus: Boolean = true
    override fun initData() {
        super.initData()
        //初始化一下数据
        intent.getStringExtra("goods_list")?.let {
            GsonUtils.fromJsonArray(it, DealerKhSkuInfo::class.java)?.let { list ->
                for (item in list){
                    if (item.is_distribution == "1"){
                        mViewModel.selectGoodsTgList.add(item)
                    }else{
                        mViewModel.selectGoodsList.add(item)
                    }
                }
            }
        }
    }
    override fun getBaseBackString(): String? {
        // The exit prompt is shown only when the view model marks the selection as changed.
        // Otherwise the base class's text is used.
        if (mViewModel.isChange){
            return "还没有保存商品，确定要退出吗？"
        }
        return super.getBaseBackString()
    }
    override fun initView() {
        super.initView()
        binding.tvTitleTop.text = "选择商品"
        initSearchHolder()
        initTabLayout()
    }

    private fun initSearchHolder() {
        //搜索
        searchHolder = DealerSearchTopHolder(this) {
            var index = binding.tabLayoutTop.selectedTabPosition
            // FragmentStateAdapter tags attached fragments "f" plus the item id, and the default
            // id equals the position. This lookup finds the live instance, which after recreation
            // may not be the one in fragments.
            val fragment = (supportFragmentManager.findFragmentByTag("f$index") as? DealerKhSelectGoodsListFragment)
                ?: fragments[index]
            fragment.mViewModel.keyword= it
            fragment.mViewModel.onRefresh()
        }
        // The holder was assigned just above, so the non-null assertion holds here.
        binding.flSearchTop.addView(searchHolder!!.rootView)
        searchHolder!!.setData("按照商品名称搜索")
    }

    private val tabTexts = arrayOf("门店商品","推广带货商品")
    fun initTabLayout(){
        //实例化页面适配器
        binding.vpMain.adapter = object : FragmentStateAdapter(supportFragmentManager,lifecycle) {
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                // A cache as large as the item count (two) keeps both pages' views alive instead
                // of recycling them on a swipe.
                recyclerView.setItemViewCacheSize(itemCount)
            }
            override fun getItemCount(): Int {
                return fragments.size
            }
            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }

        //页面设置
        binding.vpMain.isUserInputEnabled = true

        //添加页面切换监听
        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // The mediator is created with autoRefresh true and smoothScroll false. Each tab gets a
        // custom text view whose label comes from tabTexts at the same position.
        TabLayoutMediator(binding.tabLayoutTop, binding.vpMain, true,false){tab, position ->
            val itemTabText = ItemTabTextBinding.inflate(LayoutInflater.from(binding.root.context), binding.root, false)
                .apply {
                tvTabName.text = tabTexts[position]
                tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                tvTabName.textSize = 14f
                tvTabName.typeface = Typeface.DEFAULT
            }
            tab.customView = itemTabText.root
        }.attach()


    }

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity is started. The launcher is public so other code can start the selection screen
     * through it.
     */
    val  requestAllLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            // Both lists are cleared first, so the returned extras fully replace the selection.
            // Here items are sorted by extra key, select_bean or select_bean_tg, not by
            // is_distribution.
            mViewModel.selectGoodsList.clear()
            mViewModel.selectGoodsTgList.clear()
            it.data?.getStringExtra("select_bean")?.let {
                GsonUtils.fromJsonArray(it, DealerKhSkuInfo::class.java)?.let { list ->
                    for (item in list){
                        mViewModel.selectGoodsList.add(item)
                    }
                }
            }
            it.data?.getStringExtra("select_bean_tg")?.let {
                GsonUtils.fromJsonArray(it, DealerKhSkuInfo::class.java)?.let { list ->
                    for (item in list){
                        mViewModel.selectGoodsTgList.add(item)
                    }
                }
            }

            // The screen finishes only when the flag is true and at least one list is non-empty.
            // The child's Intent is forwarded unchanged as this screen's result.
            if (it.data?.getBooleanExtra("select_bean_is_finish",false) == true && (mViewModel.selectGoodsList.isNotEmpty() || mViewModel.selectGoodsTgList.isNotEmpty()) ){
                setResult(Activity.RESULT_OK,it.data)
                finish()
            }
        }
    }


    companion object {
        /**
         * The list is serialized to JSON under goods_list and the screen is started through the
         * caller's launcher, so the result goes back to that caller.
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>, goods_list: List<DealerKhSkuInfo>? = null) {
            val bundle = Bundle()
            bundle.putString("goods_list",GsonUtils.toJsonWithNull(goods_list))
            UIUtilsSl.startActivityForResult(laucher, DealerKhSelectGoodsActivity::class.java, bundle)

        }
    }
}
