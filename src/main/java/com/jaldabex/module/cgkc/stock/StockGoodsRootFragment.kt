/*
 * Shows stock goods in one tab per category, either for browsing stock or for picking goods to
 * hand back to the previous screen. Goods passed in as a JSON argument are given to the view model
 * first. Each time the view model's category list changes, the ViewPager2 of
 * StockGoodsListFragment pages and its TabLayout are rebuilt. The search box, classify popup and
 * stock filter popup write keyword, tab index and stock status back into the view model. The add
 * button posts the current selection on the "select_goods" bus and then goes back.
 */
package com.jaldabex.module.cgkc.stock

import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.CgkcGoodsFilterBean
import com.jaldabex.module.cgkc.bean.CgkcGoodsFilterItemBean
import com.jaldabex.module.cgkc.bean.GoodsCateItemBean
import com.jaldabex.module.cgkc.bean.StockGoodsInfoBean
import com.jaldabex.module.cgkc.databinding.FragmentStockGoodsRootBinding
import com.jaldabex.module.cgkc.databinding.ItemTabTextCgkcBinding
import com.jaldabex.module.cgkc.purchase.PurchaseStockViewModel
import com.jaldabex.module.cgkc.stock.holder.CgkcGoodsCateClassifyPopHolder
import com.jaldabex.module.cgkc.stock.holder.StockGoodsFilterPopHolder
import com.jaldabex.module.cgkc.view.CgkcSearchTopView
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 库存商品root类
 */
