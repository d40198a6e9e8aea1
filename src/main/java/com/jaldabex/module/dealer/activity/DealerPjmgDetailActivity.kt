/*
 * Shows one product review to the dealer and lets the dealer reply. goHere passes the comment id
 * through the intent, and Koin hands it to the view model. initListener first subscribes to
 * pjDetailM, then wires the submit button, then calls onRefresh to load the detail. Each time data
 * arrives, the observer refills every view. Submitting sends the checkbox state and the reply text
 * to the view model.
 */
package com.jaldabex.module.dealer.activity

import android.os.Bundle
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.databinding.ActivityDealerPjmgDetailBinding
import com.jaldabex.module.dealer.viewmodel.DealerPjmgDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class DealerPjmgDetailActivity :
    BaseMVVMActivity<DealerPjmgDetailViewModel, ActivityDealerPjmgDetailBinding>(),
    MultiplesStatusViewInterface {

    companion object {
        fun goHere(comment_id: String) {
            UIUtilsSl.startActivity(DealerPjmgDetailActivity::class.java, Bundle().apply {
                putString("comment_id", comment_id)
            })
        }
    }

    override fun getMultiplesStatusView(): LoadingLayout =
        binding.multipleStatusView
    override val isMainStatus: Boolean = true
    /**
     * This lambda runs when the view model is first created and reads comment_id from the intent.
     * A missing extra gives null.
     */
    override val mViewModel: DealerPjmgDetailViewModel by viewModel {
        parametersOf(
            intent.getStringExtra("comment_id")
        )
    }
    override val binding by lazy { ActivityDealerPjmgDetailBinding.inflate(layoutInflater) }

    override fun initView() {
    }

    override fun initListener() {
        super.initListener()
        mViewModel.pjDetailM.observe(this) {
            loadImage(it.goods_info?.goods_thumbnail, binding.ivGoodsItem, CenterCrop())
            // A checked box means the review is not shown: any is_show other than "1", including
            // null, checks it.
            binding.cbDefault.isChecked = it.comment_info?.is_show != "1"
            binding.tvGoodsItem.text = it.goods_info?.goods_name
            binding.tvPriceItem.text = it.goods_info?.goods_amount
            binding.tvUnit.text = "规格 ${it.goods_info?.sku_name}"
            binding.tvPjContent.text = "${it.user_info?.user_name}: ${
                if (it.comment_info?.content.isNullOrEmpty()) "很遗憾，买家还未评价" else it.comment_info?.content
            }"
            //买家图片
            binding.dstImg.setList(it.comment_info?.attachment_list)
            //星级评分
            binding.ratingbarPj.rating = it.comment_info?.goods_rank?.toFloatOrNull() ?: 5f
            binding.ratingbarPsfw.rating = it.comment_info?.shipping_rank?.toFloatOrNull() ?: 5f
            binding.ratingbarSjfw.rating = it.comment_info?.service_rank?.toFloatOrNull() ?: 5f
            // When from is "2", the notice appears and both the seller reply block and the submit
            // button are hidden. Any other value, including null, shows the reply area.
            binding.tvPjTs.isVisible = it.comment_info?.from == "2"
            binding.llSjpj.isVisible = it.comment_info?.from != "2"
            binding.tvSubmit.isGone = it.comment_info?.from == "2"

            // Puts any existing reply into the field. A null reply leaves the field empty.
            binding.etContent.setText(it.reply_info?.content)
        }

        binding.tvSubmit.setOnClickListenerOnce {
            val content = binding.etContent.text.toString()
            // Text made only of whitespace counts as blank, so the toast shows and nothing is
            // sent.
            if (content.isBlank()) {
                showToast("回复评价内容不能为空")
            } else {
                // This reverses the mapping in the observer: checked sends "0", unchecked sends
                // "1".
                mViewModel.onSubmit(if (binding.cbDefault.isChecked) "0" else "1", content)
            }
        }

        // The load starts only after the observer is registered, so its result reaches the
        // observer.
        onRefresh()
    }

    override fun onRefresh() {
        mViewModel.getPjDetail()
    }

}
