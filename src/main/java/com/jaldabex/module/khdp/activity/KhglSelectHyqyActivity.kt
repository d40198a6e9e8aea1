/*
 * Lets the user pick member-benefit goods and coupons, then returns the picks to the screen that
 * opened it. goHere passes in the current picks as JSON extras, and initListener loads them into
 * three view-model lists: selectGoods, selectYhq and selectYhqKugl. Two child screens are opened
 * through result launchers, and each OK result replaces its list. selectYhqKugl is rebuilt from
 * selectYhq each time coupons come back. Confirming writes all three lists as JSON into one result
 * bundle, and isChange makes the back action ask for confirmation after any OK result.
 */
package com.jaldabex.module.khdp.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.dealer.activity.DealerKhSelectGoodsActivity
import com.jaldabex.module.dealer.activity.DealerYhqFfListActivity
import com.jaldabex.module.dealer.bean.DealerKhSkuInfo
import com.jaldabex.module.dealer.bean.DealerYhqItemBean
import com.jaldabex.module.dealer.databinding.ItemDealerUserBonusBinding
import com.jaldabex.module.khdp.bean.KuglYhqItemBean
import com.jaldabex.module.khdp.databinding.KhglActivitySelectHyqyBinding
import com.jaldabex.module.khdp.viewmodel.KhglSelectHyqyViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.isEmptyOr0
import tools.shenle.slbaseandroid.baseall.extensions.replace0
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class KhglSelectHyqyActivity : BaseMVVMActivity<KhglSelectHyqyViewModel, KhglActivitySelectHyqyBinding>(),
    MultiplesStatusViewInterface {
    override val binding by lazy { KhglActivitySelectHyqyBinding.inflate(layoutInflater) }
    override val mViewModel by viewModel<KhglSelectHyqyViewModel>()
    override val isMainStatus: Boolean = true


    /** 已选优惠券 */
    private var adapter: DefaultRecyclerAdapter<DealerYhqItemBean, ItemDealerUserBonusBinding>? = null

    /** 数据是否修改 */
    var isChange = false

    override fun initView() {
        super.initView()

        // Nothing is requested over the network here, because the content comes from intent
        // extras, so the state is set straight to success.
        mViewModel.loadState.value = LoadState.Success()
        initYhqRv()
    }

    @SuppressLint("SetTextI18n")
    private fun initYhqRv() {
        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rvYhq,
            object : BaseAdapterInterface<DealerYhqItemBean, ItemDealerUserBonusBinding> {
                override fun setData(
                    itemViewBinding: ItemDealerUserBonusBinding,
                    item: DealerYhqItemBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    itemViewBinding.apply {
                        tvBonusPrice.text = item.money?.replace0()
                        bonusDesc.text =
                            "满${item.order_money?.replace0()}元可用"
                        tvBonusName.text = "　　　　${item.coupon_name}"
                        // The extra tag shows only when the coupon carries a non-blank
                        // goods_sku_id, that is, when it is tied to a SKU.
                        tvBonusBuf.isVisible = !item.goods_sku_id.isNullOrBlank()
                        // There are two expiry modes. If effective_days is empty or 0,
                        // use_end_time is read as epoch milliseconds and formatted, and the days
                        // left are the getEndHasTime value divided by 1000, 60, 60 and 24; this
                        // integer division drops partial days, so 36 hours shows 1. Otherwise the
                        // date is now plus effective_days × 86,400,000 ms, so "30" shows the date
                        // 30 days from today with 30 days left. If use_end_time is null, the
                        // literal text "null" appears.
                        tvBonusTime.text =
                            "有效期至 ${if (item.effective_days.isEmptyOr0()) item.use_end_time?.let { TimeUtil.getDate2String(it.toLong(), "yyyy-MM-dd") } ?: "null" else TimeUtil.getDate2String(System.currentTimeMillis() + item.effective_days!!.toLong() * 24 * 60L * 60L * 1000L, "yyyy-MM-dd")} (剩${if (!item.effective_days.isEmptyOr0()) item.effective_days ?: "null" else item.use_end_time?.let { TimeUtil.getEndHasTime(it.toLong()) / 1000 / 60L / 60L / 24 }}天)"
                        tvBonusFw.text = "${item.goods}可用(会员券)"
                    }
                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): ItemDealerUserBonusBinding {
                    return ItemDealerUserBonusBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                }
            }
        )
    }

    override fun initListener() {
        super.initListener()

        binding.apply {
            // The current goods list is passed in so the child screen can start from the existing
            // picks.
            dvHyqi.setOnClickListenerOnce {
                //选择会员权益
                DealerKhSelectGoodsActivity.goHere(
                    requestGoodsLauncher,
                    mViewModel.selectGoods
                )
            }

            dvYhq.setOnClickListenerOnce {
                //选择优惠券
                DealerYhqFfListActivity.goHere(
                    requestYhqLauncher,
                    mViewModel.selectYhq
                )
            }

            tvOk.setOnClickListenerOnce {
                // At least one goods item or coupon is required; selectYhqKugl is not checked
                // because it is derived from selectYhq.
                if (mViewModel.selectGoods.isEmpty() && mViewModel.selectYhq.isEmpty()) {
                    showToast("请设置数据")
                } else {
                    val intent = Intent()
                    val bundle = Bundle()
                    // These keys match the ones goHere writes, so the caller can pass this
                    // bundle's strings straight back in next time.
                    bundle.putString("selectGoods", GsonUtils.toJson(mViewModel.selectGoods))
                    bundle.putString("selectYhq", GsonUtils.toJson(mViewModel.selectYhq))
                    bundle.putString("selectYhqKugl", GsonUtils.toJson(mViewModel.selectYhqKugl))
                    // The whole bundle is stored under RESULT_DATA_NAME, so the caller has to read
                    // a Bundle extra and not the individual strings.
                    intent.putExtra(RESULT_DATA_NAME, bundle)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

            // Each list is cleared before it is filled, so running this again does not add
            // duplicates. A missing extra, or one that fromJsonArray returns as null, leaves the
            // list empty.
            mViewModel.selectGoods.clear()
            mViewModel.selectGoods.addAll(
                GsonUtils.fromJsonArray(intent.getStringExtra("selectGoods"), DealerKhSkuInfo::class.java) ?: arrayListOf()
            )

            mViewModel.selectYhq.clear()
            mViewModel.selectYhq.addAll(
                GsonUtils.fromJsonArray(intent.getStringExtra("selectYhq"), DealerYhqItemBean::class.java) ?: arrayListOf()
            )

            mViewModel.selectYhqKugl.clear()
            mViewModel.selectYhqKugl.addAll(
                GsonUtils.fromJsonArray(intent.getStringExtra("selectYhqKugl"), KuglYhqItemBean::class.java)
                    ?: arrayListOf()
            )

            adapter?.setList(mViewModel.selectYhq)
            // The labels are filled from the lists that were just loaded, so a screen reopened
            // with earlier picks shows them at once.
            dvYhq.dealerText = if (mViewModel.selectYhq.isEmpty()) "" else "已设置，可再添加"
            dvHyqi.dealerText = if (mViewModel.selectGoods.isEmpty()) "" else "已设置${mViewModel.selectGoods.size}个商品"
        }

    }

    override fun getMultiplesStatusView(): LoadingLayout = binding.multipleStatusView

    /**
     * This is registered as a property initializer so that registration happens before the
     * activity is started, as the Activity Result API requires.
     */
    private val requestGoodsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            isChange = true
            // The goods are replaced, not merged. The list becomes the "select_bean" items
            // followed by the "select_bean_tg" items, and any item present in both stays twice.
            mViewModel.selectGoods.clear()
            result.data?.getStringExtra("select_bean")?.let { GsonUtils.fromJsonArray(it, DealerKhSkuInfo::class.java) }
                ?.forEach {
                    mViewModel.selectGoods.add(it)
                }
            result.data?.getStringExtra("select_bean_tg")?.let { GsonUtils.fromJsonArray(it, DealerKhSkuInfo::class.java) }
                ?.forEach {
                    mViewModel.selectGoods.add(it)
                }
            // The count includes both groups, so 2 + 3 returned items show 5.
            binding.dvHyqi.dealerText = if (mViewModel.selectGoods.isEmpty()) "" else "已设置${mViewModel.selectGoods.size}个商品"

        }
    }

    private val requestYhqLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            isChange = true
            // Both coupon lists are cleared before the rebuild. This keeps selectYhqKugl the same
            // length and order as selectYhq, one entry per coupon holding ffNum,
            // is_every_month_give and coupon_id.
            mViewModel.selectYhqKugl.clear()
            mViewModel.selectYhq.clear()
            result.data?.getStringExtra(DealerYhqFfListActivity.RESULT_DATA_NAME)
                ?.let { GsonUtils.fromJsonArray(it, DealerYhqItemBean::class.java) }
                ?.also {
                    mViewModel.selectYhq.addAll(it)
                }
            adapter?.setList(mViewModel.selectYhq)
            binding.dvYhq.dealerText = if (mViewModel.selectYhq.isEmpty()) "" else "已设置，可再添加"

            mViewModel.selectYhq.onEach {
                mViewModel.selectYhqKugl.add(
                    KuglYhqItemBean(
                        it.ffNum,
                        it.is_every_month_give,
                        it.coupon_id
                    )
                )

            }
        }
    }

    /**
     * This is left empty because the screen has nothing to reload.
     */
    override fun onRefresh() {

    }

    companion object {
        /**
         * This writes the three extras that initListener reads back. It uses toJsonWithNull, while
         * the confirm result uses toJson.
         */
        fun goHere(
            laucher: ActivityResultLauncher<Intent>,
            selectGoods: ArrayList<DealerKhSkuInfo>,
            selectYhq: ArrayList<DealerYhqItemBean>,
            selectYhqKugl: ArrayList<KuglYhqItemBean>
        ) {
            val bundle = Bundle()
            bundle.putString("selectGoods", GsonUtils.toJsonWithNull(selectGoods))
            bundle.putString("selectYhq", GsonUtils.toJsonWithNull(selectYhq))
            bundle.putString("selectYhqKugl", GsonUtils.toJsonWithNull(selectYhqKugl))
            UIUtilsSl.startActivityForResult(laucher, KhglSelectHyqyActivity::class.java, bundle)
        }

        /**
         * The key under which the confirm handler stores its result bundle.
         */
        const val RESULT_DATA_NAME = "select_hyqi_bean"
    }

    /**
     * The confirmation text is shown only after a child screen has returned OK; otherwise the base
     * class decides.
     */
    override fun getBaseBackString(): String? {
        return if (isChange)
            "还没有保存权益设置，确定要退出吗？"
        else
            super.getBaseBackString()
    }

}
