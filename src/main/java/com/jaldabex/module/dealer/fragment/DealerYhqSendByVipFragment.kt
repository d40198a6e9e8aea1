/*
 * Shows a list of users with a checkbox on each row and a bottom bar holding a select-all box and
 * a submit button. Row checkboxes and the select-all box both write each item's is_check and keep
 * mViewModel.selectUserIds in step with it. The isAllClick flag lets a row change move the
 * select-all box without that box then overwriting every row. Submitting needs at least one id,
 * asks for confirmation in a dialog, then puts one chosen id into the shared view model's
 * selectSendUserIds and calls sendGo.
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
import com.jaldabex.library.base.bean.TagX
import com.jaldabex.library.base.databinding.LayoutBottomSelectAllBinding
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.dealer.databinding.ItemDealerYhqSendUserBinding
import com.jaldabex.module.dealer.viewmodel.DealerYhqSendByVipViewModel
import com.jaldabex.module.dealer.viewmodel.DealerYhqSendViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.view.BaseMessageDialog

open class DealerYhqSendByVipFragment :
    BaseMVVMRecycleFragment<TagX, DealerYhqSendByVipViewModel, ItemDealerYhqSendUserBinding>() {
    override val mViewModel: DealerYhqSendByVipViewModel by viewModel()

    /**
     * Comes from Koin's sharedViewModel, so it is the hosting activity's instance; listVip,
     * selectSendUserIds and sendGo are read from it, not from this fragment's own model.
     */
    val mViewModelP: DealerYhqSendViewModel by sharedViewModel()

    /**
     * Set in initflBottom and cleared in onDestroyView; isCheckAll and the select-all listener
     * dereference it with !!, so they assume it is set.
     */
    var bottomBinding: LayoutBottomSelectAllBinding? = null

    /** The page the sending starts from; null once its view is gone. */
    private val location get() = view

    override fun setData(
        itemViewBinding: ItemDealerYhqSendUserBinding,
        item: TagX,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {

        // Keeps item.is_check and selectUserIds in step; the contains checks stop an id from being
        // added twice or removed when absent.
        val listener =
            MaterialButton.OnCheckedChangeListener { button, isChecked ->
                if (item.is_check != isChecked) {
                    item.is_check = isChecked
                    isCheckAll()
                }
                if (isChecked && !mViewModel.selectUserIds.contains(item.baseId)) {
                    mViewModel.selectUserIds.add(item.baseId!!)
                }
                if (!isChecked && mViewModel.selectUserIds.contains(item.baseId)) {
                    mViewModel.selectUserIds.remove(item.baseId!!)
                }
            }
        // Rows are recycled, so the listener from the row's previous item is kept in the tag and
        // removed first; otherwise setting isChecked below would also update that earlier item.
        itemViewBinding.cbSingle.tag.let {
            if (it != null && it is MaterialButton.OnCheckedChangeListener) {
                itemViewBinding.cbSingle.removeOnCheckedChangeListener(it)
            }
        }
        itemViewBinding.cbSingle.tag = listener
        itemViewBinding.cbSingle.addOnCheckedChangeListener(listener)
        // Set after the new listener is attached, so a state change here still syncs
        // selectUserIds; item.is_check already equals the value, so isCheckAll is not called.
        itemViewBinding.cbSingle.isChecked = item.is_check
        itemViewBinding.tvName.text = item.baseName

    }

    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemDealerYhqSendUserBinding {
        return ItemDealerYhqSendUserBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    /**
     * While false, the select-all listener skips its bulk update; the listener always sets it back
     * to true afterwards.
     */
    var isAllClick: Boolean = true
    private fun isCheckAll() {
        // This local shadows the field of the same name; return@forEach only skips to the next
        // item, so an unchecked item still yields false.
        var isAllClick = true
        adapter?.data?.forEach {
            if (!it.is_check) {
                isAllClick = false
                return@forEach
            }
        }
        if (bottomBinding!!.cbAll.isChecked != isAllClick) {
            // keeps the select-all listener from overwriting every item
            this.isAllClick = false
            bottomBinding!!.cbAll.isChecked = isAllClick
        }

    }


    override fun setFGLine(rv: RecyclerView) {

    }

    private var submitTc: BaseMessageDialog? = null
    override fun initflBottom(fl: FrameLayout) {
        super.initflBottom(fl)
        bottomBinding = LayoutBottomSelectAllBinding.inflate(activity!!.layoutInflater)
        // Example: with rows A and B checked, unchecking A makes isCheckAll set the field to false
        // and uncheck this box; this listener then leaves B checked and restores the flag.
        bottomBinding!!.cbAll.addOnCheckedChangeListener { _, isChecked ->
            if (isAllClick) {
                adapter?.data?.forEach {
                    it.is_check = isChecked
                    if (isChecked && !mViewModel.selectUserIds.contains(it.baseId)) {
                        mViewModel.selectUserIds.add(it.baseId!!)
                    }
                    if (!isChecked && mViewModel.selectUserIds.contains(it.baseId)) {
                        mViewModel.selectUserIds.remove(it.baseId!!)
                    }
                }
                adapter?.notifyDataSetChanged()

            }
            isAllClick = true

        }
        bottomBinding!!.tvOk.setOnClickListener {

            // Example: selected [x] gives res = x; [] shows a toast and stops; [x, y] leaves res
            // as "2", which the confirm action replaces with listVip[0].baseId when listVip is not
            // empty.
            var res = "2"
            if (mViewModel.selectUserIds.size == 1) {
                res = mViewModel.selectUserIds[0]

            } else if (mViewModel.selectUserIds.size < 1) {
                mViewModel.showToastStrM.value = "至少选择一个再提交"
                return@setOnClickListener
            }

            // The earlier dialog is passed back in, and the returned one is kept for the next tap.
            submitTc = showMsgTC(
                activity!!,
                submitTc,
                {
                    if (res == "2" && mViewModelP.listVip.isNotEmpty()) {
                        res = mViewModelP.listVip[0].baseId!!
                    }
                    // The send goes ahead only if the view still exists when the dialog is
                    // confirmed; the earlier selection is cleared so exactly one id is sent.
                    location?.let {
                        mViewModelP.selectSendUserIds.clear()
                        mViewModelP.selectSendUserIds.add(res)
                        mViewModelP.sendGo(0, it)
                    }
                },
                "确认后优惠券将直接发到用户的卡包里，该优惠券不需要领取，用户可直接使用"
            )
        }
        fl.addView(bottomBinding!!.root)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bottomBinding = null

    }

    companion object {
        fun getInstance(): DealerYhqSendByVipFragment {
            return DealerYhqSendByVipFragment()
        }
    }

    /**
     * Row taps do nothing; selection only changes through the checkboxes.
     */
    override fun onItemClick(
        item: TagX,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
    }
}
