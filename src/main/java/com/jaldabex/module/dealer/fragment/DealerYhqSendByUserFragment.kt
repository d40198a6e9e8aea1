/*
 * Shows a searchable list of dealer users with a checkbox on each row and a select-all bar
 * underneath, and sends a coupon to the chosen users. Row and select-all changes are mirrored into
 * the shared view model's selectUserIds, which the confirm dialog joins into a comma-separated
 * string for sendYhq("appoint_user", …). The isAllClick flag lets isCheckAll update the select-all
 * box without its listener re-applying the state to every row. Each row keeps its current listener
 * in the checkbox tag, so rebinding removes the old listener before setting the checked state.
 */
package com.jaldabex.module.dealer.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.button.MaterialButton
import com.jaldabex.library.base.databinding.LayoutBottomSelectAllBinding
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.dealer.bean.DealerUser
import com.jaldabex.module.dealer.databinding.ItemDealerYhqSendUserBinding
import com.jaldabex.module.dealer.viewmodel.DealerYhqSendViewModel
import com.valvoza.shuzhigyl.dealer.holder.DealerSearchTopHolder
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.view.BaseMessageDialog

class DealerYhqSendByUserFragment : BaseMVVMRecycleFragment<DealerUser, DealerYhqSendViewModel, ItemDealerYhqSendUserBinding>() {
    companion object {
        fun getInstance(): DealerYhqSendByUserFragment {
            val fragment = DealerYhqSendByUserFragment()

            return fragment
        }

    }

    var bottomBinding: LayoutBottomSelectAllBinding? = null

    private var submitTc: BaseMessageDialog? = null

    /**
     * Koin's sharedViewModel scopes this to the host activity, so selectUserIds is shared with
     * other fragments of the same activity.
     */
    override val mViewModel: DealerYhqSendViewModel by sharedViewModel()

    /**
     * 是否是全选状态，下面列表选中回调 不做其他事
     */
    var isAllClick = true

    override fun initflTop(fl: FrameLayout) {
        super.initflTop(fl)
        // The keyword is set before onRefresh so the reload uses the new search text.
        val searchHolder = DealerSearchTopHolder(activity, startSarch = {
            mViewModel.setKeyword(it)
            mViewModel.onRefresh()
        }).apply {
            fl.addView(rootView)
            setData("按照用户名称搜索")
        }
    }

    override fun initflBottom(fl: FrameLayout) {
        super.initflBottom(fl)
        bottomBinding = LayoutBottomSelectAllBinding.inflate(requireActivity().layoutInflater)
        // When isAllClick is true, the state is applied to every loaded row. The flag is then
        // reset to true, so a false value skips only the single change made by isCheckAll.
        bottomBinding?.cbAll?.addOnCheckedChangeListener { buttonView, isChecked ->
            if (isAllClick) {
                // Only rows in the adapter are touched, and ids are added or removed only when
                // needed, so the id list never holds duplicates.
                adapter?.data?.forEach {
                    it.isCheck = isChecked
                    if (isChecked && !mViewModel.selectUserIds.contains(it.user_id)) {
                        mViewModel.selectUserIds.add(it.user_id!!)
                    }
                    if (!isChecked && mViewModel.selectUserIds.contains(it.user_id)) {
                        mViewModel.selectUserIds.remove(it.user_id!!)
                    }

                }
                // The rebind does not fire row listeners, because setData sets isChecked before it
                // attaches the new listener.
                adapter?.notifyDataSetChanged()
            }

            isAllClick = true
        }
        bottomBinding!!.tvOk.setOnClickListener {
            // Built from the checked loaded rows, this only decides whether the dialog is shown;
            // the ids actually sent are rebuilt from selectUserIds.
            var stUserId = ""
            adapter?.data?.forEach {
                if (it.isCheck) {
                    stUserId += if (stUserId.isNotEmpty()) ",${it.user_id}" else "${it.user_id}"
                }
            }

            if (stUserId.isNotEmpty()) {
                submitTc = showMsgTC(requireActivity(),submitTc,{
                    var stUserId = ""
                    mViewModel.selectUserIds.forEach {
                        // For example, ids 3 then 7 give "3" and then "3,7".
                        stUserId += if (stUserId.isNotEmpty()) ",${it}" else "${it}"
                    }
                    mViewModel.sendYhq("appoint_user",stUserId)
                    null
                },"确认后优惠券将直接发到用户的卡包里，该优惠券不需要领取，用户可直接使用")
            } else {
                showToast("您还未选择发放的用户，请选择后再确认")
            }
        }

        fl.addView(bottomBinding!!.root)
    }

    /**
     * Syncs the select-all checkbox with the items without re-applying it to the list.
     */
    private fun isCheckAll() {
        // An empty list or a null adapter counts as all selected; for example, no rows means the
        // loop never sets b to false.
        var isAll = adapter?.data?.run {
            var b = true
            for (i in this) {
                if (!i.isCheck) {
                    b = false
                    break
                }
            }
            b
        }?:true

        // The flag is cleared only when the box will really change. Clearing it with no listener
        // call would make the next real click skip the bulk update.
        if (bottomBinding!!.cbAll.isChecked != isAll) {
            isAllClick = false
            bottomBinding!!.cbAll.isChecked = isAll
        }
    }

    override fun setData(
        itemViewBinding: ItemDealerYhqSendUserBinding,
        item: DealerUser,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        val listener = MaterialButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (item.isCheck != isChecked) {
                item.isCheck = isChecked
                isCheckAll()
            }

            if (isChecked && !mViewModel.selectUserIds.contains(item.user_id)) {
                mViewModel.selectUserIds.add(item.user_id!!)
            }

            if (!isChecked && mViewModel.selectUserIds.contains(item.user_id)) {
                mViewModel.selectUserIds.remove(item.user_id!!)
            }
        }

        // View holders are reused, so the tag holds the listener from the previous binding, which
        // must be removed before this item's state is set.
        val oldListener = itemViewBinding.cbSingle.tag
        if (oldListener != null && oldListener is MaterialButton.OnCheckedChangeListener) {
            itemViewBinding.cbSingle.removeOnCheckedChangeListener(oldListener)
        }

        itemViewBinding.cbSingle.tag = listener
        // Setting the state before adding the listener keeps the binding from being treated as a
        // user selection.
        itemViewBinding.cbSingle.isChecked = item.isCheck
        itemViewBinding.cbSingle.addOnCheckedChangeListener(listener)

        itemViewBinding.tvName.text = item.user_name

    }

    override fun onItemClick(
        item: DealerUser,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

    }

    override fun initItemViewBinding(
        parent: ViewGroup,
        viewType: Int
    ): ItemDealerYhqSendUserBinding {
        return ItemDealerYhqSendUserBinding.inflate(LayoutInflater.from(parent.context),parent,false)
    }

    override fun setFGLine(rv: RecyclerView) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the bottom binding is dropped here.
        bottomBinding = null
    }

}
