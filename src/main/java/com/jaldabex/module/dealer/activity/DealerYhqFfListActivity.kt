/*
 * Opens a screen for picking coupons that hosts DealerYhqFfListFragment and keeps an initial
 * selection in DealerYhqFfListViewModel. goHere puts three extras in a Bundle: the preselected
 * coupons as JSON, a user id and a submit flag. initData reads those extras back into the view
 * model, and initView then sets up the title bar and adds the fragment.
 */
package com.jaldabex.module.dealer.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.R
import com.jaldabex.module.dealer.bean.DealerYhqItemBean
import com.jaldabex.module.dealer.databinding.ActivityDealerBaseFragmentBinding
import com.jaldabex.module.dealer.fragment.DealerYhqFfListFragment
import com.jaldabex.module.dealer.viewmodel.DealerYhqFfListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DealerYhqFfListActivity : BaseMVVMActivity<DealerYhqFfListViewModel, ActivityDealerBaseFragmentBinding>() {

    override val mViewModel by viewModel<DealerYhqFfListViewModel>()
    override val binding: ActivityDealerBaseFragmentBinding by lazy { ActivityDealerBaseFragmentBinding.inflate(layoutInflater) }

    override val isMainStatus: Boolean
        get() = true

    companion object {
        val RESULT_DATA_NAME = "result_data"
        fun goHere(
            laucher: ActivityResultLauncher<Intent>? = null,
            goods_list: List<DealerYhqItemBean>? = null,
            user_id: String? = null
        ) {
            val bundle = Bundle()
            // The list is sent as a JSON string so it fits in a Bundle. initData turns it back
            // into beans with fromJsonArray.
            bundle.putString("goods_list", GsonUtils.toJsonWithNull(goods_list))
            bundle.putString("user_id", user_id)
            // Without a result launcher the screen submits the selection itself
            bundle.putBoolean("isSubmit", laucher == null)
            // With a launcher, the caller gets this screen's result back through that launcher.
            if (laucher != null) {
                UIUtilsSl.startActivityForResult(
                    laucher, DealerYhqFfListActivity::class.java, bundle
                )
            } else {
                UIUtilsSl.startActivity(DealerYhqFfListActivity::class.java, bundle)
            }
        }
    }

    override fun initData() {
        super.initData()
        val goods_list = intent.getStringExtra("goods_list")
        // If the extra is missing, nothing is preselected.
        if (goods_list != null) {
            GsonUtils.fromJsonArray(goods_list, DealerYhqItemBean::class.java)
                ?.forEach {
                    // Every incoming item must have a coupon_id, or the !! throws. For each item,
                    // the id and the bean are added to the two selection lists in the same order,
                    // and the bean is marked checked.
                    mViewModel.selectGoodsSkuId.add(it.coupon_id!!)
                    it.isCheck = true
                    mViewModel.selectGoodsList.add(it)
                }
        }
        // Defaults to false when the extra is missing.
        mViewModel.submit = intent.getBooleanExtra("isSubmit", false)
        mViewModel.user_id = intent.getStringExtra("user_id")
    }

    override fun initView() {
        binding.rlTop.dealerName = "优惠券"
        binding.rlTop.dealerOtherName = "新建"
        binding.rlTop.setOtherOnClickListener {
            DealerCreateYhqActivity.goHere()
        }
        // The fragment fills fragment_main. commitAllowingStateLoss lets the commit go ahead even
        // after the activity state has been saved, at the cost of the transaction possibly not
        // being restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_main, DealerYhqFfListFragment.instance)
            .commitAllowingStateLoss()
    }
}
