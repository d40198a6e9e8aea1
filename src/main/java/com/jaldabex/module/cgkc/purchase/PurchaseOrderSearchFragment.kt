/*
 * Runs a filter screen for purchase or refund orders, where the user edits one shared
 * search-criteria object held by the view model and shows it in the views. The view model is built
 * from the navigation argument searchData. Its searchCriteria LiveData drives every displayed
 * field. Pickers, the supplier event and the order text field write into that object. The search
 * button posts it on the event bus, and back posts a reset flag only if clear was pressed first.
 */
package com.jaldabex.module.cgkc.purchase

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.library.base.showDate
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.SupplierItemBean
import com.jaldabex.module.cgkc.databinding.FragmentPurchaseOrderSearchBinding
import com.jaldabex.module.cgkc.purchase.holder.PayStatusSelectHolder
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import com.jaldabex.module.cgkc.util.safeNavigate
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.showViewTC
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseViewDialog
import java.util.Calendar
import java.util.Date

class PurchaseOrderSearchFragment :
    BaseMVVMFragment<PurchaseOrderSearchViewModel, FragmentPurchaseOrderSearchBinding>() {
    /**
     * Both delegates are lazy, so args is read on first access to the view model, after the
     * fragment has its arguments.
     */
    override val mViewModel: PurchaseOrderSearchViewModel by viewModel { parametersOf(args.searchData) }
    private val args: PurchaseOrderSearchFragmentArgs by navArgs()
    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPurchaseOrderSearchBinding {
        return FragmentPurchaseOrderSearchBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        super.initView()
        binding.cltOrder.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        binding.cltStatus.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        binding.cltTime.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))
        // Only Purchase and Refund change the title and the pay-status key label; any other type
        // keeps the layout's defaults.
        when (args.createOrderType) {
            CreateOrderType.Purchase -> {
                binding.tvTitleName.text = "采购单查询"
                binding.pivPayStatus.updateKey("付款状态")
            }

            CreateOrderType.Refund -> {
                binding.tvTitleName.text = "退货单查询"
                binding.pivPayStatus.updateKey("收款状态")
            }

            else -> {}
        }
        // Reruns whenever searchCriteria.value is assigned, even to the same object, so handlers
        // below reassign the value to refresh the views after mutating a field in place.
        mViewModel.searchCriteria.observe(this) {
            binding.pivSupplier.updateContent(it?.supplierItemBean?.supplier_name)
            binding.pivStartTime.updateContent(it?.startTime)
            binding.pivEndTime.updateContent(it?.endTime)
            binding.pivPayStatus.updateContent(it?.payStatusName())
            binding.etOrder.setText(it?.orderSn)
        }
    }

    override fun initListener() {
        super.initListener()

        // The supplier picked on the supplier screen arrives via the event bus and is written into
        // the current criteria before refresh.
        LiveEventBus.get("event_select_supplier", SupplierItemBean::class.java).observe(this) {
            mViewModel.searchCriteria.value?.supplierItemBean = it
            mViewModel.refresh()
        }

        binding.slltSearch.setOnClickListener {
            // Posts the current criteria, which may be null, on the purchase_order_search key,
            // then closes the screen.
            LiveEventBus.get("purchase_order_search", SearchCriteriaInfo::class.java)
                .post(mViewModel.searchCriteria.value)
            requireActivity().onBackPressed()
        }

        binding.slltClear.setOnClickListener {
            // Recorded so that leaving via the back button can announce the reset.
            mViewModel.isClear.value = true
            mViewModel.resetSearchCriteria()
        }

        // Mutates orderSn in place without reassigning value, so the observer's etOrder.setText
        // does not run again and re-trigger this listener in a loop.
        binding.etOrder.setTextAfterChange { mViewModel.searchCriteria.value?.orderSn = it.toString() }

        binding.cltBack.setOnClickListener {
            // The reset event is posted only if clear was pressed during this visit; otherwise
            // back leaves without notifying.
            if (mViewModel.isClear.value == true) {
                LiveEventBus.get("purchase_order_search_reset", Boolean::class.java)
                    .post(true)
            }
            requireActivity().onBackPressed()
        }

        binding.pivSupplier.setOnClickListener {
            safeNavigate(
                R.id.action_purchaseOrderSearchFragment_to_supplierFragment,
                SupplierFragmentArgs(true).toBundle()
            )
        }

        binding.pivPayStatus.setOnClickListener {
            // The previous dialog is passed in and the returned one is stored, so confirmDialog
            // always holds the latest instance.
            confirmDialog = showViewTC(
                activity,
                PayStatusSelectHolder(
                    this,
                    mViewModel.searchCriteria.value?.payStatus,
                    args.createOrderType
                ) {
                    mViewModel.searchCriteria.value?.payStatus = it.first
                    // Self-assignment re-notifies the observer so the pay-status label shows the
                    // new choice.
                    mViewModel.searchCriteria.value = mViewModel.searchCriteria.value
                },
                confirmDialog
            )
        }

        binding.pivStartTime.setOnClickListener {
            val selectedDate = Calendar.getInstance()
            selectedDate.setTimeInMillis(
                if (mViewModel.searchCriteria.value?.startTime.isNullOrEmpty()) {
                    System.currentTimeMillis()
                } else {
                    TimeUtil.getStringToDate(
                        mViewModel.searchCriteria.value?.startTime, "yyyy-MM-dd"
                    )
                }
            )

            showDate(
                activity, null, "yyyy-MM-dd",
                booleanArrayOf(true, true, true, false, false, false),
                selectedDate
            ) { date: Date ->
                mViewModel.searchCriteria.value?.startTime = TimeUtil.getDateToString(date.time)
                mViewModel.searchCriteria.value = mViewModel.searchCriteria.value
            }
        }

        // Mirrors the start-date flow but reads and writes endTime.
        binding.pivEndTime.setOnClickListener {
            val selectedDate = Calendar.getInstance()
            selectedDate.setTimeInMillis(
                if (mViewModel.searchCriteria.value?.endTime.isNullOrEmpty()) {
                    System.currentTimeMillis()
                } else {
                    TimeUtil.getStringToDate(
                        mViewModel.searchCriteria.value?.endTime, "yyyy-MM-dd"
                    )
                }
            )

            showDate(
                activity, null, "yyyy-MM-dd",
                booleanArrayOf(true, true, true, false, false, false),
                selectedDate
            ) { date: Date ->
                mViewModel.searchCriteria.value?.endTime = TimeUtil.getDateToString(date.time)
                mViewModel.searchCriteria.value = mViewModel.searchCriteria.value
            }
        }

    }

    var confirmDialog: BaseViewDialog? = null

}
