/*
 * Shows a refreshable list of inbound warehouse orders, with a custom header, a floating add
 * button and a strip of search-condition chips. The view model's searchCriteria LiveData drives
 * the list. The search screen's result arriving over LiveEventBus, the reset event and the
 * header's cancel button all replace that value. The observer then rebuilds the chips and calls
 * onRefresh. Each row shows the order type and number, the totals, the status and a strip of goods
 * thumbnails, and tapping a row opens the detail screen for that order's id.
 */
package com.jaldabex.module.cgkc.stock

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.databinding.SleRImgBinding
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.CgkcInWarehouseListItemBean
import com.jaldabex.module.cgkc.bean.getInTypeName
import com.jaldabex.module.cgkc.databinding.CgkcItemCheckListBinding
import com.jaldabex.module.cgkc.purchase.CgkcOrderCreateType
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.safeNavigate

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

/**
 * 描述：入库单
 */
class CgkcInWarehouseListFragment :
    BaseMVVMRecycleFragment<CgkcInWarehouseListItemBean, CgkcInWarehouseListViewModel, CgkcItemCheckListBinding>() {

    /**
     * The getter always returns false and the setter discards its argument, so anything the base
     * class assigns here cannot switch load-more back on.
     */
    override var userRefreshLayoutLoadMore: Boolean // 禁用上拉加载更多
        get() = false
        set(value) {}

    private val viewModel: CgkcInWarehouseListViewModel by viewModel()
    /**
     * Koin supplies the view model lazily, and the base class reaches the same instance through
     * mViewModel.
     */
    override val mViewModel: CgkcInWarehouseListViewModel get() = viewModel

    /**
     * Set only in initflTop. Every later lookup goes through ?. so it does nothing while the
     * header is not yet inflated.
     */
    private var topView: View? = null
    override fun initflTop(fl: FrameLayout) {
        topView = View.inflate(context, R.layout.cgkc_view_check_list, null)
        topView?.findViewById<TextView>(R.id.tv_title_name)?.text = "入库单"
        fl.addView(topView)
    }

    override fun initView() {
        super.initView()

        // The bottom-right alignment rules only apply if binding.root is a RelativeLayout. The
        // button sits 14dp from the right edge and 128dp above the bottom.
        binding.root.addView(ImageView(context).apply {
            this.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                setMargins(0, 0, UIUtilsSl.dip2px(14f), UIUtilsSl.dip2px(128f))
            }
            setImageResource(R.drawable.cgkc_floating_add)
            setOnClickListener {
                // Opens the create screen with an empty Bundle, so no arguments are passed.
                safeNavigate(this@CgkcInWarehouseListFragment, R.id.action_global_CgkcInOrderCreateFragment, Bundle())
            }
        })

        //查询条件
        viewModel.searchCriteria.observe(viewLifecycleOwner, {
            // Reads the current value instead of the lambda argument. A null or empty result hides
            // the chip area, while anything else shows one chip per key/value pair.
            val search = viewModel.searchCriteria.value?.showSearchData()
            if (!search.isNullOrEmpty()) {
                topView?.findViewById<ConstraintLayout>(R.id.clt_search)?.visibility = View.VISIBLE
                // Clears the old chips first so repeated emissions do not stack duplicates.
                topView?.findViewById<LinearLayout>(R.id.llt_search)?.removeAllViews()
                for ((k, v) in search) {
                    val tv = TextView(requireContext()).apply {
                        this.layoutParams = LinearLayout.LayoutParams(
                            WRAP_CONTENT, MATCH_PARENT
                        ).apply {
                            marginEnd = UIUtilsSl.dip2px(4f)
                        }
                        setPadding(UIUtilsSl.dip2px(9f), 0, UIUtilsSl.dip2px(9f), 0)
                        gravity = Gravity.CENTER_VERTICAL
                        setBackgroundResource(R.drawable.cgkc_shape_solid_f6f6f6_c5)
                        // Each chip reads key, colon, value; for example a pair (k, v) shows as
                        // "k:v".
                        text = "$k:$v"
                    }
                    topView?.findViewById<LinearLayout>(R.id.llt_search)?.addView(tv)
                }
            } else {
                topView?.findViewById<ConstraintLayout>(R.id.clt_search)?.visibility = View.GONE
            }
            //刷新列表
            onRefresh()
        })
    }

    override fun onResume() {
        super.onResume()
        //状态栏
        ImmersionBar.with(requireActivity()).fitsSystemWindows(true).statusBarColor(R.color.main)
            .statusBarDarkFont(true, 0.2f).init()
    }

    override fun initListener() {
        super.initListener()

        topView?.findViewById<ConstraintLayout>(R.id.clt_back)?.setOnClickListener {
            requireActivity().onBackPressed()
        }

        topView?.findViewById<ImageView>(R.id.iv_search)?.setOnClickListener {
            // Passes the InWarehouse type and the current criteria so the search screen opens with
            // them.
            safeNavigate(this, R.id.action_global_cgkcOrderSearchFragment,
                CgkcOrderSearchFragmentArgs(
                    CgkcOrderCreateType.InWarehouse,
                    viewModel.searchCriteria.value,
                ).toBundle()
            )
        }

        topView?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            // Assigning the default criteria fires the observer, which hides the chips and reloads
            // the list.
            viewModel.resetSearchCriteria()
        }

        // Bound to the fragment's lifecycle rather than the view's. A search result replaces the
        // criteria, and the observer then refreshes the list.
        LiveEventBus.get(
            "cgkc_event_order_search",
            CgkcOrderSearchInfo::class.java
        ).observe(this) {
            viewModel.updateSearchCriteria(it)
        }

        LiveEventBus.get(
            "cgkc_event_order_search_reset",
            Boolean::class.java
        ).observe(this) {
            viewModel.resetSearchCriteria()
        }
    }

    override fun initItemViewBinding(
        parent: ViewGroup,
        viewType: Int
    ): CgkcItemCheckListBinding {
        return CgkcItemCheckListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    }

    override fun setData(
        itemViewBinding: CgkcItemCheckListBinding,
        item: CgkcInWarehouseListItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.root.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        // The type name is followed by the order number in 【】, for example "TypeName【A1】".
        itemViewBinding.tvWarehouseOrderSn.text = "${getInTypeName(item.in_type)}【${item.order_sn}】"
        itemViewBinding.tvDes.text = "共${item.in_count}件 总计${item.in_number}"
        itemViewBinding.tvOrderStatus.text = item.inStatusName.toString()
        // Recycled holders keep the previous item's thumbnails, so they are removed before new
        // ones are added.
        itemViewBinding.lltGoods.removeAllViews()
        item.goods?.forEach {
            itemViewBinding.lltGoods.addView(
                SleRImgBinding.inflate(requireActivity().layoutInflater).run {
                    this.root.layoutParams = LinearLayout.LayoutParams(
                        UIUtilsSl.dip2px(60f), UIUtilsSl.dip2px(60f)
                    ).apply {
                        marginEnd = UIUtilsSl.dip2px(4f)
                    }
                    this.root.loadImage(it, this.root)
                    this.root
                }
            )
        }
    }

    override fun onItemClick(
        item: CgkcInWarehouseListItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // A missing id is sent to the detail screen as 0.
        safeNavigate(this, R.id.action_cgkcInWarehouseListFragment_to_cgkcIntWarehouseDetailFragment,
            CgkcIntWarehouseDetailFragmentArgs(item.id ?: 0).toBundle()
        )
    }
}
