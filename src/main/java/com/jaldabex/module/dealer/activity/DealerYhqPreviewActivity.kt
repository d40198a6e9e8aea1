/*
 * Shows a read-only preview of a coupon, filled either from a coupon id that the view model
 * fetches or from a detail bean passed in as JSON. Both paths end in the view model's yhqDetailM,
 * whose observer marks loading as done and fills logo, names, price and usage limit. The coupon_id
 * set in initData picks the path in initListener, so initData must run first.
 */
package com.jaldabex.module.dealer.activity

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.databinding.ActivityDealerYhqPreviewBinding
import com.jaldabex.module.dealer.viewmodel.DealerCreateYhqViewModel
import com.valvoza.shuzhigyl.bean.DealerYhqDetailBean
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * 优惠券预览
 */
class DealerYhqPreviewActivity :
    BaseMVVMActivity<DealerCreateYhqViewModel, ActivityDealerYhqPreviewBinding>(),
    MultiplesStatusViewInterface {
    companion object {
        fun goHere(coupon_id: String) {
            val bundle = Bundle()
            bundle.putString("coupon_id", coupon_id)
            UIUtilsSl.startActivity(DealerYhqPreviewActivity::class.java, bundle)
        }
        /**
         * Opens the preview in local mode: with no coupon_id extra, coupon_id stays null and the
         * bean is parsed back from the "bean" extra instead of fetched.
         */
        fun goHere(bean: DealerYhqDetailBean) {
            val bundle = Bundle()
            bundle.putString("bean", GsonUtils.toJson(bean))
            UIUtilsSl.startActivity(DealerYhqPreviewActivity::class.java, bundle)
        }
    }

    //页面状态，是否显示主内容界面
    override val isMainStatus: Boolean = true

    override fun getMultiplesStatusView(): LoadingLayout =
        binding.multipleStatusView

    override val binding: ActivityDealerYhqPreviewBinding by lazy {
        ActivityDealerYhqPreviewBinding.inflate(layoutInflater)
    }
    override val mViewModel: DealerCreateYhqViewModel by viewModel()

    override fun initView() {
        super.initView()
        binding.tvOk.setOnClickListener {
            binding.apply {
                // Only the first tap has an effect: it reveals the state label and renames the
                // button, and once the label is visible later taps do nothing.
                if (tvYhqState.visibility != View.VISIBLE) {
                    tvYhqState.isVisible = true
                    tvOk.text = "去使用"
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        // Null when opened through the bean overload, which selects the local path in
        // initListener.
        mViewModel.coupon_id = intent.getStringExtra("coupon_id")
    }

    override fun initListener() {
        super.initListener()
        mViewModel.apply {
            yhqDetailM.observe(this@DealerYhqPreviewActivity) {
                // Each new detail value ends the loading state, whether it came from the fetch or
                // from the passed-in bean.
                loadState.value = LoadState.Success()
                it.apply {
                    this@DealerYhqPreviewActivity.loadImage(logo, binding.ivShopLogo)
                    binding.tvShopName.text = shop_name
                    binding.tvYhqName.text = coupon_name
                    UIUtilsSl.apply {
                        // money must be non-null here, or this throws before the limit text is
                        // set.
                        binding.tvYhqPrice.text = formatPriceMoney(money!!, 12)
                        val tmpGoods=it.goods_sku_id
                        // A null or blank goods_sku_id means no specific goods, so status picks
                        // the scope: "0" all goods, "1" store goods only, "2" promoted goods only,
                        // anything else an empty label.
                        if (tmpGoods.isNullOrBlank()) {
                            binding.tvYhqLimit.text = when (status) {
                                "0" -> "全部商品可用"
                                "1" -> "仅门店商品可用"
                                "2" -> "仅推广带货商品可用"
                                else -> ""
                            }
                        } else {
                            binding.tvYhqLimit.text = "仅门店部分商品可用"
                        }
                    }
                }
            }
        }
        if (mViewModel.coupon_id != null) {
            onRefresh()
        } else {
            // Setting the parsed bean triggers the observer above just as a fetched result would.
            mViewModel.yhqDetailM.value =
                GsonUtils.fromJson(intent.getStringExtra("bean"), DealerYhqDetailBean::class.java)
        }
    }

    override fun onRefresh() {
        // The result reaches the views only through the yhqDetailM observer.
        mViewModel.getYhqInfo()
    }
}
