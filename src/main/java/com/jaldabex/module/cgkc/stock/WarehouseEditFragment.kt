/*
 * Builds a form for editing one warehouse and saves it. Each field starts from the activity-shared
 * PurchaseStockViewModel, but every edit is written into the fragment's own
 * WarehouseEditViewModel, which initData fills with a copy of the shared record. Pressing the
 * bottom bar validates that copy through checkData and sends it through warehouseUpdate. It then
 * calls warehouseInfo() on the shared model and goes back. A failed check only shows a toast with
 * the returned message.
 */
package com.jaldabex.module.cgkc.stock

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.cgkc.databinding.FragmentWarehouseEditBinding
import com.jaldabex.module.cgkc.purchase.PurchaseStockViewModel
import com.jaldabex.module.cgkc.purchase.view.SupplierEditModel
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class WarehouseEditFragment : BaseMVVMFragment<WarehouseEditViewModel, FragmentWarehouseEditBinding>() {

    /**
     * Scoped to this fragment; it holds the editable copy that every field listener writes into.
     */
    override val mViewModel: WarehouseEditViewModel by viewModel()
    /**
     * Scoped to the activity, so it outlives this screen; its warehouseInfo supplies the starting
     * values, and the form's listeners never write to it.
     */
    val viewModel: PurchaseStockViewModel by activityViewModels()

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentWarehouseEditBinding {
        return FragmentWarehouseEditBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        super.initView()

        binding.cltHeader.setClipViewCornerRadius(UIUtilsSl.dip2px(7f))

        // Each listener writes through ?., so an edit made while mViewModel.warehouseInfo is still
        // null is dropped rather than stored.
        binding.sevWarehouseName.model = (
            SupplierEditModel(
                isMust = true,
                title = "仓库名称",
                content = viewModel.warehouseInfo.value?.warehouse_name,
                hint = "请输入仓库名称",
                lineHide = false,
                onDataChangeListener = { content -> mViewModel.warehouseInfo.value?.warehouse_name = content }
            )
        )

        binding.sevWarehouseManagement.model = (
            SupplierEditModel(
                isMust = false,
                title = "收货人",
                content = viewModel.warehouseInfo.value?.warehouse_management,
                hint = "请输入联系人姓名",
                lineHide = false,
                onDataChangeListener = { content -> mViewModel.warehouseInfo.value?.warehouse_management = content }
            )
        )

        binding.sevContactMobile.model = (
            SupplierEditModel(
                isMust = false,
                title = "手机号",
                content = viewModel.warehouseInfo.value?.contact_mobile,
                hint = "请输入联系人手机号",
                lineHide = false,
                onDataChangeListener = { content -> mViewModel.warehouseInfo.value?.contact_mobile = content }
            )
        )

        binding.sevOperatingAddress.model = (
            SupplierEditModel(
                isMust = false,
                title = "地址",
                content = viewModel.warehouseInfo.value?.operating_address,
                hint = "请输入详细地址",
                lineHide = false,
                onDataChangeListener = { content -> mViewModel.warehouseInfo.value?.operating_address = content }
            )
        )

        // maxLength 50 matches the 50-character limit that checkData enforces on remark; this is
        // the only field that sets lineHide to true.
        binding.sevRemark.model = (
            SupplierEditModel(
                isMust = false,
                title = "备注",
                content = viewModel.warehouseInfo.value?.remark,
                hint = "请输入备注",
                lineHide = true,
                maxLength = 50,
                onDataChangeListener = { content ->
                    mViewModel.warehouseInfo.value?.remark = content
                }
            )
        )
    }

    override fun initData() {
        super.initData()
        // Hands over the shared record to be copied, so edits in the form never reach that shared
        // object directly.
        mViewModel.updateData(viewModel.warehouseInfo.value)
    }

    override fun initListener() {
        super.initListener()
        binding.cltBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.llBottom.setOnClickListener {
            // The callback arrives synchronously, either with the first failing rule's message or
            // with true and an empty message.
            mViewModel.checkData { isOk, msg ->
                if (isOk) {
                    mViewModel.warehouseUpdate {
                        // Reached only after the update request inside warehouseUpdate has
                        // completed.
                        viewModel.warehouseInfo()
                        // Launched on the view lifecycle scope, so the back navigation is tied to
                        // this view's lifetime and is cancelled with it.
                        viewLifecycleOwner.lifecycleScope.launch {
                            requireActivity().onBackPressed()
                        }
                    }
                } else {
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
