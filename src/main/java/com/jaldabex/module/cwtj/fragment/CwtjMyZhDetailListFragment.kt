/*
 * Shows account detail entries as rows with a time, a labelled order number and a signed amount,
 * using a view model shared with the host activity via Koin. Row taps do nothing and initData is
 * empty, so this fragment only renders the items that reach setData. Each row binding is inflated
 * by reflection in the same way as the other list fragments.
 */
package com.jaldabex.module.cwtj.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.freddy.silhouette.ext.getDp
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.cwtj.bean.CwtjMyZhDetailItemBean
import com.jaldabex.module.cwtj.databinding.CwtjItemMyzhDetailBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjMyzhDetailViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class CwtjMyZhDetailListFragment :
    BaseMVVMRecycleFragment<CwtjMyZhDetailItemBean, CwtjMyzhDetailViewModel, CwtjItemMyzhDetailBinding>() {
    override fun setFGLine(rv: RecyclerView) {
        // Adds a divider drawable between rows and passes getDp(13) to the decoration as an extra
        // size argument.
        rv.addItemDecoration(
            DividerItemDecoration(
                requireActivity(),
                1,
                R.drawable.fenge_line_2,
                getDp(13)
            )
        )

    }

    companion object {

        fun getInstance(): CwtjMyZhDetailListFragment {

            return CwtjMyZhDetailListFragment()

        }

    }

    override fun onItemClick(
        item: CwtjMyZhDetailItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

    }

    override val mViewModel: CwtjMyzhDetailViewModel by sharedViewModel()

    override fun initData() {

    }

    override fun setData(
        itemViewBinding: CwtjItemMyzhDetailBinding,
        item: CwtjMyZhDetailItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder,
    ) {

        itemViewBinding.tvTime.text = item.examine_time

        // Type "1" picks the first label, and every other type, null included, picks the second.
        // The order number follows in parentheses.
        itemViewBinding.tvNum.text = "${if (item.type == "1") "采购支出" else "采购退货"}(${item.item_order_sn})"

        // Amounts without a minus sign are shown with a leading "+"
        itemViewBinding.tvMoney.text = UIUtilsSl.formatPrice(item.money_parid!!).let {

            if (!it.contains("-")) {
                "+$it"
            } else {
                it
            }
        }


    }

    override fun initItemViewBinding(
        parent: ViewGroup,
        viewType: Int,
    ): CwtjItemMyzhDetailBinding {
        // attachToParent stays false because the RecyclerView adds each row view itself. The null
        // receiver works because inflate is static.
        return CwtjItemMyzhDetailBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        ).invoke(
            null,
            LayoutInflater.from(parent.context),
            parent,
            false
        ) as CwtjItemMyzhDetailBinding
    }
}
