/*
 * Shows the payment records of one order, plus the order's amount due, amount paid and total.
 * goHere puts the order id in the launch bundle. The activity reads that id lazily from its intent
 * and hands it to the view model through Koin parameters. initListener subscribes to orderPayM
 * before calling onRefresh. Each result then fills the list adapter and the header amounts.
 */
package com.valvoza.shuzhigyl.main.activity

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.activity.PicVedioBrowserActivity
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.OrderPayItemBean
import com.valvoza.shuzhigyl.databinding.ActivityOrderPayListBinding
import com.valvoza.shuzhigyl.databinding.ItemOrderPayBinding
import com.valvoza.shuzhigyl.viewmodel.OrderDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class OrderPayListActivity :
    BaseMVVMActivity<OrderDetailViewModel, ActivityOrderPayListBinding>(),
    MultiplesStatusViewInterface {
    override val binding: ActivityOrderPayListBinding by lazy { ActivityOrderPayListBinding.inflate(layoutInflater) }

    /**
     * Resolving the view model reads order_id, which reads the intent. So the view model must not
     * be touched before the activity has its intent.
     */
    override val mViewModel: OrderDetailViewModel by viewModel { parametersOf(order_id) }

    private var adapter: DefaultRecyclerAdapter<OrderPayItemBean, ItemOrderPayBinding>? = null

    companion object {
        /**
         * A null id is stored as a null extra and comes back as null in order_id.
         */
        fun goHere(order_id: String? = null) {
            val bundle = Bundle()
            bundle.putString("order_id", order_id)
            UIUtilsSl.startActivity(
                OrderPayListActivity::class.java, bundle
            )
        }
    }

    /**
     * The key must match the one written in goHere, or the id reads as null.
     */
    val order_id: String? by lazy { intent.getStringExtra("order_id") }

    override fun initView() {
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object : BaseAdapterInterface<OrderPayItemBean, ItemOrderPayBinding> {
                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): ItemOrderPayBinding {
                    return ItemOrderPayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }

                override fun setData(
                    itemViewBinding: ItemOrderPayBinding,
                    item: OrderPayItemBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // The click opens the attachment only when it is not blank, which matches the
                    // "无" case set below.
                    itemViewBinding.dstFile.setOnClickListenerNoToRight {
                        if (!item.attachment.isNullOrBlank()) {
                            PicVedioBrowserActivity.goHere(item.attachment!!)
                        }
                    }
                    // Items are numbered in reverse. With 3 records, position 0 shows (3/3) and
                    // position 2 shows (1/3). A single record shows the plain label.
                    val fzh = adapter?.data?.size ?: 0
                    var name = "付款信息"
                    if (fzh>=2) {
                        name = "付款信息（${fzh-layoutPosition}/${fzh}）"
                    }
                    itemViewBinding.tvFkName.text = name
                    itemViewBinding.tvFkDesc.text = item.status
                    // The non-null assertion throws if money_paid is null.
                    itemViewBinding.dstPayPrice.dealerText = UIUtilsSl.formatPrice(item.money_paid!!)
                    itemViewBinding.dstPayName.dealerText = item.pay_name
                    itemViewBinding.dstPayDate.dealerText = item.pay_time
                    itemViewBinding.dstBz.dealerText = item.remarks
                    // File name taken from the URL without its query, shortened when too long
                    var name2 = ""
                    if (item.attachment != null) {
                        // The query is dropped, then the text after the last slash is kept.
                        // "dir/abcdefghijklmnopqrst.pdf?x=1" gives "abcdefghijklmnopqrst.pdf".
                        // With no slash at all, the name becomes empty.
                        name2 = item.attachment!!.split("?")[0].substringAfterLast("/", "")
                    }
                    if (name2.length > 18) {
                        // The name keeps its first 5 and last 10 characters, so the 24-character
                        // example becomes "abcde...opqrst.pdf".
                        name2 = name2.substring(0, 5) + "..." + name2.substring(name2.length - 10)
                    }
                    itemViewBinding.dstFile.dealerText = if (item.attachment.isNullOrBlank()) "无" else Html.fromHtml(
                        "$name2 <font color='#0EBBB9'>(查看)</font>"
                    )
                }

            }, fgLineDrawable = R.drawable.fenge_line_10_tran
        )
    }

    override fun initListener() {
        super.initListener()
        binding.dstPay.setOnClickListener {

        }
        // Each emission replaces the whole list and reveals the header.
        mViewModel.orderPayM.observe(mContext as LifecycleOwner) {
            adapter?.setList(it?.list)
            binding.llHead.visibility = View.VISIBLE
            // These assertions throw if the response, order_info or the field is null.
            binding.dstToPay.dealerText = UIUtilsSl.formatPrice(it?.order_info?.pending_amount!!)
            binding.dstHasPay.dealerText = UIUtilsSl.formatPrice(it?.order_info?.money_paid!!)
            binding.dstNeedPay.dealerText = UIUtilsSl.formatPrice(it?.order_info?.order_amount!!)
        }
        // Loading starts only after the observer is registered, so the first result reaches it.
        onRefresh()
    }

    /**
     * Gives the status-view interface the layout it uses for loading states.
     */
    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    override fun onRefresh() {
        // Results are not returned here. They arrive through orderPayM.
        mViewModel.getPayList()
    }
}
