/*
 * Shows the delivery packages of one order, or the verification records when no order id is given,
 * as a list of package cards that each hold a nested goods list. goHere packs the "orderId" and
 * "cangku" extras into a Bundle and starts the activity. initData builds the outer adapter.
 * initListener subscribes to the view model's orderDeliveryBeanM and then requests the pack list,
 * so each emitted value's packlist replaces the card list. The "cangku" extra only changes the
 * label shown in each package title.
 */
package com.jaldabex.module.ddgl.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.R
import com.jaldabex.module.ddgl.bean.DdglPackGoodsItem
import com.jaldabex.module.ddgl.bean.DdglPackItem
import com.jaldabex.module.ddgl.databinding.DdglActivityBaseListBinding
import com.jaldabex.module.ddgl.databinding.DdglItemDeliveryDetailBinding
import com.jaldabex.module.ddgl.databinding.DdglItemOrderGoodsBinding
import com.jaldabex.module.ddgl.getGiftStr
import com.jaldabex.module.ddgl.viewmodel.DdglOrderDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.LoadingLayout

/**
 * Uses the shared list layout, and exposes its multipleStatusView as the loading/empty/error
 * container through MultiplesStatusViewInterface.
 */
class DdglDeliveryDetailActivity :
    BaseMVVMActivity<DdglOrderDetailViewModel, DdglActivityBaseListBinding>(),
    MultiplesStatusViewInterface {

    companion object {
        /**
         * 打开配送信息页面
         * @param orderId 订单id，为空时显示核销记录
         * @param cangku true：仓库发货； false：门店现货
         */
        fun goHere(orderId: Int? = null, cangku: Boolean? = null) {
            val bundle = Bundle()
            // The id is stored only when non-null. initListener reads it with a default of 0, so
            // an absent id, 0 and any negative id all open the verification record view.
            orderId?.let {
                bundle.putInt("orderId", it)
            }
            // A null cangku is stored as false, so titles then read "门店现货".
            bundle.putBoolean("cangku", cangku ?: false)
            UIUtilsSl.startActivity(DdglDeliveryDetailActivity::class.java, bundle)
        }
    }

    /**
     * Stays null until initData runs. The observer and the title numbering both use safe calls, so
     * an early update is skipped and the count falls back to 0.
     */
    private var adapter: DefaultRecyclerAdapter<DdglPackItem, DdglItemDeliveryDetailBinding>? =
        null

    override val isMainStatus = true

    override val binding by lazy { DdglActivityBaseListBinding.inflate(layoutInflater) }

    override val mViewModel: DdglOrderDetailViewModel by viewModel()

    /**
     * Each outer row binds one DdglPackItem to a package card. A nested RecyclerView inside the
     * card lists that package's goods.
     */
    override fun initData() {
        super.initData()

        adapter =
            DefaultRecyclerAdapter.getInstanceLinearLayout(
                binding.rvMain,
                object : BaseAdapterInterface<DdglPackItem, DdglItemDeliveryDetailBinding> {
                    override fun setData(
                        itemViewBinding: DdglItemDeliveryDetailBinding,
                        item: DdglPackItem,
                        layoutPosition: Int,
                        itemViewType: Int,
                        helper: BaseViewHolder,
                    ) {
                        // View holders are recycled, so the goods adapter already attached to
                        // rvGoods is reused. A new one is created only the first time a card view
                        // is bound.
                        var adapterGoods =
                            itemViewBinding.rvGoods.adapter
                                    as DefaultRecyclerAdapter<DdglPackGoodsItem, DdglItemOrderGoodsBinding>?;
                        if (adapterGoods == null) {
                            adapterGoods =
                                DefaultRecyclerAdapter.getInstanceLinearLayout(itemViewBinding.rvGoods,
                                    object :
                                        BaseAdapterInterface<DdglPackGoodsItem, DdglItemOrderGoodsBinding> {
                                        override fun setData(
                                            itemViewBinding: DdglItemOrderGoodsBinding,
                                            item: DdglPackGoodsItem,
                                            layoutPosition: Int,
                                            itemViewType: Int,
                                            helper: BaseViewHolder,
                                        ) {
                                            this@DdglDeliveryDetailActivity.loadImage(
                                                item.goods_thumbnail, itemViewBinding.ivGoods
                                            )
                                            // The prefix from act_flag.getGiftStr() is joined
                                            // directly in front of the goods name.
                                            itemViewBinding.tvGoodsName.text =
                                                item.act_flag.getGiftStr() + item.goods_name
                                            itemViewBinding.tvGoodsDesc.text = item.sku_name
                                            // Price is hidden because the row shows shipped
                                            // quantity instead, as "x" followed by send_number,
                                            // e.g. "x2".
                                            itemViewBinding.tvGoodsPrice.visibility = View.GONE
                                            itemViewBinding.tvGoodsCount.text =
                                                "x" + item.send_number
                                        }

                                        override fun initItemViewBinding(
                                            parent: ViewGroup,
                                            viewType: Int,
                                        ): DdglItemOrderGoodsBinding {
                                            // Calls the generated static inflate(LayoutInflater,
                                            // ViewGroup, boolean) reflectively with attachToParent
                                            // false, so the RecyclerView attaches the row view
                                            // itself. Boolean::class.java resolves to the
                                            // primitive boolean parameter type.
                                            return DdglItemOrderGoodsBinding::class.java
                                                .getMethod(
                                                    "inflate",
                                                    LayoutInflater::class.java,
                                                    ViewGroup::class.java,
                                                    Boolean::class.java
                                                )
                                                .invoke(
                                                    null,
                                                    LayoutInflater.from(parent.context),
                                                    parent,
                                                    false
                                                ) as DdglItemOrderGoodsBinding
                                        }
                                    });
                        }
                        // Binding the nested list happens on every bind, so recycled cards never
                        // show the previous package's goods. For the title below, with 3 packages
                        // position 0 shows "包裹3" and position 2 shows "包裹1".
                        adapterGoods.setList(item.goodslist)
                        // 包裹按倒序编号
                        itemViewBinding.tvTitle.text =
                            "包裹" + ((adapter?.itemCount ?: 0) - layoutPosition) + " (" + (if (intent.getBooleanExtra(
                                    "cangku",
                                    false
                                )
                            ) "仓库发货" else "门店现货") + ")"
                        // delivery_type codes map to labels. Any other value, including null,
                        // leaves the field blank.
                        itemViewBinding.infoViewDeliveryType.content = (
                            when (item.delivery_type) {
                                1 -> "门店配送"
                                2 -> "快递配送"
                                3 -> "到店自提"
                                else -> ""
                            }
                        )
                        itemViewBinding.infoViewDeliveryTime.content = item.create_time
                        // Courier company, tracking number and its arrow are shown only for type
                        // 2, express delivery.
                        itemViewBinding.infoViewDeliveryCompany.visibility =
                            if (item.delivery_type == 2) View.VISIBLE else View.GONE
                        itemViewBinding.infoViewDeliveryCompany.content = item.express_name
                        itemViewBinding.infoViewDeliveryNo.visibility =
                            if (item.delivery_type == 2) View.VISIBLE else View.GONE
                        itemViewBinding.infoViewDeliveryNo.content = item.express_sn + " 查看配送信息"
                        // The listener is set for every type, but its row is visible only for type
                        // 2. A null order_id or pack_id is passed as 0, and a null express_name as
                        // an empty string.
                        itemViewBinding.infoViewDeliveryNo.setOnContentClickListener {
                            DdglWuLiuListActivity.goHere(item.order_id ?: 0, item.pack_id ?: 0, item.express_name ?: "")
                        }
                        itemViewBinding.infoViewDeliveryNo.showRightArrow = item.delivery_type == 2
                        // express_status is compared with the string "1". Any other value,
                        // including null, shows "未确认收货".
                        itemViewBinding.infoViewSfqk.content = ((item.express_status == "1").let {
                            if (it) "已确认收货" else "未确认收货"
                        })
                        // The paid field is always hidden on this page.
                        itemViewBinding.infoViewPaid.visibility = View.GONE
                    }

                    override fun initItemViewBinding(
                        parent: ViewGroup,
                        viewType: Int,
                    ): DdglItemDeliveryDetailBinding {
                        // Same reflective inflate as the goods row, producing the package card
                        // binding without attaching it.
                        return DdglItemDeliveryDetailBinding::class.java
                            .getMethod(
                                "inflate",
                                LayoutInflater::class.java,
                                ViewGroup::class.java,
                                Boolean::class.java
                            )
                            .invoke(
                                null,
                                LayoutInflater.from(parent.context),
                                parent,
                                false
                            ) as DdglItemDeliveryDetailBinding
                    }
                },
                fgLineDrawable = R.drawable.fenge_line_10_tran
            )
    }

    override fun initView() {
        super.initView()

        binding.tvTitleTop.text = "配送信息"
    }


    /**
     * The observer is registered before the request is made, so the first emitted result is
     * caught. A null value or null packlist is passed to setList unchanged.
     */
    override fun initListener() {
        super.initListener()

        mViewModel.orderDeliveryBeanM.observe(this, Observer {
            adapter?.setList(it?.packlist)
        })

        val orderId = intent.getIntExtra("orderId", 0)
        // A positive id loads that order's packages. Otherwise the title switches to "核销记录" and
        // the parameterless request is used.
        if (orderId > 0) {
            mViewModel.getOrderPackList(orderId)
        } else {
            binding.tvTitleTop.text = "核销记录"
            mViewModel.getOrderPackList()
        }

    }

    /**
     * Returns the layout's status view so the base activity can switch between loading, content
     * and error states.
     */
    override fun getMultiplesStatusView(): LoadingLayout {
        return binding.multipleStatusView
    }

    /**
     * A refresh request triggers no reload here. The list changes only when orderDeliveryBeanM
     * emits.
     */
    override fun onRefresh() {
    }

}
