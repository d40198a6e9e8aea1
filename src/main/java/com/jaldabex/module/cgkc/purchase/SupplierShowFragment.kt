/*
 * Shows one supplier's details, loaded by an id from the navigation arguments. initData requests
 * the detail, and the supplierDetail observer fills the text fields and the image. The listeners
 * read the same LiveData value to open the edit screen, with the bean serialized as JSON, or the
 * purchase order screen. Delete asks for confirmation first. The view model then gets the id and a
 * success callback that shows a toast and navigates back.
 */
package com.jaldabex.module.cgkc.purchase

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.cgkc.bean.SupplierItemBean
import com.jaldabex.module.cgkc.databinding.FragmentSupplierShowBinding
import com.jaldabex.module.cgkc.util.safeNavigate
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog

/**
 * 供货商详情
 * */
class SupplierShowFragment : BaseMVVMFragment<SupplierShowViewModel, FragmentSupplierShowBinding>() {
    override val mViewModel: SupplierShowViewModel by viewModel()
    /**
     * supplierId is used both to load the detail and to delete the supplier.
     */
    private val args by navArgs<SupplierShowFragmentArgs>()
    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentSupplierShowBinding {
        // Reflectively invokes the binding's static inflate with attachToParent false.
        return FragmentSupplierShowBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java, ViewGroup::class.java,
            Boolean::class.java
        ).invoke(null, inflater, container, false) as FragmentSupplierShowBinding
    }

    override fun initView() {
        super.initView()
        // Every field is read with a safe call, so a null detail leaves the text views empty. The
        // image placeholder follows the same rule as the list rows: "匿名" for a null or blank name,
        // otherwise at most the first two characters.
        mViewModel.supplierDetail.observe(this) {
            binding.tvSupplierLinkman.text = it?.contact_name
            binding.tvSupplierPhone.text = it?.contact_mobile
            binding.tvSupplierAdress.text = it?.operating_address
            binding.tvSupplierName.text = it?.supplier_name
            binding.tvSupplierRemark.text = it?.remark
            loadImage(
                it?.pic ?: "",
                binding.ivPic,
                CenterCrop(),
                defaultText = it?.supplier_name.run {
                    if (isNullOrBlank()) "匿名"
                    else if (length > 2) substring(0, 2)
                    else this
                },
                color = resources.getIntArray(R.array.main_button)
            )
        }
    }

    override fun initData() {
        super.initData()
        // The result is not returned here. It arrives through supplierDetail, observed in
        // initView.
        mViewModel.getSupplierDetail(args.supplierId)
    }

    override fun initListener() {
        super.initListener()
        binding.cltBack.setOnClickListener { requireActivity().onBackPressed() }
        //编辑供货商
        binding.llEditSupplier.setOnClickListener {
            // Sends the current detail as a JSON string argument, not as a parcelled object.
            safeNavigate(
                com.jaldabex.module.cgkc.R.id.action_supplierShowFragment_to_supplierEditFragment,
                SupplierEditFragmentArgs(GsonUtils.toJson(mViewModel.supplierDetail.value)).toBundle()
            )
        }
        //去下单
        binding.tvPurchase.setOnClickListener {
            safeNavigate(
                com.jaldabex.module.cgkc.R.id.action_global_orderCreateFragment,
                CgkcOrderCreateFragmentArgs(
                    CreateOrderType.Purchase,
                    mViewModel.supplierDetail.value as SupplierItemBean?
                ).toBundle()
            )
        }
        //删除供货商
        binding.llDeleteSupplier.setOnClickListener {
            // The previous dialog is passed in and the returned one is kept in deleteDialog.
            // Deletion only runs from the confirm lambda, with DeleteSupplierSuccessAction as its
            // success callback.
            deleteDialog = showMsgTC(
                activity, deleteDialog, {
                    mViewModel.deleteSupplier(
                        args.supplierId,
                        DeleteSupplierSuccessAction(this@SupplierShowFragment)
                    )
                }, ""
            ).setMessage("确定要删除供货商吗？删除后不可撤回")
        }
    }

    /**
     * Stays null until the delete button is first tapped, and is then kept between taps.
     */
    private var deleteDialog: BaseMessageDialog? = null

}
