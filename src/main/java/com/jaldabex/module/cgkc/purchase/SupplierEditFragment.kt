/*
 * Edits one supplier from an optional JSON string argument: null or empty means creating a new
 * one, otherwise the JSON is parsed to pre-fill the form. initView sets the title and button text
 * for the mode and binds five SupplierEditModel inputs whose listeners write straight into the
 * view model's supplierInfo. initData hands the raw argument to the view model. Tapping the bottom
 * bar runs checkData, toasts any failure message, and otherwise calls createSupplier or
 * editSupplier with a callback that toasts and goes back.
 */
package com.jaldabex.module.cgkc.purchase

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.cgkc.bean.SupplierItemBean
import com.jaldabex.module.cgkc.databinding.FragmentSupplierEditBinding
import com.jaldabex.module.cgkc.purchase.view.SupplierEditModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.GsonUtils

class SupplierEditFragment :
    BaseMVVMFragment<SupplierEditViewModel, FragmentSupplierEditBinding>() {

    override val mViewModel: SupplierEditViewModel by viewModel()

    /**
     * Generated navigation args; supplierInfo is nullable, and whether it is null or empty alone
     * decides add versus edit mode.
     */
    private val args: SupplierEditFragmentArgs by navArgs()

    override fun onCreateViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentSupplierEditBinding {
        return FragmentSupplierEditBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        super.initView()
        if (isAdd()) {
            binding.tvSupplierEditTitle.text = "新增供货商"
            binding.tvConfirm.text = "确认新建"
        } else {
            binding.tvSupplierEditTitle.text = "修改供货商"
            binding.tvConfirm.text = "确认修改"
        }
        // Each input writes into the current bean and re-posts it so observers are notified
        SupplierEditModel(true, "供货商", getSupplierItemBean()?.supplier_name,
            "请输入供货商名称", false, onDataChangeListener = {
                mViewModel.supplierInfo.value?.supplier_name = it
                mViewModel.supplierInfo.value = mViewModel.supplierInfo.value
            }).apply {
            binding.sevSupplierName.model = this
        }
        // Each listener uses ?., so while supplierInfo.value is null an edit is dropped and the
        // reassignment just posts null again.
        SupplierEditModel(true, "联系人", getSupplierItemBean()?.contact_name,
            "请输入联系人姓名", false, onDataChangeListener = {
                mViewModel.supplierInfo.value?.contact_name = it
                mViewModel.supplierInfo.value = mViewModel.supplierInfo.value
            }).apply {
            binding.sevContactName.model = this
        }
        SupplierEditModel(true, "手机号", getSupplierItemBean()?.contact_mobile,
            "请输入联系人手机号", false, 2, onDataChangeListener = {
                mViewModel.supplierInfo.value?.contact_mobile = it
                mViewModel.supplierInfo.value = mViewModel.supplierInfo.value
            }).apply {
            binding.sevContactPhone.model = this
        }
        SupplierEditModel(false, "地址", getSupplierItemBean()?.operating_address,
            "请输入详细地址", false, onDataChangeListener = {
                mViewModel.supplierInfo.value?.operating_address = it
                mViewModel.supplierInfo.value = mViewModel.supplierInfo.value
            }).apply {
            binding.sevSupplierAddress.model = this
        }
        // Remark is the only field given maxLength, capping it at 50; the other fields use the
        // model's default.
        SupplierEditModel(false, "备注", getSupplierItemBean()?.remark, "请输入备注",
            true, maxLength = 50, onDataChangeListener = {
                mViewModel.supplierInfo.value?.remark = it
                mViewModel.supplierInfo.value = mViewModel.supplierInfo.value
            }).apply {
            binding.sevSupplierRemark.model = this
        }
    }

    private fun isAdd(): Boolean {
        return args.supplierInfo.isNullOrEmpty()
    }

    /**
     * Parsed afresh on every call, once per field in initView; in add mode it returns null, so
     * every field starts without a value.
     */
    private fun getSupplierItemBean(): SupplierItemBean? {
        return if (args.supplierInfo.isNullOrEmpty()) {
            null
        } else {
            GsonUtils.fromJson(args.supplierInfo, SupplierItemBean::class.java)
        }
    }

    override fun initData() {
        super.initData()
        // Passes the raw string, null or empty in add mode, rather than the parsed bean.
        mViewModel.updateSupplierInfo(args.supplierInfo)
    }

    override fun initListener() {
        super.initListener()
        binding.cltBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.llBottom.setOnClickListener {
            // On a failed check only msg is toasted and no request is sent; on success isAdd is
            // read again to choose create or edit.
            mViewModel.checkData { suc, msg ->
                if (!suc) {
                    showToast(msg)
                } else if (isAdd()) {
                    mViewModel.createSupplier(AddSuccessCallback(this))
                } else {
                    mViewModel.editSupplier(UpdateSuccessCallback(this))
                }
            }
        }
    }

}
