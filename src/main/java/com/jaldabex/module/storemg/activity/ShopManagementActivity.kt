/*
 * Shows a store management hub with a header (logo, shop name, description) filled from the view
 * model's shopInfo LiveData, plus entries that each open another screen. initListener registers a
 * shopInfo observer, subscribes to the "notify_shop_info" event key so any post triggers
 * onRefresh, and then requests the info. initData registers a second observer on the same
 * LiveData, so both observers render the same fields, one loading the logo through Glide and one
 * through loadImage. The LoadingLayout from getMultiplesStatusView is the status view this screen
 * exposes through MultiplesStatusViewInterface.
 */
package com.jaldabex.module.storemg.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.activity.DdglPSTemplateActivity
import com.jaldabex.module.ddgl.activity.DdglShopSettingsActivity
import com.jaldabex.module.dealer.activity.DealerPjmgListActivity
import com.jaldabex.module.storemg.databinding.StoremgActivityShopmanageBinding
import com.jaldabex.module.storemg.viewmodel.ShopManagementActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * 店铺管理
 */
class ShopManagementActivity :
    BaseMVVMActivity<ShopManagementActivityViewModel, StoremgActivityShopmanageBinding>(),
    MultiplesStatusViewInterface {
    override val binding by viewBinding<StoremgActivityShopmanageBinding>()
    companion object {
        // Starts the screen with an empty bundle, because it reads no extras.
        fun goHere() {
            val bundle = Bundle()
            UIUtilsSl.startActivity(ShopManagementActivity::class.java, bundle)
        }
    }

    override val mViewModel: ShopManagementActivityViewModel by viewModel()

    override val isMainStatus = true

    override fun initView() {
        super.initView()
        // Each entry only navigates; no shop data is passed to the opened screens.
        binding.rlShopMessage.setOnClickListenerOnce {
            ShopInfoActivity.goHere()
        }
        binding.llShopPoster.setOnClickListenerOnce {
            ShopPosterActivity.goHere()
        }
        binding.llShopTrim.setOnClickListenerOnce {

            ShopTrimActivity.goHere()
        }

        binding.llDpsz.setOnClickListenerOnce {
            DdglShopSettingsActivity.goHere()
        }
        binding.llPjgl.setOnClickListenerOnce {
            DealerPjmgListActivity.goHere()
        }

        binding.llYfgl.setOnClickListenerOnce {
            DdglPSTemplateActivity.goHere()
        }


    }

    override fun initData() {
        super.initData()
        mViewModel.shopInfo.observe(this) {
            Glide.with(this).load(it.company_logo).into(binding.ivHeadImage)
            // A null or empty name shows the "未设置" placeholder instead of blank text.
            binding.tvTitle.text = if (TextUtils.isEmpty(it.shop_name)) "未设置" else it.shop_name
            binding.tvEdit.text = if (TextUtils.isEmpty(it.shop_desc)) "未设置" else it.shop_desc
            // The edit icon appears only while the description is empty, and it hides once a
            // description is set.
            if (TextUtils.isEmpty(it.shop_desc)) {
                binding.ivEditImage.visibility = View.VISIBLE
            } else {
                binding.ivEditImage.visibility = View.GONE
            }
        }
    }

    override fun initListener() {
        super.initListener()
        mViewModel.shopInfo.observe(this) {
            loadImage(this, it.company_logo, binding.ivHeadImage)
            binding.tvTitle.text = if (TextUtils.isEmpty(it.shop_name)) "未设置" else it.shop_name
            binding.tvEdit.text = if (TextUtils.isEmpty(it.shop_desc)) "未设置" else it.shop_desc
            if (TextUtils.isEmpty(it.shop_desc)) {
                binding.ivEditImage.visibility = View.VISIBLE
            } else {
                binding.ivEditImage.visibility = View.GONE
            }
        }
        // The String payload is ignored, so any post to this key causes a refetch through
        // onRefresh.
        LiveEventBus.get("notify_shop_info", String::class.java).observe(this) {
            onRefresh()
        }
        // The first load is requested only after both observers and the event subscription are
        // registered.
        mViewModel.getShopInfo()
    }

    /**
     * Hands the base class the layout it uses to switch between loading and content states.
     */
    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusView
    }

    /**
     * Refreshes call getShopInfo with true, while the first load at startup uses the no-argument
     * call.
     */
    override fun onRefresh() {
        mViewModel.getShopInfo(true)
    }
}
