/*
 * Shows one order's shipment tracking history. goHere puts an OrderFhItemBean into the launch
 * bundle as JSON. onRefresh, which initListener calls, parses that JSON back, fills a header with
 * the tracking number, carrier and ship time, and loads the express_info entries into the list in
 * reverse order. onRefresh relies on the adapter and header binding that initView creates; if
 * either is missing, its safe calls skip the work. When there are no entries, showEmpty attaches
 * an empty view inside the adapter instead of switching the whole screen.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.databinding.ActivityBaseListBinding
import com.jaldabex.library.base.viewmodel.NomorlViewModel
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.ExpressInfo
import com.valvoza.shuzhigyl.bean.OrderFhItemBean
import com.valvoza.shuzhigyl.databinding.HeadWuliuBinding
import com.valvoza.shuzhigyl.databinding.ItemOrderWuliuBinding

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class OrderWuLiuListActivity : BaseMVVMActivity<NomorlViewModel, ActivityBaseListBinding>(),
    MultiplesStatusViewInterface {
    companion object {
        fun goHere(bean: OrderFhItemBean) {
            val bundle = Bundle()
                .apply {
                    // The "bean" key must match the key that onRefresh reads back from the intent.
                    putString("bean", GsonUtils.toJson(bean))
                }
            UIUtilsSl.startActivity(OrderWuLiuListActivity::class.java, bundle)
        }
    }

    override val binding: ActivityBaseListBinding by lazy {
        // Calls the generated static inflate(LayoutInflater) through reflection and casts the
        // result to the binding type.
        ActivityBaseListBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityBaseListBinding
    }
    override val mViewModel: NomorlViewModel by viewModel()
    private var adapter: DefaultRecyclerAdapter<ExpressInfo, ItemOrderWuliuBinding>? = null
    private var headBinding: HeadWuliuBinding? = null

    override fun initView() {
        binding.rlTop.dealerName = "物流信息"
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object :
                BaseAdapterInterface<ExpressInfo, ItemOrderWuliuBinding> {

                override fun setData(
                    itemViewBinding: ItemOrderWuliuBinding,
                    item: ExpressInfo,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // Position 0 is the header, so position 1 is the newest entry
                    (itemViewBinding.vLineSubmitDown.layoutParams as RelativeLayout.LayoutParams).apply {
                        // layoutPosition counts the header as 0, so with three entries the rows
                        // are 1 to 3. Row 1's line starts 32dp down. Row 3 equals data.size, so
                        // its line gets a fixed 28dp height. Every other row uses -1, which is
                        // MATCH_PARENT.
                        topMargin = if (layoutPosition == 1) {
                            UIUtilsSl.dip2px(32)
                        } else 0
                        height = if (layoutPosition == adapter!!.data.size) {
                            UIUtilsSl.dip2px(28)
                        } else {
                            -1
                        }
                    }

                    // Only the first entry after the header shows ivSubmit1 and has its texts
                    // disabled. Every other row shows ivSubmit0 with enabled texts, so
                    // state-dependent styling separates them.
                    if (layoutPosition == 1) {
                        itemViewBinding.ivSubmit1.visibility = View.VISIBLE
                        itemViewBinding.ivSubmit0.visibility = View.INVISIBLE
                        itemViewBinding.tvStr.isEnabled = false
                        itemViewBinding.tvDate.isEnabled = false
                    } else {
                        itemViewBinding.ivSubmit1.visibility = View.INVISIBLE
                        itemViewBinding.ivSubmit0.visibility = View.VISIBLE
                        itemViewBinding.tvStr.isEnabled = true
                        itemViewBinding.tvDate.isEnabled = true
                    }

                    itemViewBinding.tvStr.text = item.acceptStation
                    itemViewBinding.tvDate.text = item.acceptTime
                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): ItemOrderWuliuBinding {
                    return ItemOrderWuliuBinding::class.java.getMethod(
                        "inflate",
                        LayoutInflater::class.java,
                        ViewGroup::class.java,
                        Boolean::class.java
                    )
                        .invoke(
                            null,
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        ) as ItemOrderWuliuBinding
                }
            })

        // Keeps the header visible even while the empty view is shown.
        adapter!!.headerWithEmptyEnable = true
        headBinding = HeadWuliuBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as HeadWuliuBinding
        (adapter!! as BaseQuickAdapter<ExpressInfo, *>).addHeaderView(headBinding!!.root)
    }

    override fun initListener() {
        super.initListener()
        onRefresh()
    }

    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    override fun onRefresh() {
        // No request is made, because all data comes from the intent, so the load state is marked
        // successful straight away.
        mViewModel.loadState.value = LoadState.Success()
        // If parsing yields null, the let block is skipped and the header and list stay as they
        // were.
        val bean = GsonUtils.fromJson(
            intent.getStringExtra("bean"),
            OrderFhItemBean::class.java
        )
        bean?.let {
            headBinding?.tvSn?.text = "物流单号：${it.express_number}"
            headBinding?.tvWuliuName?.text = "物流公司：${it.express_name}"
            headBinding?.tvFhDate?.text = "发货时间：${it.delivery_time}"

            // Reversing makes the last element of express_info appear as row 1. A null list is
            // passed to setList as null.
            adapter?.setList(it.express_info?.reversed())
            // Empty and null entry lists both lead to the empty view.
            if (it.express_info.isNullOrEmpty()) {
                showEmpty(LoadState.Empty("暂无物流信息"))
            }
        }
    }

    var emptyView: View? = null
    /**
     * Unlike a full-screen empty state, this overrides the base behaviour so the header stays on
     * screen above the adapter's empty view.
     */
    override fun showEmpty(msg: LoadState.Empty) {
        showContent(LoadState.Success())
        refreshView?.finishRefresh()
        mViewModel.refreshM.value = false
        // The empty view is inflated only once and reused on later refreshes.
        if (emptyView == null) {
            emptyView = UIUtilsSl.inflate(getMultiplesStatusView().mEmptyResId, this)
            emptyView?.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // An empty message leaves the layout's own default text in place.
        if (msg.msg.isNotEmpty()) {
            emptyView?.findViewById<TextView>(R.id.empty_text)?.text = msg.msg
        }
        adapter?.setEmptyView(emptyView!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the header binding so the activity holds no view reference after it is destroyed.
        headBinding = null
    }
}
