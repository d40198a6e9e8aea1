/*
 * Shows the refund records for one after-sale case. goHere puts the after-sale id into a bundle,
 * and the view model is created with that same id read from the intent. initView builds a list
 * adapter whose rows turn each record's status code into a label and fill in its amount, payment
 * method, date, reason and attachment. initListener observes the view model's refund data, writes
 * three summary amounts to the header and replaces the rows, then calls onRefresh so the first
 * request is made after the observer is attached.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.ShFkItem
import com.valvoza.shuzhigyl.databinding.ActivityShTkListBinding
import com.valvoza.shuzhigyl.databinding.ItemShFkBinding
import com.valvoza.shuzhigyl.viewmodel.OrderShDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class OrderShTkListActivity : BaseMVVMActivity<OrderShDetailViewModel, ActivityShTkListBinding>(),
    MultiplesStatusViewInterface {

    companion object {
        fun goHere(after_sale_id: String?) {
            val bundle = Bundle()
            bundle.putString("after_sale_id", after_sale_id)
            UIUtilsSl.startActivity(OrderShTkListActivity::class.java, bundle)
        }
    }

    /**
     * Reads the "after_sale_id" extra, the key goHere writes; it is null if the screen was started
     * without it.
     */
    override val mViewModel: OrderShDetailViewModel by viewModel { parametersOf(intent.getStringExtra("after_sale_id")) }
    override val binding: ActivityShTkListBinding by lazy { ActivityShTkListBinding.inflate(layoutInflater) }
    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    /**
     * Assigned in initView; setData dereferences it with !!, so rows must only bind after initView
     * has run.
     */
    private var adapter: DefaultRecyclerAdapter<ShFkItem, ItemShFkBinding>? = null
    override fun initView() {
        binding.tvTitleTop.text = "退款记录"
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rvMain,
            object : BaseAdapterInterface<ShFkItem, ItemShFkBinding> {
                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemShFkBinding =
                    ItemShFkBinding.inflate(LayoutInflater.from(parent.context), parent, false)

                // Worked example of the numbering: with 3 records, position 0 shows (3/3) and
                // position 2 shows (1/3).
                override fun setData(
                    itemViewBinding: ItemShFkBinding,
                    item: ShFkItem,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder,
                ) {
                    // Records are numbered in reverse: the first row shows the highest number
                    itemViewBinding.tvTkjlPosition.text = "退款记录(${adapter!!.data.size - layoutPosition}/${adapter!!.data.size})"
                    // Any other status, including null, falls to the else branch, which appends
                    // the raw value to the label.
                    itemViewBinding.tvPayState.text = when (item.status) {
                        "0" -> "退款中"
                        "1" -> "已退款"
                        "-1" -> "已取消"
                        else -> "未知状态${item.status}"
                    }
                    // A null refund_money is formatted as "0", as are the header amounts in
                    // initListener.
                    itemViewBinding.dstFkje.dealerText = UIUtilsSl.formatPrice(item.refund_money ?: "0")
                    itemViewBinding.dstZffs.dealerText = item.pay_name
                    itemViewBinding.dstZfrq.dealerText = item.create_time
                    itemViewBinding.tvBz.text = item.reason
                    itemViewBinding.dstFile.dealerText = item.attachment
                }

            }, fgLineDrawable = R.drawable.fenge_line_10_tran)
    }

    override fun initListener() {
        super.initListener()
        // Relies on mContext being a LifecycleOwner so that updates stop with this screen's
        // lifecycle.
        mViewModel.orderShFklistM.observe(mContext as LifecycleOwner) {
            binding.dstDtje.dealerText = UIUtilsSl.formatPrice(it.un_amount ?: "0")
            binding.dstYtje.dealerText = UIUtilsSl.formatPrice(it.consult_amount ?: "0")
            binding.dstHtje.dealerText = UIUtilsSl.formatPrice(it.pay_amount ?: "0")

            // setList replaces all rows, so each refresh shows only the latest response.
            adapter?.setList(it.list)
        }
        onRefresh()
    }

    override fun onRefresh() {
        // Results come back only through the orderShFklistM observer registered in initListener.
        mViewModel.getShFkList()
    }
}
