/*
 * Fills a RecyclerView list of order-style items on top of BaseMVVMRecycleFragment, with one row
 * binding per item. The view model comes from Koin's sharedViewModel, so it is the host activity's
 * instance and is shared with that activity's other fragments. For each item, setData copies the
 * bean's fields into the row, shortens the attachment file name, attaches a picture preview on tap
 * and turns the status code into a label. Row bindings are inflated by reflection in
 * initItemViewBinding.
 */
package com.jaldabex.module.cwtj.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.cwtj.bean.CwtjDddzItemBean
import com.jaldabex.module.cwtj.databinding.CwtjItemDddzBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjDddzListViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class CwtjDddzListFragment : BaseMVVMRecycleFragment<CwtjDddzItemBean, CwtjDddzListViewModel, CwtjItemDddzBinding>() {
    override fun setFGLine(rv: RecyclerView) {

        rv.addItemDecoration(
            DividerItemDecoration(
                requireActivity(),
                1,
                R.drawable.fenge_line_10_tran
            )
        )
    }

    override fun onItemClick(
        item: CwtjDddzItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

    }

    companion object {

        /**
         * Builds a new fragment with the type stored in its arguments bundle under the key "type",
         * so the value survives the system re-creating the fragment.
         */
        fun getInstance(type: String?): CwtjDddzListFragment {

            return CwtjDddzListFragment().apply {

                arguments = Bundle().apply {

                    putString("type", type)

                }

            }

        }

    }

    override val mViewModel: CwtjDddzListViewModel by sharedViewModel()

    override fun setData(
        itemViewBinding: CwtjItemDddzBinding,
        item: CwtjDddzItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder,
    ) {
        itemViewBinding.tvOrderSn.dealerText = item.order_sn
        itemViewBinding.tvZzfs.dealerText = item.pay_name
        itemViewBinding.tvJe.dealerText = item.money_paid

        // Long file names are shortened to the first 5 and last 10 characters
        val fileName = (item.attachment ?: "").substringAfterLast("/", "").let {
            // For example, a 25-character name is over the limit and becomes 5 + 3 + 10 = 18
            // characters, while a name of exactly 18 is kept as it is. A null attachment, or one
            // with no slash, gives an empty name, because the fallback passed to
            // substringAfterLast is empty.
            val len = it.length

            if (len > 18) {

                it.substring(0, 5) + "..." + it.substring(it.length - 10)

            } else {

                it

            }
        }

        itemViewBinding.tvFile.apply {

            // A null or blank attachment shows a fixed placeholder. Otherwise the shortened name
            // is followed by a colored label, built as HTML and parsed with Html.fromHtml.
            dealerText = (
                if (item.attachment.isNullOrBlank()) "无"
                else Html.fromHtml("$fileName <font color='#0EBBB9'>(查看)</font>")
            )

            // Rows are recycled, so the else branch must clear the listener. Without it, a row
            // with no attachment would still open the previous item's picture.
            val showpic = item.attachment?.takeIf { it.isNotBlank() }

            showpic?.let { path ->

                setOnClickListener {
                    UIUtilsSl.context.showPic(path, null)
                }

            } ?: run(fun() {

                setOnClickListener(null)

            })

        }

        // Status codes "0", "1" and "-1" each map to a fixed label. Any other value, null
        // included, falls through to the unknown-status label.
        itemViewBinding.tvState.dealerText = (
            when (item.status) {

                "0" -> "待审核"

                "1" -> "已付款"

                "-1" -> "已取消"

                else -> "未知状态"

            }
        )

        itemViewBinding.tvBz.dealerText = item.remarks

    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): CwtjItemDddzBinding {

        // Calls the generated static inflate(LayoutInflater, ViewGroup, boolean) by reflection.
        // The receiver is null because the method is static, and attachToParent is false so that
        // the RecyclerView adds the view itself.
        return CwtjItemDddzBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        ).invoke(
            null,
            LayoutInflater.from(parent.context),
            parent,
            false
        ) as CwtjItemDddzBinding

    }
}
