/*
 * Shows one comment's detail and lets the user post a reply to it. goHere puts an optional comment
 * id into the launch bundle. initListener registers the refresh-event and detail observers, then
 * requests the detail for that id. The detail observer fills the goods header, the three ratings,
 * the comment text and the reply area, choosing between read-only reply mode and editable reply
 * mode. initView sets up a linear list whose rows show goods thumbnail, name and reply status.
 */
package com.jaldabex.module.ddgl.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.bean.DdglCommentListItem
import com.jaldabex.module.ddgl.databinding.DdglActivityCommentDetailBinding
import com.jaldabex.module.ddgl.databinding.DdglItemCommentListBinding
import com.jaldabex.module.ddgl.viewmodel.DdglCommentViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class DdglCommentDetailActivity :
    BaseMVVMActivity<DdglCommentViewModel, DdglActivityCommentDetailBinding>() {

    override val isMainStatus: Boolean get() {
        return true
    }

    companion object {
        /**
         * With a null id no extra is stored, so later reads of "commentId" fall back to 0.
         */
        fun goHere(commentId: Int? = null) {
            val bundle = Bundle()
            commentId?.let {
                bundle.putInt("commentId", commentId)
            }
            UIUtilsSl.startActivity(DdglCommentDetailActivity::class.java, bundle)
        }
    }

    // Inflates the view binding reflectively through its generated static inflate method
    override val binding: DdglActivityCommentDetailBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        requireNotNull(DdglActivityCommentDetailBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java
        ).invoke(null, layoutInflater)) as DdglActivityCommentDetailBinding
    }

    override val mViewModel: DdglCommentViewModel by viewModel()

    private var adapter: DefaultRecyclerAdapter<DdglCommentListItem, DdglItemCommentListBinding>? =
        null

    override fun initView() {
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rvMain,
            object : BaseAdapterInterface<DdglCommentListItem, DdglItemCommentListBinding> {
                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int,
                ): DdglItemCommentListBinding {
                    // Inflates with the parent and attachToParent false, so the row gets layout
                    // params from the RecyclerView while the adapter stays in charge of attaching
                    // it.
                    return requireNotNull(DdglItemCommentListBinding::class.java.getMethod(
                        "inflate",
                        LayoutInflater::class.java,
                        ViewGroup::class.java,
                        Boolean::class.java
                    ).invoke(null, LayoutInflater.from(parent.context), parent, false)) as DdglItemCommentListBinding
                }

                override fun setData(
                    itemViewBinding: DdglItemCommentListBinding,
                    item: DdglCommentListItem,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder,
                ) {
                    loadImage(
                        this@DdglCommentDetailActivity, item.goods_thumbnail, itemViewBinding.ivGoods
                    )
                    itemViewBinding.tvGoodsName.text = item.goods_name
                    // Exactly one of the two status labels is visible: comment_status 2 shows the
                    // replied label, and any other value, including 0, shows the waiting label.
                    itemViewBinding.tvReplied.visibility =
                        if (item.comment_status == 2) View.VISIBLE else View.GONE
                    itemViewBinding.tvWaitReply.visibility =
                        if (item.comment_status == 2) View.GONE else View.VISIBLE
                }

            })
    }

    override fun initListener() {
        super.initListener()

        // Tied to this activity's lifecycle; any post on this key, whatever its string payload,
        // closes the screen through onBackPressed.
        LiveEventBus.get("notify_comment_refresh", String::class.java).observe(this) {
            onBackPressed()
        }
        mViewModel.getCommentDetailBeanM().observe(mContext) {
            // A missing detail, goods info or amount falls back to "0" before formatting, so
            // formatPrice always receives a non-null string.
            val rawPrice = it?.goods_info?.goods_amount ?: "0"
            val formattedPrice = UIUtilsSl.formatPrice(rawPrice)
            loadImage(this, it?.goods_info?.goods_thumbnail, binding.ddglIncludeGoodsItem.ivGoods)
            binding.ddglIncludeGoodsItem.tvGoodsName.text = it?.goods_info?.goods_name
            binding.ddglIncludeGoodsItem.tvGoodsDesc.text = it?.goods_info?.sku_name
            binding.ddglIncludeGoodsItem.tvGoodsPrice.text = "${formattedPrice}"
            binding.ddglIncludeGoodsItem.tvGoodsCount.visibility = View.GONE
            // Ranks are converted to floats for the rating bars; any null link in the chain gives
            // 0 stars.
            binding.rbvGoodsComment.rating = it?.comment_info?.goods_rank?.toFloat() ?: 0F
            binding.rbvDeliveryComment.rating = it?.comment_info?.shipping_rank?.toFloat() ?: 0F
            binding.rbvShopComment.rating = it?.comment_info?.service_rank?.toFloat() ?: 0F
            // Elvis binds tighter than ==, so this is (is_anonymous ?: 0) == 1. A null flag gives
            // 0 == 1, false, and the real user name is shown; only 1 selects the fixed anonymous
            // label.
            val isAnonymous = it?.comment_info?.is_anonymous ?: 0 == 1
            val userName = if (isAnonymous) "匿名用户" else it?.user_info?.user_name
            val commentContent = it?.comment_info?.content
            binding.tvUserComment.text = "$userName:$commentContent"
            binding.tvSystemComment.visibility =
                if (it?.comment_info?.from ?: 0 == 2) View.VISIBLE else View.GONE
            binding.cbShowComment.isChecked = it?.comment_info?.is_show ?: 0 == 1
            val replyContent = it?.reply_info?.content
            // A reply counts as existing only when reply_info is present and its content is
            // non-empty. Otherwise the screen stays in waiting-for-reply mode.
            if (it?.reply_info != null && replyContent.isNullOrEmpty().not()) {
                binding.tvTitleTop.text = "已回复评价"
                binding.etReplyComment.setText(replyContent)
                // Clearing the key listener blocks typing while the existing reply text stays
                // visible.
                binding.etReplyComment.keyListener = null
            } else {
                binding.tvTitleTop.text = "待回复评价"
                // The save handler is only attached in waiting mode. Empty input shows a toast and
                // sends nothing.
                binding.tvSave.setOnClickListener {
                    if (binding.etReplyComment.text.isNullOrEmpty()) {
                        showToast("请输入回复内容")
                        return@setOnClickListener
                    }

                    // The checkbox becomes the show flag, 1 when checked and 0 otherwise. The id
                    // is read from the intent again and falls back to 0.
                    mViewModel.replyComment(
                        intent.getIntExtra("commentId", 0),
                        binding.etReplyComment.text.toString(),
                        if (binding.cbShowComment.isChecked) 1 else 0
                    )
                }
            }

        }
        // The request goes out after the observers above are registered, and its result fills the
        // screen through getCommentDetailBeanM.
        val commentId = intent.getIntExtra("commentId", 0)
        mViewModel.getCommentDetail(commentId)

    }
}
