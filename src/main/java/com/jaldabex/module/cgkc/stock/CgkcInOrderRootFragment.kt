/*
 * Shows purchase in-orders as four swipeable list pages under a tab strip, with the active search
 * criteria shown as chips above them. initView fills the tab titles and page fragments in matching
 * order, wires the pager and tab strip, then redraws the chips whenever the view model's
 * searchCriteria changes. initListener opens the search screen with the current criteria and
 * updates or resets them when search events arrive on LiveEventBus. The tabs and fragments lists
 * must keep the same length and order, because the tab strip looks up titles by page position.
 */
package com.jaldabex.module.cgkc.stock

import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.CgkcFragmentInOrderRootBinding
import com.jaldabex.module.cgkc.databinding.ItemTabTextCgkcBinding
import com.jaldabex.module.cgkc.purchase.CgkcOrderCreateType
import com.jaldabex.module.cgkc.util.safeNavigate
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class CgkcInOrderRootFragment :
    BaseMVVMFragment<CgkcInOrderOrderViewModel, CgkcFragmentInOrderRootBinding>() {

    /**
     * Koin supplies this view model; its searchCriteria LiveData drives the chip row and supplies
     * the search screen's arguments.
     */
    override val mViewModel: CgkcInOrderOrderViewModel by viewModel()

    /**
     * Prebuilt pages that the pager adapter hands out by position.
     */
    val fragments = arrayListOf<Fragment>()
    private val tabs = arrayListOf<String>()

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): CgkcFragmentInOrderRootBinding =
        CgkcFragmentInOrderRootBinding.inflate(inflater, container, false)

    override fun initView() {
        super.initView()
        tabs.clear()
        // Titles pair with pages by index: position 0 gets the list built with -1, 1 gets 0, 2
        // gets 2 and 3 gets 1.
        tabs.addAll(arrayListOf("全部", "待入库", "部分入库", "全部入库"))
        // The fragment instance can outlive its view, so initView may run again. The pages are
        // rebuilt each time so a new adapter gets fresh instances, and tabs are refilled too.
        fragments.clear()
        if (fragments.isEmpty()) {
            fragments.add(CgkcInOrderListFragment.getInstance(-1))
            fragments.add(CgkcInOrderListFragment.getInstance(0))
            // The third page passes 2 and the fourth passes 1, so the arguments are not in
            // ascending order; reordering them would put lists under the wrong titles.
            fragments.add(CgkcInOrderListFragment.getInstance(2))
            fragments.add(CgkcInOrderListFragment.getInstance(1))
        }
        initTabLayout()
        // Observing with viewLifecycleOwner removes this observer when the view is destroyed, so a
        // repeat initView does not stack observers.
        mViewModel.searchCriteria.observe(viewLifecycleOwner) {
            // A null or empty map from showSearchData hides the whole search bar.
            val map = mViewModel.searchCriteria.value?.showSearchData()
            if (map.isNullOrEmpty()) {
                binding.cltSearch.visibility = View.GONE
            } else {
                binding.cltSearch.visibility = View.VISIBLE
                // Old chips are removed first so each change redraws the row and does not append
                // to it.
                binding.lltSearch.removeAllViews()
                map.forEach {
                    binding.lltSearch.addView(
                        TextView(requireContext()).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            ).apply {
                                // dip2px converts dp to pixels, giving a 4dp gap between chips and
                                // 9dp padding on each side.
                                marginEnd = UIUtilsSl.dip2px(4f)
                            }
                            setPadding(UIUtilsSl.dip2px(9f), 0, UIUtilsSl.dip2px(9f), 0)
                            gravity = Gravity.CENTER_VERTICAL
                            setBackgroundResource(R.drawable.cgkc_shape_solid_f6f6f6_c5)
                            // Each criterion becomes one chip that reads "key:value".
                            text = "${it.key}:${it.value}"
                        }
                    )
                }
            }
        }
    }

    override fun initData() {
        super.initData()

    }

    override fun initListener() {
        super.initListener()
        binding.tvCancel.setOnClickListener {
            // The chip row follows any change to searchCriteria through the observer in initView.
            mViewModel.resetSearchCriteria()

        }
        binding.cltBack.setOnClickListener { requireActivity().onBackPressed() }
        binding.ivSearch.setOnClickListener {
            // The current criteria, possibly null, go to the search screen as its starting values.
            safeNavigate(
                R.id.action_global_cgkcOrderSearchFragment,
                CgkcOrderSearchFragmentArgs(
                    CgkcOrderCreateType.InOrder,
                    mViewModel.searchCriteria.value
                ).toBundle()
            )
        }
        // The key strings must match the ones the search screen posts. The fragment itself, not
        // its view, is the lifecycle owner here.
        LiveEventBus.get("cgkc_event_order_search", CgkcOrderSearchInfo::class.java)
            .observe(this) {
                mViewModel.updateSearchCriteria(it)
            }

        LiveEventBus.get("cgkc_event_order_search_reset", Boolean::class.java)
            .observe(this) {
                mViewModel.resetSearchCriteria()
            }
    }

    private fun initTabLayout() {
        // createFragment returns the prebuilt instances instead of making new ones, so the
        // fragments list must be filled before this adapter is set.
        binding.vpOrder.adapter = object : FragmentStateAdapter(this) {
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                // keep every page in the view cache
                recyclerView.setItemViewCacheSize(itemCount)
            }

            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }
        binding.vpOrder.isUserInputEnabled = true
        // 选中后的监听
        binding.tabLayoutTop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // With autoRefresh true, the tabs are rebuilt when the adapter's data changes. With
        // smoothScroll false, tapping a tab jumps straight to its page.
        TabLayoutMediator(
            binding.tabLayoutTop, binding.vpOrder, true, false
        ) { tab: TabLayout.Tab, position: Int ->
            val itemTabBinding = ItemTabTextCgkcBinding.inflate(
                LayoutInflater.from(binding.root.context), binding.root, false
            )
            // Each tab is one fifth of the screen width, so the four tabs fill four fifths of it,
            // for example 216px each on a 1080px screen.
            itemTabBinding.tvTabName.layoutParams.width = UIUtilsSl.getScreenWidth() / 5
            itemTabBinding.tvTabName.text = tabs[position]
            itemTabBinding.tvTabName.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
            itemTabBinding.tvTabName.textSize = 14f
            itemTabBinding.tvTabName.setTypeface(Typeface.DEFAULT)
            // The custom view replaces the default tab text; every tab gets the same color, size
            // and typeface.
            tab.customView = itemTabBinding.root
        }.attach()
    }

}
