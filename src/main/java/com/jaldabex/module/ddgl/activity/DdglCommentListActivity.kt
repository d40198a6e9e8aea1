/*
 * Shows the comments for an order as a vertical list. initView builds the RecyclerView adapter,
 * and initListener wires up the data flow and then starts the first load. onRefresh reads orderId
 * from the intent and asks the view model for the list. The result arrives through commentBeanM,
 * whose observer sets loadState to Empty or Success and fills the adapter. initView must run
 * before data arrives, because the adapter?. call does nothing while the adapter is still null.
 */
package com.jaldabex.module.ddgl.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.R
import com.jaldabex.module.ddgl.bean.DdglCommentListItem
import com.jaldabex.module.ddgl.databinding.DdglActivityBaseListBinding
import com.jaldabex.module.ddgl.databinding.DdglItemCommentListBinding
import com.jaldabex.module.ddgl.viewmodel.DdglCommentViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

//评价订单列表
class DdglCommentListActivity: BaseMVVMActivity<DdglCommentViewModel, DdglActivityBaseListBinding>(), MultiplesStatusViewInterface {
    private var adapter: DefaultRecyclerAdapter<DdglCommentListItem, DdglItemCommentListBinding>? = null

    companion object{
        /**
         * The id is put in the bundle only when it is non-null, so goHere() with no argument
         * leaves the extra out and onRefresh falls back to 0.
         */
        fun goHere(order_id: Int? = null){
            val bundle = Bundle()
            order_id?.let {
                bundle.putInt("orderId",order_id)
            }
            UIUtilsSl.startActivity(DdglCommentListActivity::class.java, bundle)
        }

    }
    override val isMainStatus: Boolean = true

    override val binding: DdglActivityBaseListBinding by lazy {
        DdglActivityBaseListBinding.inflate(layoutInflater)
    }

    override val mViewModel: DdglCommentViewModel by viewModel()

    override fun initView() {
        binding.tvTitleTop.text="评价详情"
        binding.rvMain.setBackgroundColor(UIUtilsSl.getColor(R.color.white))
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvMain,
            object :BaseAdapterInterface<DdglCommentListItem, DdglItemCommentListBinding>{
                override fun setData(
                    itemViewBinding: DdglItemCommentListBinding,
                    item: DdglCommentListItem,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    itemViewBinding.run {
                        this@DdglCommentListActivity.loadImage(item.goods_thumbnail, ivGoods)
                        tvGoodsName.text=item.goods_name
                        // Exactly one label shows per row: status 2 shows tvReplied, and any other
                        // value, such as 1, shows tvWaitReply.
                        tvReplied.isVisible = item.comment_status==2
                        tvWaitReply.isVisible = item.comment_status != 2
                    }
                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): DdglItemCommentListBinding {
                    return DdglItemCommentListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }

            }, onItemClickListener = CommentItemClick())
    }

    override fun initListener() {
        super.initListener()
        // Any String posted under this key reloads the list through onRefresh, with this activity
        // as the lifecycle owner of the observer.
        LiveEventBus.get("notify_comment_refresh", String::class.java)
            .observe(this) {
                onRefresh()
            }
        //列表数据
        mViewModel.commentBeanM.observe(mContext as LifecycleOwner) {
            // A null response and a null or empty commentlist both count as empty, so setList is
            // only called with a non-empty list.
            if (it?.commentlist.isNullOrEmpty()) {
                mViewModel.loadState.value = LoadState.Empty()
            } else {
                mViewModel.loadState.value = LoadState.Success()
                adapter?.setList(it?.commentlist)
            }
        }
        // The first load is started after both observers are registered, so its result reaches the
        // commentBeanM observer.
        onRefresh()
    }

    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    override fun onRefresh() {
        // A missing extra yields 0, which is passed to getCommentList unchanged.
        val orderid= intent.getIntExtra("orderId",0)
        mViewModel.getCommentList(orderid)
    }
}
