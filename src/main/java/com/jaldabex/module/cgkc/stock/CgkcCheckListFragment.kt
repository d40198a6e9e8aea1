/*
 * Shows a paged list of stock-check records with a top bar, a floating add button and a row of
 * search-criteria chips. Search results arrive on the event bus or through the cancel button and
 * are written into the view model's searchCriteria. The observer on those criteria rebuilds the
 * chips and calls onRefresh. topView is created in initflTop, and initView and initListener both
 * use it, so it must exist before they run; while it is null, every lookup on it does nothing.
 */
package com.jaldabex.module.cgkc.stock

import android.text.Html
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.databinding.SleRImgBinding
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.CgkcCheckListItemBean
import com.jaldabex.module.cgkc.databinding.CgkcItemCheckListBinding
import com.jaldabex.module.cgkc.purchase.CgkcOrderCreateType
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.safeNavigate

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 *仓储SRM-库存盘点
 */
class CgkcCheckListFragment :
    BaseMVVMRecycleFragment<CgkcCheckListItemBean, CgkcCheckListViewModel, CgkcItemCheckListBinding>() {
    /**
     * Load-more is switched off: the getter always returns false and the setter drops any value
     * assigned.
     */
    override var userRefreshLayoutLoadMore: Boolean
        get() = false
        set(value) {}
    override val mViewModel: CgkcCheckListViewModel by viewModel()

    /**
     * Inflated header holding the back, search, chip and cancel views; null until initflTop runs.
     */
    private var topView: View? = null
    override fun initflTop(fl: FrameLayout) {
        topView = View.inflate(context, R.layout.cgkc_view_check_list, null)
        fl.addView(topView)
    }

    override fun initView() {
        super.initView()
        // Floating add button pinned bottom-right, 14dp from the right edge and 128dp from the
        // bottom, which opens the create screen with an empty Bundle.
        binding.root.addView(ImageView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                it.setMargins(
                    0,
                    0,
                    UIUtilsSl.dip2px(14f),
                    UIUtilsSl.dip2px(128f)
                )
            }

            setImageResource(R.drawable.cgkc_floating_add)
            setOnClickListener {
                val args = Bundle()
                safeNavigate(
                    R.id.action_cgkcCheckListFragment_to_cgkcCheckOrderCreateFragment,
                    args
                )
            }

        })

        // LiveData hands its current value to an observer once the observer is active, so this
        // block also runs at start-up with the default criteria, not only after changes.
        mViewModel.searchCriteria.observe(this) {
            val data = mViewModel.searchCriteria.value
                ?.showSearchData()

            if (data.isNullOrEmpty()) {
                topView?.findViewById<ConstraintLayout>(R.id.clt_search)?.visibility = View.GONE
            } else {
                topView?.findViewById<ConstraintLayout>(R.id.clt_search)?.visibility = View.VISIBLE
                topView?.findViewById<LinearLayout>(R.id.llt_search)?.apply {
                    // Old chips are cleared first so repeated criteria updates don't stack
                    // duplicates.
                    removeAllViews()
                }
                data.forEach {
                    topView?.findViewById<LinearLayout>(R.id.llt_search)?.apply {
                        addView(TextView(requireContext()).apply {

                            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT).also {
                                it.marginEnd = UIUtilsSl.dip2px(4f)
                            }
                            setPadding(UIUtilsSl.dip2px(9f), 0, UIUtilsSl.dip2px(9f), 0)
                            gravity = Gravity.CENTER_VERTICAL
                            setBackgroundResource(R.drawable.cgkc_shape_solid_f6f6f6_c5)
                            // Each criteria entry is shown as a "key:value" chip.
                            text = "${it.key}:${it.value}"
                        })
                    }
                }
            }
            // Reloads after every criteria change, including a reset, so the list always matches
            // the chips shown.
            onRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        ImmersionBar.with(requireActivity())
            .fitsSystemWindows(true)
            .statusBarColor(R.color.main)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    override fun onItemClick(
        item: CgkcCheckListItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // A null item id is passed to the detail screen as 0.
        safeNavigate(
            R.id.action_cgkcCheckListFragment_to_cgkcCheckDetailFragment,
            CgkcCheckDetailFragmentArgs(item.id ?: 0).toBundle()
        )
    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): CgkcItemCheckListBinding {
        return CgkcItemCheckListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun setData(
        itemViewBinding: CgkcItemCheckListBinding,
        item: CgkcCheckListItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.root.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        // Shows the warehouse name followed by the order number in 【】 brackets; a null field
        // prints as "null" through Kotlin string templates.
        itemViewBinding.tvWarehouseOrderSn.text = "${
            item
                .warehouse_name
        }【${
            item
                .order_sn
        }】"


        // Surplus is drawn in teal with a "+" prefix and loss in red with no added sign; for
        // example in_check_number 3 and out_check_number -2 render as "+3" and "-2".
        itemViewBinding.tvDes.text = Html.fromHtml(
            "盘盈 <font color='#0EBBB9'>+${
                item
                    .in_check_number
            }</font>   " +
                    "盘亏 <font color='#F23030'>${
                        item
                            .out_check_number
                    }</font>"
        )

        // Rows are recycled, so thumbnails from the item this view held before are removed before
        // new ones are added.
        itemViewBinding.lltGoods.removeAllViews()
        item.goods?.forEach {
            // Calls the binding's static inflate(LayoutInflater) through reflection, which is why
            // the receiver is null, and then casts the result back to SleRImgBinding.
            val imageView = SleRImgBinding::class.java.getMethod(
                "inflate",
                LayoutInflater::class.java
            ).invoke(null, requireActivity().layoutInflater) as SleRImgBinding
            itemViewBinding.lltGoods.addView(imageView.root.apply {
                // Each goods image is a 60dp square with 4dp spacing after it.
                layoutParams = LinearLayout.LayoutParams(
                    UIUtilsSl.dip2px(60f),
                    UIUtilsSl.dip2px(60f)
                ).also { it.marginEnd = UIUtilsSl.dip2px(4f) }
                loadImage(it, this)
            })
        }

    }


    override fun initListener() {
        super.initListener()
        topView?.findViewById<ConstraintLayout>(R.id.clt_back)?.setOnClickListener {
            requireActivity().onBackPressed()
        }

        topView?.findViewById<ImageView>(R.id.iv_search)?.setOnClickListener {
            // Passes the Check type and the current criteria so the search screen can start from
            // what is already applied.
            safeNavigate(
                R.id.action_global_cgkcOrderSearchFragment,
                CgkcOrderSearchFragmentArgs(
                    CgkcOrderCreateType.Check,
                    mViewModel.searchCriteria.value
                ).toBundle()
            )
        }

        topView?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            mViewModel.resetSearchCriteria()
        }

        // The search screen reports its result on this event; storing it fires the searchCriteria
        // observer in initView.
        LiveEventBus.get("cgkc_event_order_search", CgkcOrderSearchInfo::class.java)
            .observe(this) {
                mViewModel.updateSearchCriteria(it)
            }

        // A reset event clears the criteria the same way the cancel button does, and the observer
        // then hides the chips and refreshes.
        LiveEventBus.get("cgkc_event_order_search_reset", Boolean::class.java)
            .observe(this) {
                mViewModel.resetSearchCriteria()
            }
    }
}
