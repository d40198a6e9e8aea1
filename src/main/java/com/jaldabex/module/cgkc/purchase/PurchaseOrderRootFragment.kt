/*
 * Shows a purchase-order or return-order list screen: a title, a row of search-condition chips,
 * and a ViewPager2 of PurchaseOrderListFragment pages with matching tabs. The navigation argument
 * chooses the title and tab labels, and it is also passed to the ViewModel that Koin builds.
 * initView fills the tab and page lists before initTabLayout creates the pager adapter and
 * mediator. It also observes the ViewModel's search criteria to redraw the chips. Criteria changes
 * from LiveEventBus or the cancel button go to the ViewModel, and the search icon opens the search
 * screen with the current criteria as JSON.
 */
package com.jaldabex.module.cgkc.purchase

import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.FragmentPurchaseOrderRootBinding
import com.jaldabex.module.cgkc.databinding.ItemTabTextCgkcBinding
import com.jaldabex.module.cgkc.util.safeNavigate
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class PurchaseOrderRootFragment :
    BaseMVVMFragment<PurchaseOrderViewModel, FragmentPurchaseOrderRootBinding>() {

    /**
     * Koin builds the ViewModel with createOrderType as its parameter, so the first access to
     * mViewModel also reads the navigation arguments.
     */
    override val mViewModel: PurchaseOrderViewModel by viewModel { parametersOf(createOrderType) }

    /**
     * These lists belong to the fragment instance, not to its view. initView empties and refills
     * them each time the view is rebuilt, so the pager gets page instances it has not added yet.
     */
    internal val fragments = ArrayList<Fragment>()

    private val tabs = ArrayList<String>()

    private val args: PurchaseOrderRootFragmentArgs by navArgs()

    val createOrderType: CreateOrderType by lazy { args.createOrderType }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPurchaseOrderRootBinding {
        return FragmentPurchaseOrderRootBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        super.initView()
        tabs.clear()
        fragments.clear()
        // Purchase and Refund each get four pages, built with -1, 3, 4 and 5 in that order, with
        // tab labels at the same indexes. Any other type leaves both lists empty, so the pager has
        // no pages and the title is not set here.
        when (args.createOrderType) {

            CreateOrderType.Purchase -> {
                binding.tvTitleName.text = "采购单列表"
                if (fragments.isEmpty()) {
                    tabs.addAll(arrayListOf("全部", "待入库", "部分入库", "全部入库"));
                    fragments.add(PurchaseOrderListFragment.getInstance(-1))
                    fragments.add(PurchaseOrderListFragment.getInstance(3))
                    fragments.add(PurchaseOrderListFragment.getInstance(4))
                    fragments.add(PurchaseOrderListFragment.getInstance(5))
                }
            }

            CreateOrderType.Refund -> {
                binding.tvTitleName.text = "退货单列表"
                if (fragments.isEmpty()) {
                    tabs.addAll(arrayListOf("全部", "待出库", "部分出库", "全部出库"));
                    fragments.add(PurchaseOrderListFragment.getInstance(-1))
                    fragments.add(PurchaseOrderListFragment.getInstance(3))
                    fragments.add(PurchaseOrderListFragment.getInstance(4))
                    fragments.add(PurchaseOrderListFragment.getInstance(5))
                }
            }
            else -> {}
        }
        initTabLayout()

        // This observer is tied to the view lifecycle, so each rebuilt view gets its own observer.
        // Each change clears the chip row and adds one TextView per map entry, shown as key:value;
        // a two-entry map gives two chips. A null or empty map hides the search bar instead.
        mViewModel.searchCriteria.observe(viewLifecycleOwner) {
            val map = mViewModel.searchCriteria.value?.showSearchData()
            if (map!=null && map.isNotEmpty()) {
                binding.cltSearch.setVisibility(View.VISIBLE)
                binding.lltSearch.removeAllViews()
                for (entry in map.entries) {
                    val textView = TextView(requireContext())
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    layoutParams.marginEnd = UIUtilsSl.dip2px(4f)
                    textView.layoutParams = layoutParams
                    textView.setPadding(UIUtilsSl.dip2px(9f),0,UIUtilsSl.dip2px(9f),0)
                    textView.gravity = Gravity.CENTER_VERTICAL
                    textView.setBackgroundResource(R.drawable.cgkc_shape_solid_f6f6f6_c5)
                    textView.text = "${entry.key}:${entry.value}"
                    binding.lltSearch.addView(textView)
                }
            }else{
                binding.cltSearch.setVisibility(View.GONE)
            }
        }
    }

    /**
     * The status bar style is applied on every resume, so it is restored after another screen
     * changes it.
     */
    override fun onResume() {
        super.onResume()
        ImmersionBar.with(requireActivity())
            .fitsSystemWindows(true)
            .statusBarColor(R.color.main)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    override fun initListener() {
        super.initListener()
        binding.tvCancel.setOnClickListener {
            mViewModel.resetSearchCriteria()
        }
        binding.cltBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.ivSearch.setOnClickListener {
            // Sends the order type and the current criteria serialized with GsonUtils, so the
            // search screen can start from the values already in effect.
            safeNavigate(this,
                R.id.action_purchaseOrderRootFragment_to_purchaseOrderSearchFragment,
                PurchaseOrderSearchFragmentArgs(
                    args.createOrderType,
                    GsonUtils.toJson(mViewModel.searchCriteria.value)
                ).toBundle()
            )
        }
        // Both bus keys are observed with the fragment's own lifecycle rather than the view's. The
        // reset event ignores its Boolean payload.
        LiveEventBus.get("purchase_order_search", SearchCriteriaInfo::class.java).observe(this){
            mViewModel.updateSearchCriteria(it)
        }
        LiveEventBus.get("purchase_order_search_reset", Boolean::class.java).observe(this){
            mViewModel.resetSearchCriteria()
        }
    }

    private fun initTabLayout() {
        // FragmentStateAdapter(this) hosts the pages in this fragment's child fragment manager and
        // returns the prebuilt instances by index.
        binding.vpPurchaseOrder.adapter =
            object : FragmentStateAdapter(this) {
                override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                    super.onAttachedToRecyclerView(recyclerView)
                    // Caches as many page views as there are pages, for example 4, so swiping
                    // keeps every page's view instead of recycling it.
                    recyclerView.setItemViewCacheSize(itemCount)
                }

                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }
            }

        binding.vpPurchaseOrder.setUserInputEnabled(true)

        //绑定tab切换监听
        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // This must run after the adapter is set, because attach() fails without one. The true
        // flag rebuilds the tabs when the adapter data changes, and false makes tab clicks jump
        // without smooth scrolling. Labels come from tabs[i], so tabs and fragments must have the
        // same length.
        TabLayoutMediator(
            binding.tabLayoutTop,
            binding.vpPurchaseOrder, true, false
        ) { tab, i ->
            val itemTabBinding =
                ItemTabTextCgkcBinding.inflate(LayoutInflater.from(binding.root.context), binding.root, false)
            // Each tab is one fifth of the screen width: 1080 px gives 216 px, so four tabs fill
            // 864 px.
            itemTabBinding.tvTabName.layoutParams.width =
                UIUtilsSl.getScreenWidth() / 5
            itemTabBinding.tvTabName.text = tabs[i]
            itemTabBinding.tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
            itemTabBinding.tvTabName.textSize = 14f
            itemTabBinding.tvTabName.typeface = Typeface.DEFAULT

            tab.customView = itemTabBinding.root
        }.attach()
    }
}
