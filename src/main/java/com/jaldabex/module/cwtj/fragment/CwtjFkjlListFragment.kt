/*
 * Lists per-day summary rows, each with a count and two amounts, backed by a view model shared
 * with the host activity through Koin. Tapping a row opens CwtjSymxActivity for that row's day.
 * setData writes the bean's fields straight into the row binding.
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
import com.jaldabex.module.cwtj.activity.CwtjSymxActivity
import com.jaldabex.module.cwtj.bean.CwtjFkjlItemBean
import com.jaldabex.module.cwtj.databinding.CwtjItemFkjlBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjFkjlListViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration

class CwtjFkjlListFragment :
    BaseMVVMRecycleFragment<CwtjFkjlItemBean, CwtjFkjlListViewModel, CwtjItemFkjlBinding>() {
    override fun setFGLine(rv: RecyclerView) {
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

        fun getInstance(): CwtjFkjlListFragment {

            return CwtjFkjlListFragment()

        }

    }

    override val mViewModel: CwtjFkjlListViewModel by sharedViewModel()

    override fun onItemClick(
        item: CwtjFkjlItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

        // Only the day is handed on, so the opened screen gets nothing else from this row.
        CwtjSymxActivity.goHere(item.day)

    }

    /**
     * Replaces the base implementation with an immediate return, so this fragment starts no work
     * of its own here.
     */
    override fun initData() {

        return

    }

    override fun setData(
        itemViewBinding: CwtjItemFkjlBinding,
        item: CwtjFkjlItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder,
    ) {
        itemViewBinding.tvTime.text = item.day

        // The count goes through a float and is truncated toward zero, so 3.0 shows as 3 and 2.7
        // as 2. A null count throws at the !! operator.
        itemViewBinding.tvFkbs.text = item.pay_count!!.toFloat().toInt().toString()

        itemViewBinding.tvSfje.text = item.pay_amount

        itemViewBinding.tvYgsy.text = item.last_amount

    }

    /**
     * Inflates the row the same way as the other list fragments: a reflective call to the static
     * inflate with attachToParent false, because the RecyclerView attaches each row itself.
     */
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): CwtjItemFkjlBinding {

        return CwtjItemFkjlBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        ).invoke(
            null,
            LayoutInflater.from(parent.context),
            parent,
            false
        ) as CwtjItemFkjlBinding

    }
}
