/*
 * Shows a list of goods under a price filter bar, where each row can be toggled through its status
 * icon. initView fills both the filter and the list from DataUtils, and initListener sends the
 * back, confirm and search clicks to onClick. Pressing back opens a confirmation dialog before
 * leaving, and other screens open this one through goHere.
 */
package com.jaldabex.module.storemg.activity.furnish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.SimpleItemAnimator
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.adapter.ShopGoodsAdapter
import com.jaldabex.module.storemg.databinding.StoremgActivityShopBannerChoseGoodsBinding
import com.jaldabex.module.storemg.utils.DataUtils
import com.jaldabex.module.storemg.viewmodel.ShopInfoActivityViewModel
import com.jaldabex.module.storemg.weight.FliterSortView
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/*
 * @Description 店铺资产装修选择商品banner
 * */
class ShopFurnishADChoseGoodsActivity :
    BaseMVVMActivity<ShopInfoActivityViewModel, StoremgActivityShopBannerChoseGoodsBinding>(),
    View.OnClickListener {

    /**
     * The adapter is built lazily on first use in initView. Only iv_status is registered as a
     * child click view, so taps anywhere else on a row do not reach this listener.
     */
    private val mGoodsAdapter by lazy {
        ShopGoodsAdapter(R.layout.storemg_item_goods,
            isPromotion = false,
            isExclusive = false,
            cbType = 1).apply {
            addChildClickViewIds(R.id.iv_status)
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.iv_status) {
                    upDateUi(position)
                }
            }
        }
    }
    override val binding: StoremgActivityShopBannerChoseGoodsBinding by lazy {
        // Creates the binding by calling the generated static inflate(LayoutInflater) through
        // reflection, with null as the receiver. Because it is lazy, the view tree is inflated on
        // first access.
        StoremgActivityShopBannerChoseGoodsBinding::class.java.getMethod("inflate",
            LayoutInflater::class.java)
            .invoke(null,
                layoutInflater) as StoremgActivityShopBannerChoseGoodsBinding
    }

    override val mViewModel: ShopInfoActivityViewModel by viewModel()

    override fun initView() {
        binding?.run {
            includeTitle.tvTitleTop.text = "选择商品"
            filterView.setData(DataUtils.getPriceFilter())
            (rvGoods.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            rvGoods.adapter = mGoodsAdapter
            mGoodsAdapter.setList(DataUtils.getTestGood())
        }
    }

    override fun initListener() {
        binding?.run {
            // All three views share this activity as their listener, so onClick tells them apart
            // by view id.
            includeTitle.ivBack.setOnClickListenerOnce(this@ShopFurnishADChoseGoodsActivity)
            includeTitle.tvSure.setOnClickListenerOnce(this@ShopFurnishADChoseGoodsActivity)
            includeSearch.tvSearchAction.setOnClickListenerOnce(this@ShopFurnishADChoseGoodsActivity)
            //选择规则
            filterView.setOnShoppingClickListener(object : FliterSortView.IChoseResultListener {
                override fun onChoseResult(position: Int) {
                }
            })
        }
    }
    companion object {
        fun goHere() {
            // No extras are added, so the bundle passed to the started screen is empty.
            val bundle = Bundle()
            UIUtilsSl.startActivity(ShopFurnishADChoseGoodsActivity::class.java, bundle)
        }
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {//返回
                // The submit button only closes the dialog. The activity leaves only through the
                // setOnNOCDialogSubmit callback, which calls onBackPressed.
                BaseMessageDialog(this, false).setBackground(BaseMessageDialog.BLUE)
                    .setOnDialogSubmit { }
                    .setMessage("确定要退出吗？\n内容将不被保存")
                    .setSubmitText("继续编辑")
                    .setCancelText("放弃")
                    .setOnNOCDialogSubmit {
                        onBackPressed()
                    }
                    .show()
            }
            R.id.tv_sure -> {

            }
            R.id.tv_search_action -> {

            }

        }
    }
}
