/*
 * Shows a refreshable list of DealerPtItemBean rows whose filter comes from fragment arguments.
 * initData copies "type_id" and "keyword" into the view model, and setData binds each row. setData
 * also chooses which action buttons are visible from time_flag. The confirm-style actions run a
 * view model call behind a message dialog and reload the list on success. The edit, republish and
 * row-tap paths open DealerCreatePtActivity instead. The list also reloads when an event arrives
 * on "notify_dealer_pt" or when onReload supplies a new keyword.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.library.base.shareWeChatMini
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.activity.DealerCreatePtActivity
import com.jaldabex.module.dealer.bean.DealerPtItemBean
import com.jaldabex.module.dealer.databinding.ItemDealerPtBinding
import com.jaldabex.module.dealer.viewmodel.DealerPtListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.extensions.data2String
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.MsgDialogCallBack

class DealerPtListFragment : BaseMVVMRecycleFragment<DealerPtItemBean, DealerPtListViewModel, ItemDealerPtBinding>() {

    /**
     * Each dialog field is passed back into showMsgTC and replaced by its result, so every row
     * shares one field per action.
     */
    private var ljctTc: BaseMessageDialog? = null
    private var delTc: BaseMessageDialog? = null
    private var overTc: BaseMessageDialog? = null
    override val mViewModel: DealerPtListViewModel by viewModel()

    override fun initData() {
        // A missing "type_id" falls back to "1". setData reads time_flag on every bind to decide
        // button visibility. The keyword may stay null.
        mViewModel.time_flag = arguments?.getString("type_id") ?: "1"
        mViewModel.keyword = arguments?.getString("keyword")
    }

    override fun setFGLine(rv: RecyclerView) {
        rv.addItemDecoration(
            DividerItemDecoration(
                activity,
                1,
                R.drawable.fenge_line_10_tran
            )
        )
    }



    override fun setData(
        itemViewBinding: ItemDealerPtBinding,
        item: DealerPtItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvMzName.text = item.regiment_name
        itemViewBinding.tvMzDate.text = "${item.start_time?.data2String() }至${item.end_time?.data2String() }"
        itemViewBinding.tvYlq.text = item.regiment_amount
        itemViewBinding.tvYsy.text = item.order_num
        itemViewBinding.tvSy.text = item.join_num
        // Listeners are reassigned on every bind, so a recycled row's buttons act on the item
        // currently bound to it.
        itemViewBinding.tvLjct.setOnClickListener {
            ljctTc = showMsgTC(activity, ljctTc, {
                MsgDialogCallBack().apply {
                    onClickRight = Runnable {
                        //立即成团
                        mViewModel.joinNow(item.regiment_id){
                            ToastUtils.showShort("立即成团成功")
                            onRefresh()
                        }
                    }
                }
            }, "确定让该多人拼团活动立即成团？")
        }
        itemViewBinding.tvCxfb.setOnClickListener {
            // Republish passes two true flags, edit passes only the id, and a row tap passes
            // false. Each path opens the same activity.
            DealerCreatePtActivity.goHere(item.regiment_id, true,true)
        }
        itemViewBinding.tvEdit.setOnClickListener {

            DealerCreatePtActivity.goHere(item.regiment_id)
        }
        itemViewBinding.tvDel.setOnClickListener {
            delTc = showMsgTC(activity, delTc, {
                MsgDialogCallBack().apply {
                    onClickRight = Runnable {
                        //删除
                        mViewModel.delete(item.regiment_id){
                            ToastUtils.showShort("删除成功")
                            onRefresh()
                        }
                    }
                }
            }, "确定删除该多人拼团活动？")
        }
        itemViewBinding.tvShare.setOnClickListener {
            //分享
            item.share_list?.shareWeChatMini()
        }
        itemViewBinding.tvOver.setOnClickListener {
            overTc = showMsgTC(activity, overTc, {
                MsgDialogCallBack().apply {
                    onClickRight = Runnable {
                        //失效
                        mViewModel.loseFX(item.regiment_id){
                            ToastUtils.showShort("活动失效成功")
                            onRefresh()
                        }
                    }
                }
            }, if(item.join_num!="0" )"该拼团活动已有${item.join_num}人参与，确定要失效？" else "确认让该多人拼团活动失效？")
        }

        // Under this visibility table, flag "1" shows edit, expire and share. Flag "2" shows
        // expire and share, plus join-now only when join_num is not "0". Flags "3" and "4" show
        // republish and delete. Any other flag hides all six buttons.
        itemViewBinding.tvLjct.isVisible = mViewModel.time_flag == "2" && item.join_num!="0"
        itemViewBinding.tvCxfb.isVisible = mViewModel.time_flag == "3" || mViewModel.time_flag=="4"
        itemViewBinding.tvEdit.isVisible = mViewModel.time_flag == "1"
        itemViewBinding.tvOver.isVisible = mViewModel.time_flag == "1" || mViewModel.time_flag == "2"
        itemViewBinding.tvDel.isVisible = mViewModel.time_flag == "3" || mViewModel.time_flag == "4"
        itemViewBinding.tvShare.isVisible = mViewModel.time_flag == "1" || mViewModel.time_flag == "2"

    }

    /**
     * The generated static inflate is called reflectively with attachToParent false, so the
     * RecyclerView attaches the row view itself.
     */
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemDealerPtBinding {
        // inflated through the generated static inflate(LayoutInflater, ViewGroup, boolean)
        return ItemDealerPtBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, LayoutInflater.from(parent.context), parent, false) as ItemDealerPtBinding
    }

    override fun onItemClick(
        item: DealerPtItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        DealerCreatePtActivity.goHere(item.regiment_id, false)
    }

    override fun initListener() {
        super.initListener()
        // Any String posted on this key triggers a reload. observe(this) ties the subscription to
        // the fragment's lifecycle, so no manual removal is needed.
        LiveEventBus.get("notify_dealer_pt", String::class.java)
            .observe(this) {
                onRefresh()
            }
    }

    /**
     * Only the keyword changes here. time_flag stays as set by initData, so the same button rules
     * apply after the reload.
     */
    fun onReload(keyword: String?){
        mViewModel.keyword=keyword
        onRefresh()
    }


    companion object {
        /**
         * Builds the arguments that initData later reads. A null keyword is stored as null and
         * leaves the search unfiltered by keyword.
         */
        fun getInstance(type_id: String,keyword: String?=null): DealerPtListFragment {
            return DealerPtListFragment().apply {
                arguments = Bundle().apply {
                    putString("type_id", type_id)
                    putString("keyword",keyword)

                }
            }
        }

        /**
         * The bundle must use the keys "type_id" and "keyword" for initData to pick them up.
         */
        fun getInstance(bundle: Bundle): DealerPtListFragment {
            return DealerPtListFragment().apply {
                arguments = bundle
            }
        }
    }

}
