/*
 * Shows a refreshable, non-paging list of outbound warehouse orders under a custom header, plus a
 * floating button that opens order creation. The view model's searchCriteria LiveData drives the
 * list: the header search icon opens a search screen with the current criteria, and results come
 * back through two LiveEventBus channels that update or reset the criteria. Each criteria change
 * rebuilds the filter chips in the header and reloads the list. setData fills each row with the
 * order title, totals, status and goods thumbnails, and tapping a row opens the order detail
 * screen.
 */
package com.jaldabex.module.cgkc.stock

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.databinding.SleRImgBinding
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.library.base.setShopFonntsNumRegular
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.CgkcOutWarehouseListItemBean
import com.jaldabex.module.cgkc.bean.getOutTypeName
import com.jaldabex.module.cgkc.databinding.CgkcItemCheckListBinding
import com.jaldabex.module.cgkc.purchase.CgkcOrderCreateType
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.safeNavigate
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class CgkcOutWarehouseListFragment :
    BaseMVVMRecycleFragment<CgkcOutWarehouseListItemBean, CgkcOutWarehouseListViewModel, CgkcItemCheckListBinding>() {

    /**
     * Koin supplies this view model, which owns both the search criteria and the page loading, so
     * every filter change passes through it.
     */
    override val mViewModel: CgkcOutWarehouseListViewModel by viewModel()

    // 列表不支持加载更多
    override var userRefreshLayoutLoadMore: Boolean
        get() = false
        set(value) {}

    /**
     * Header inflated in initflTop; all later header lookups go through it with safe calls, so
     * they do nothing while it is still null.
     */
    private var topView: View? = null

    override fun initflTop(fl: FrameLayout) {
        // The header is inflated with no parent and only gets layout params when it is added to
        // fl.
        topView = View.inflate(context, R.layout.cgkc_view_check_list, null)
        topView?.findViewById<TextView>(R.id.tv_title_name)?.text = "出库单"
        fl.addView(topView)
    }

    override fun initView() {
        super.initView()
        // Floating add button; its addRule alignment only takes effect if binding.root is a
        // RelativeLayout.
        val view = ImageView(context).apply {
            val layoutParams = android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT)//设置其右侧与父控件右侧对齐
            layoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM)//设置其底部与父控件底部对齐
            layoutParams.setMargins(
                0,
                0,
                UIUtilsSl.dip2px(14f),
                UIUtilsSl.dip2px(128f)
            )  //设置距离右侧和底部的边距
            this.layoutParams = layoutParams
            this.setImageResource(R.drawable.cgkc_floating_add)
            this.setOnClickListener {
                // The create screen receives an empty Bundle, so it starts with no arguments.
                safeNavigate(R.id.action_global_CgkcOutOrderCreateFragment, Bundle())
            }
        }
        binding.root.addView(view)

        // LiveData delivers its current value to a new active observer, so this observer also runs
        // for the default criteria and triggers the first load.
        mViewModel.searchCriteria.observe(viewLifecycleOwner) {
            val searchData = mViewModel.searchCriteria.value?.showSearchData()
            if (!searchData.isNullOrEmpty()) {
                topView?.findViewById<ConstraintLayout>(R.id.clt_search)?.visibility = View.VISIBLE
                // Chips are cleared before rebuilding so earlier filters do not pile up; an entry
                // with key "A" and value "B" becomes a chip reading "A:B".
                topView?.findViewById<LinearLayout>(R.id.llt_search)?.removeAllViews()
                searchData.entries?.forEach {
                    topView?.findViewById<LinearLayout>(R.id.llt_search)?.apply {

                        val tagView = TextView(requireContext()).apply {
                            this.layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            ).also { it.marginEnd = UIUtilsSl.dip2px(4f) }
                            this.setPadding(UIUtilsSl.dip2px(9f), 0, UIUtilsSl.dip2px(9f), 0)
                            this.gravity = Gravity.CENTER_VERTICAL
                            this.setBackgroundResource(R.drawable.cgkc_shape_solid_f6f6f6_c5)
                            this.text = it.key + ":" + it.value
                        }

                        this.addView(tagView)
                    }
                }
            } else {
                topView?.findViewById<ConstraintLayout>(R.id.clt_search)?.visibility = View.GONE
            }
            // The refresh runs in both branches, so clearing the filters also reloads the list.
            onRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // The status bar style is reapplied on every resume, so it is restored after returning
        // from another screen.
        ImmersionBar.with(requireActivity() as Activity)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.main)
            .statusBarDarkFont(true, .2f)
            .init()
    }


    override fun initListener() {
        super.initListener()
        topView?.findViewById<ConstraintLayout>(R.id.clt_back)?.setOnClickListener {
            requireActivity().onBackPressed()
        }

        topView?.findViewById<ImageView>(R.id.iv_search)?.setOnClickListener {
            // The current criteria are passed along so the search screen can start from them; its
            // result comes back through the event bus observers below.
            safeNavigate(
                R.id.action_global_cgkcOrderSearchFragment,
                CgkcOrderSearchFragmentArgs(CgkcOrderCreateType.OutWarehouse, mViewModel.searchCriteria.value).toBundle()
            )
        }

        topView?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            // Resetting sets a new default object, which makes the criteria observer hide the
            // chips and refresh.
            mViewModel.resetSearchCriteria()
        }

        // These bus observers are bound to the fragment's own lifecycle, not to
        // viewLifecycleOwner.
        LiveEventBus
            .get("cgkc_event_order_search", CgkcOrderSearchInfo::class.java)
            .observe(
                this,
                {
                    mViewModel.updateSearchCriteria(it)
                })

        LiveEventBus
            .get("cgkc_event_order_search_reset", Boolean::class.java)
            .observe(
                this,
                {
                    mViewModel.resetSearchCriteria()
                })


    }
    override fun setData(
        itemViewBinding: CgkcItemCheckListBinding,
        item: CgkcOutWarehouseListItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        // Called for each bound row; corner clipping and the number font are set again on every
        // bind.
        itemViewBinding.root.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        itemViewBinding.tvDes.setShopFonntsNumRegular()
        // Example: an out type whose name is X and an order_sn of 123 give "X【123】".
        itemViewBinding.tvWarehouseOrderSn.text = item.out_type.getOutTypeName() + "【" + item.order_sn + "】"
        // Example: out_count 3 and out_number 10 give "共3件 总计10".
        itemViewBinding.tvDes.text = "共" + item.out_count + "件 总计" + item.out_number
        itemViewBinding.tvOrderStatus.text = "${item.outStatusName}"

        // Row views are reused, so the previous item's thumbnails are removed before new ones are
        // added.
        itemViewBinding.lltGoods.removeAllViews()
        item.goods?.forEach {
            // Each goods entry becomes a 60dp square image with a 4dp end margin, loaded by
            // loadImage from that entry.
            itemViewBinding.lltGoods.addView((SleRImgBinding.inflate(this.activity!!.layoutInflater)).apply {
                this.root.layoutParams = LinearLayout.LayoutParams(UIUtilsSl.dip2px(60f), UIUtilsSl.dip2px(60f)).also {
                    it.marginEnd = UIUtilsSl.dip2px(4f)
                }
            }.root.apply { loadImage(it, this) })
        }


    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): CgkcItemCheckListBinding {
        // attachToParent is false because the adapter attaches the item view itself.
        return CgkcItemCheckListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onItemClick(
        item: CgkcOutWarehouseListItemBean,
        adapter: BaseQuickAdapter<out Any?, out BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // An item with a null id opens the detail screen with id 0.
        safeNavigate(
            R.id.action_cgkcOutWarehouseListFragment_to_cgkcOutWarehouseDetailFragment,
            CgkcOutWarehouseDetailFragmentArgs(item.id?:0).toBundle()
        )
    }

}
