/*
 * Shows the payment details of one order. goHere puts the order id into the launch bundle, and the
 * view model is created with that id as its parameter. initListener first observes the view
 * model's detail data and copies each field into the views, then calls onRefresh so getDetail
 * starts the first load.
 */
package com.jaldabex.module.cwtj.activity

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.cwtj.databinding.CwtjActivityPayInfoBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjPayInfoViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class CwtjPayInfoActivity : BaseMVVMActivity<CwtjPayInfoViewModel,CwtjActivityPayInfoBinding>(), MultiplesStatusViewInterface {
    companion object{
        fun goHere(order_id:String){
            val bundle = Bundle()
            bundle.putString("order_id", order_id)
            UIUtilsSl.startActivity(CwtjPayInfoActivity::class.java, bundle)
        }
    }
    override val binding by lazy { CwtjActivityPayInfoBinding.inflate(layoutInflater) }

    /**
     * Reads the same "order_id" extra that goHere writes; getStringExtra gives null when the
     * activity was started without it.
     */
    override val mViewModel:CwtjPayInfoViewModel by viewModel{ parametersOf(intent.getStringExtra("order_id")) }
    override val isMainStatus = true

    override fun initListener() {
        super.initListener()
        mViewModel.detailM.observe(mContext as LifecycleOwner){
            loadImage(it.avatar_url, binding.ivPhoto, CenterCrop())
            binding.tvName.text = it.nick_name
            binding.dstYxq.dealerText = it.effect_months
            // A null cost is shown as formatPrice("0"), and the same cost fills both the price row
            // and the amount-paid row below.
            binding.dstJg.dealerText = UIUtilsSl.formatPrice(it.cost?:"0")
            binding.dstZfje.dealerText = UIUtilsSl.formatPrice(it.cost?:"0")
            binding.dstOrderSn.dealerText = it.order_sn
            binding.dstJysj.dealerText = it.paytime
        }
        // The observer is attached before the first request is issued.
        onRefresh()
    }

    override fun getMultiplesStatusView() = binding.multipleStatusView

    override fun onRefresh() {
        mViewModel.getDetail()
    }
}
