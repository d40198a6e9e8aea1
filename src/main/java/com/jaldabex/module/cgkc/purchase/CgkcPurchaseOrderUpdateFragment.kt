/*
 * Edits an existing purchase or return order. The order detail arrives as JSON in the navigation
 * arguments; initData parses it and passes it to the view model, whose detail, time and money
 * LiveData then fill the header fields and goods list set up in initView. In every branch,
 * createOrderType picks the labels, bean fields and view-model update call to use. User edits go
 * back to the view model: the date picker and money dialog call updateTime and updateMoney, and
 * typing a remark writes into the detail bean's remarks. Confirm sends the matching update, and on
 * success shows a toast and navigates back.
 */
package com.jaldabex.module.cgkc.purchase

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.library.base.showDate
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.PurchaseOrderDetailBean
import com.jaldabex.module.cgkc.bean.PurchaseOrderDetailGoodsBean
import com.jaldabex.module.cgkc.databinding.CgkcFragmentOrderUpdateBinding
import com.jaldabex.module.cgkc.databinding.CgkcItemPurchaseOrderDetailGoodsBinding
import com.jaldabex.module.cgkc.purchase.utils.CashierInputFilter
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.PriceUtils
import java.util.Calendar
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

/**
 * 采退订单修改界面
 */

class CgkcPurchaseOrderUpdateFragment :
    BaseMVVMFragment<CgkcPurchaseOrderUpdateViewModel, CgkcFragmentOrderUpdateBinding>() {

    /**
     * Koin supplies the view model; it holds the detail, time and money state that every observer
     * and listener below reads or changes.
     */
    override val mViewModel: CgkcPurchaseOrderUpdateViewModel by viewModel<CgkcPurchaseOrderUpdateViewModel>()

    /**
     * Both createOrderType and detailJson are read again in several methods instead of being
     * cached.
     */
    private val args by navArgs<CgkcPurchaseOrderUpdateFragmentArgs>()

    /**
     * Stays null until initRecyclerView runs; the detail observer uses a safe call, so goods that
     * arrive before then are not shown.
     */
    private var adapter:
            DefaultRecyclerAdapter<PurchaseOrderDetailGoodsBean, CgkcItemPurchaseOrderDetailGoodsBinding>? =
        null

    override fun initView() {
        super.initView()
        when (args.createOrderType) {
            CreateOrderType.Purchase -> {
                binding.tvTitleName.text = "采购单修改"
            }

            CreateOrderType.Refund -> {
                binding.tvTitleName.text = "退货单修改"
            }
        }
        setClipViewCornerRadius(binding.cltInfo, UIUtilsSl.dip2px(7f))
        // Runs before the detail observer is registered, so the observer finds an adapter to fill.
        initRecyclerView()
        // Runs on every detail emission and rewrites the supplier, contact and remark fields; a
        // null detail passes nulls into them. pivMoney1 gets its value from the separate money
        // observer, so a detail emission never overwrites an edited amount.
        mViewModel.detail.observe(this, {
            binding.pivSupplier.updateContent(it?.supplier_name)
            binding.pivContactPhone.updateContent(it?.contact_mobile)
            binding.pivContactName.updateContent(it?.contact_name)
            binding.etRemark.setText(it?.remarks)

            when (args.createOrderType) {
                CreateOrderType.Purchase -> {
                    // The paid or received amount is display-only and uses formatMoney. The
                    // editable amount in pivMoney1 is not formatted.
                    binding.pivMoney2.updateContent("¥ " + PriceUtils.formatMoney(it?.amount_paid), true)
                    binding.pivTime.updateKey("采购时间")
                    binding.pivMoney1.updateKey("采购金额")
                    binding.pivMoney2.updateKey("已付金额")
                }

                CreateOrderType.Refund -> {
                    binding.pivMoney2.updateContent("¥ " + PriceUtils.formatMoney(it?.amount_paid), true)
                    binding.pivMoney1.updateKey("退货金额")
                    binding.pivMoney2.updateKey("已收金额")
                    binding.pivTime.updateKey("退货时间")
                }
            }
            // Replaces the whole goods list with the order's goods, or with null when detail is
            // null.
            adapter?.setList(it?.goods)
        })
        mViewModel.time.observe(this, {
            binding.pivTime.updateContent(it)
        })
        mViewModel.money.observe(this, {
            // Shows the money value exactly as the view model holds it, with only a "¥ " prefix;
            // for example, a typed 12.5 appears as "¥ 12.5".
            binding.pivMoney1.updateContent("¥ $it")
        })
    }

    private fun initRecyclerView() {
        // Clips the goods list to the same 7dp corner radius as the info card.
        setClipViewCornerRadius(binding.rlvGoods, UIUtilsSl.dip2px(7f))

        adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(
            binding.rlvGoods, object :
                BaseAdapterInterface<PurchaseOrderDetailGoodsBean, CgkcItemPurchaseOrderDetailGoodsBinding> {
                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): CgkcItemPurchaseOrderDetailGoodsBinding {
                    return CgkcItemPurchaseOrderDetailGoodsBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                }

                override fun setData(
                    itemViewBinding: CgkcItemPurchaseOrderDetailGoodsBinding,
                    item: PurchaseOrderDetailGoodsBean,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    itemViewBinding.tvGoodsName.text = item.goods_name
                    // Scoped to the fragment so the image load follows the fragment that owns it.
                    this@CgkcPurchaseOrderUpdateFragment.loadImage(
                        item.goods_thumbnail,
                        itemViewBinding.ivGoodsPic
                    )
                    // For example, item_name 红色, total_number 30 and unit_name 箱 give "规格 红色  库存
                    // 30(箱)".
                    itemViewBinding.tvGoodsDes.text =
                        "规格 ${item.item_name}  库存 ${item.total_number}(${item.unit_name})"
                    // Purchase rows show purchase price, quantity and quantity received into
                    // stock. Return rows show return price, quantity and quantity shipped out.
                    when (args.createOrderType) {
                        CreateOrderType.Purchase -> {
                            itemViewBinding.tvPurchasePrice.text = PriceUtils.formatPrice(item.purchase_price)
                            itemViewBinding.tvPurchaseNumber.text = "x ${item.purchase_number}"
                            itemViewBinding.tvInNumber.text = "已入库 ${item.in_number}"
                        }

                        CreateOrderType.Refund -> {
                            itemViewBinding.tvPurchasePrice.text = PriceUtils.formatPrice(item.return_price)
                            itemViewBinding.tvPurchaseNumber.text = "x ${item.return_number}"
                            itemViewBinding.tvInNumber.text = "已出库 ${item.out_number}"
                        }
                    }
                }
            },
            object : DefaultRecyclerAdapter.OnItemClick<PurchaseOrderDetailGoodsBean> {
                // Tapping a goods row does nothing; the rows are display-only.
                override fun onItemClick(item: PurchaseOrderDetailGoodsBean, position: Int) {}
            },
            R.drawable.fenge_line_2
        )

    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): CgkcFragmentOrderUpdateBinding {
        return CgkcFragmentOrderUpdateBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        super.initData()
        // Parses the order passed in; updateOriginData gets the bean before time and money are set
        // from it.
        val detailBean = GsonUtils.fromJson(args.detailJson, PurchaseOrderDetailBean::class.java)
        mViewModel.updateOriginData(detailBean)

        when (args.createOrderType) {
            CreateOrderType.Purchase -> {
                // The purchase time is parsed with yyyy-MM-dd and formatted back with the same
                // pattern. This normalises it to a plain date, so the picker can parse it again
                // later.
                val purchase_time = detailBean?.purchase_time
                val time = TimeUtil.getStringToDate(purchase_time, "yyyy-MM-dd")
                val stringDate = TimeUtil.getDate2String(time, "yyyy-MM-dd")
                mViewModel.updateTime(stringDate)
                mViewModel.updateMoney(detailBean?.order_amount)
            }

            CreateOrderType.Refund -> {
                // The return time is used as given, with no normalisation. It has to match
                // yyyy-MM-dd, because the date picker parses it with that pattern.
                mViewModel.updateTime(detailBean?.return_time)
                // Returns use collections_money as the editable amount; purchases use
                // order_amount.
                mViewModel.updateMoney(detailBean?.collections_money)
            }
        }
    }

    override fun initListener() {
        super.initListener()

        binding.cltBack.setOnClickListener {
            requireActivity().onBackPressed()
        }

        // Sends the update that matches the order type. The lambda runs only on success, and there
        // it shows a toast and leaves the screen.
        binding.llConfirm.setOnClickListener {
            when (args.createOrderType) {
                CreateOrderType.Purchase -> {
                    mViewModel.purchaseOrderUpdate {
                        showToast("修改成功")
                        // Navigates back through the view's lifecycle scope, so the navigation is
                        // dropped if the view has already been destroyed when the update finishes.
                        viewLifecycleOwner.lifecycleScope.launch {
                            requireActivity().onBackPressed()
                        }
                    }
                }

                CreateOrderType.Refund -> {
                    mViewModel.refundOrderUpdate() {
                        showToast("修改成功")
                        viewLifecycleOwner.lifecycleScope.launch {
                            requireActivity().onBackPressed()
                        }
                    }
                }
            }
        }

        binding.pivTime.setOnClickListener {
            // Opens the picker at the current time value, or at now when no date is set yet; the
            // chosen date goes to updateTime.
            val cs = Calendar.getInstance()
            when (args.createOrderType) {
                CreateOrderType.Purchase -> {
                    val inputTime = mViewModel.time.value
                    val time = if (inputTime.isNullOrEmpty()) System.currentTimeMillis()
                    else TimeUtil.getStringToDate(inputTime, "yyyy-MM-dd")
                    cs.timeInMillis = time
                    showDate(
                        activity,
                        null,
                        "yyyy-MM-dd",
                        booleanArrayOf(true, true, true, false, false, false),
                        cs
                    ) {
                        mViewModel.updateTime(it)
                    }
                }

                CreateOrderType.Refund -> {
                    val inputTime = mViewModel.time.value
                    val time = if (inputTime.isNullOrEmpty()) System.currentTimeMillis()
                    else TimeUtil.getStringToDate(inputTime, "yyyy-MM-dd")
                    cs.timeInMillis = time
                    showDate(
                        activity,
                        null,
                        "yyyy-MM-dd",
                        booleanArrayOf(true, true, true, false, false, false),
                        cs
                    ) {
                        mViewModel.updateTime(it)
                    }
                }
            }
        }

        binding.pivMoney1.setOnClickListener {
            // The dialog result goes straight to updateMoney. The decimal number input type and
            // CashierInputFilter limit what can be typed into the amount field.
            showMsgTC(activity, null, { mViewModel.updateMoney(it) }, "修改金额")
                .setShowDscEdit2(
                    "请输入金额", null, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                    filter = CashierInputFilter(null)
                )
        }

        // Remarks are written into the current detail bean without emitting a new value, so the
        // detail observer doesn't run again and reset the text. Edits are lost if detail is null.
        binding.etRemark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                mViewModel.detail.value?.apply {
                    remarks = s.toString()
                }

            }
        })

    }
}