class StockGoodsRootFragment :
    BaseMVVMFragment<StockGoodsRootViewModel, FragmentStockGoodsRootBinding>() {
    override val mViewModel: StockGoodsRootViewModel by viewModel()
    /**
     * Activity-scoped view model shared with other screens; here only its warehouse id is read,
     * each time a page fragment is created.
     */
    private val viewModel: PurchaseStockViewModel by activityViewModels()
    private val fragments = ArrayList<Fragment>()
    private val args: StockGoodsRootFragmentArgs by navArgs()
    private val isOnlyStockShow: Boolean by lazy {
        args.operationType == CgkcGoodsOperationType.Show
    }
    var goodsFilterPop: StockGoodsFilterPopHolder? = null

    /**
     * Parsed from args.goods once, on first access; a null parse result becomes an empty list, so
     * updateOriginGoods always receives a list.
     */
    val oldeSlectedGoods: ArrayList<StockGoodsInfoBean> by lazy {
        GsonUtils.fromJsonArray(
            args.goods, StockGoodsInfoBean::class.java
        ) ?: arrayListOf()
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentStockGoodsRootBinding {
        return FragmentStockGoodsRootBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        super.initView()
        initSearchHolder()
        // Hands the preselected goods to the view model before the selectedGoods observer below is
        // registered.
        mViewModel.updateOriginGoods(oldeSlectedGoods)
        // Show hides the bottom operation bar and shows the filter button; purchase and refund
        // show the bar with their own count label; any other type lands in else, which sets a
        // count label but no money label.
        when (args.operationType) {
            CgkcGoodsOperationType.Show -> {
                binding.cltOperation.visibility = View.GONE
                binding.tvFilter.visibility = View.VISIBLE
                binding.tvTitleTop.text = "库存商品"
            }

            CgkcGoodsOperationType.PurchaseSelect -> {
                binding.cltOperation.visibility = View.VISIBLE
                binding.tvFilter.visibility = View.GONE
                binding.tvNumberTip.text = "采购数量："
                binding.tvMoneyTip.text = "总计："
                binding.tvTitleTop.text = "添加商品"
            }

            CgkcGoodsOperationType.RefundSelect -> {
                binding.cltOperation.visibility = View.VISIBLE
                binding.tvFilter.visibility = View.GONE
                binding.tvNumberTip.text = "退货数量："
                binding.tvMoneyTip.text = "总计："
                binding.tvTitleTop.text = "添加商品"
            }

            else -> {
                binding.cltOperation.visibility = View.VISIBLE
                binding.tvFilter.visibility = View.GONE
                binding.tvNumberTip.text = "数量："
                binding.tvTitleTop.text = "添加商品"
            }
        }
        // Every new category list rebuilds the whole pager and tab set, so a reload replaces all
        // pages.
        mViewModel.goodsCateList.observe(viewLifecycleOwner) {
            Log.d("StockGoodsRoot", "goodsCateList.observe：${fragments.size}")
            initTabLayout()
        }
        // The money text changes only in the two select modes, while the count always shows
        // selectedGoodsRealInputCount rather than the list size.
        mViewModel.selectedGoods.observe(viewLifecycleOwner) {
            when (args.operationType) {
                CgkcGoodsOperationType.PurchaseSelect, CgkcGoodsOperationType.RefundSelect -> {
                    binding.tvMoney.text = mViewModel.selectedGoodsMoney
                }

                else -> {}
            }
            binding.tvNumber.text = "${mViewModel.selectedGoodsRealInputCount}"
        }
    }

    private fun initSearchHolder() {
        // Clears the container first so it only ever holds one search view.
        binding.fltSearch.removeAllViews()
        val searchView = CgkcSearchTopView(requireContext()).apply {
            // Each search submission passes the entered text to the view model as the keyword.
            startSarch = { mViewModel.updateKeyword(it) }
            hintContent = "请输入商品名称"
        }
        binding.fltSearch.addView(searchView)
    }

    override fun initData() {
        super.initData()
        // Starts the category load; its result reaches the goodsCateList observer and from there
        // initTabLayout.
        mViewModel.goodsCatelist()
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, so coming back from another screen restores the main status bar
        // colour with dark icons.
        ImmersionBar.with(requireActivity()).fitsSystemWindows(true)
            .statusBarColor(R.color.main).statusBarDarkFont(true, 0.2f).init()
    }

    override fun initListener() {
        super.initListener()
        binding.tvClassify.setOnClickListener {
            // The popup is created on first click and reused after that; its callback turns the
            // picked category into a tab index with tabIndexOf and moves the pager there.
            if (classifyPopHolder == null) {
                classifyPopHolder =
                    CgkcGoodsCateClassifyPopHolder(this) { item: GoodsCateItemBean ->
                        binding.vpMain.currentItem = mViewModel.tabIndexOf(item)
                    }
            }
            classifyPopHolder?.apply {
                // The popup gets the current category list every time it opens.
                setData(mViewModel.goodsCateList.value)
                show(this@StockGoodsRootFragment.binding.lltTop)
            }
        }
        binding.tvFilter.setOnClickListener {
            // Created once; its callback writes the picked status, which may be null, into
            // stockStatus.
            if (goodsFilterPop == null) {
                goodsFilterPop =
                    StockGoodsFilterPopHolder(this) { status: Int? ->
                        mViewModel.stockStatus.value = status
                    }
            }
            // The filter options are rebuilt on every open and their checked flags come from
            // stockStatus: with 1, "有库存" is checked and "无库存" is not; with null, neither is
            // checked.
            val list = ArrayList<CgkcGoodsFilterBean>()
            val list1 = ArrayList<CgkcGoodsFilterItemBean>().apply {
                add(
                    CgkcGoodsFilterItemBean(
                        "有库存",
                        1,
                        mViewModel.stockStatus.value == 1 ?: false
                    )
                )
                add(
                    CgkcGoodsFilterItemBean(
                        "无库存", 0,
                        mViewModel.stockStatus.value == 0 ?: false
                    )
                )
            }
            list.add(CgkcGoodsFilterBean(list1, "有无库存"))
            goodsFilterPop?.apply {
                setData(list)
                show(this@StockGoodsRootFragment.binding.lltTop)
            }
        }
        binding.llAdd.setOnClickListener {
            // A null or empty selection only shows a toast, and nothing is posted.
            if (mViewModel.selectedGoods.value.isNullOrEmpty()) {
                showToast("请选择商品")
                return@setOnClickListener
            }
            // Posts the selected list on the "select_goods" channel, then leaves through a back
            // press.
            LiveEventBus.get<Any>("select_goods")
                .post(mViewModel.selectedGoods.value)
            requireActivity().onBackPressed()
        }
    }

    /**
     * These are kept between rebuilds so initTabLayout can detach the old mediator and remove the
     * old callback and listener.
     */
    private var classifyPopHolder: CgkcGoodsCateClassifyPopHolder? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    private var tabLayoutMediator: TabLayoutMediator? = null


    /**
     * Removes the previous mediator, page callback and tab listener first, so repeated rebuilds
     * don't stack handlers. It then installs a new adapter, callback, listener and mediator, and
     * finally reselects the saved tab.
     */
    private fun initTabLayout() {
        tabLayoutMediator?.detach()
        pageChangeCallback?.let { binding.vpMain.unregisterOnPageChangeCallback(it) }
        tabSelectedListener?.let { binding.tabLayoutTop.removeOnTabSelectedListener(it) }
        // The adapter reads goodsCateList each time it is called; a null list gives an item count
        // of 0.
        binding.vpMain.adapter = object : FragmentStateAdapter(
            childFragmentManager, lifecycle
        ) {
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                // Sets the view cache to the page count so page views are cached instead of
                // recycled; for example, 5 categories keep 5 page views.
                recyclerView.setItemViewCacheSize(itemCount)
            }

            override fun getItemCount() = mViewModel.goodsCateList.value?.size ?: 0

            override fun createFragment(position: Int): Fragment {
                // A missing category gives an id of -1 to getInstance.
                val id = mViewModel.goodsCateList.value?.get(position)?.id ?: -1
                val fragment =
                    StockGoodsListFragment.getInstance(id, viewModel.warehouseInfo.value?.warehouse_id, args.operationType)
                return fragment
            }
        }
        pageChangeCallback = object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Stores the current page so the next rebuild can select it again.
                mViewModel.tabPosition.value = position
            }
        }.also { binding.vpMain.registerOnPageChangeCallback(it) }
        binding.vpMain.isUserInputEnabled = true

        //tablayout tab选中监听
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    // Colours the custom tab view; the mediator sets every tab to the unselected
                    // colour when it is created.
                    ItemTabTextCgkcBinding.bind(it).tvTabName.setTextColor(UIUtilsSl.getColor(R.color.main))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    ItemTabTextCgkcBinding.bind(it).tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        }.also { binding.tabLayoutTop.addOnTabSelectedListener(it) }

        //和viewpager2关联
        tabLayoutMediator = TabLayoutMediator(
            binding.tabLayoutTop,
            binding.vpMain,
            true,
            true
        ) { tab, position ->
            val itemTab = ItemTabTextCgkcBinding.inflate(
                LayoutInflater.from(binding.root.context),
                binding.root, false
            )
            // The title comes from tabs, by the same position as goodsCateList.
            itemTab.tvTabName.text = mViewModel.tabs.value?.get(position)
            itemTab.tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
            itemTab.tvTabName.textSize = 14f
            itemTab.tvTabName.typeface = Typeface.DEFAULT
            tab.customView = itemTab.root
        }.also { it.attach() }
        // Restores the saved tab, or the first tab when it is null; getTabAt returns null for an
        // index out of range, and then nothing is selected.
        binding.tabLayoutTop.getTabAt(mViewModel.tabPosition.value ?: 0)?.select()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Calls onDestroyView on each fragment in fragments and empties the list; dropping the
        // popup holders means the next view creates new ones.
        fragments.forEach {
            it.onDestroyView()
        }
        fragments.clear()
        classifyPopHolder = null
        goodsFilterPop = null
    }

}
