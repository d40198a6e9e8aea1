/*
 * Shows the supplier list screen, which can also be used to pick a supplier. The screen adds a
 * search bar that passes keywords to SupplierViewModel and places SupplierListFragment in a
 * container. It hides the create entry when opened in select mode. Whenever supplierItemBean
 * emits, the value is posted on the "event_select_supplier" bus and the screen goes back. This
 * happens for any emission, whatever the mode.
 */
package com.jaldabex.module.cgkc.purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.FragmentSupplierListBinding
import com.jaldabex.module.cgkc.util.replaceChild
import com.jaldabex.module.cgkc.util.safeNavigate
import com.jaldabex.module.cgkc.view.CgkcSearchTopView
import org.koin.androidx.viewmodel.ext.android.viewModel

class SupplierFragment : BaseMVVMFragment<SupplierViewModel, FragmentSupplierListBinding>() {

    override val mViewModel: SupplierViewModel by viewModel()

    private val args: SupplierFragmentArgs by navArgs()
    /**
     * Read lazily from the navigation arguments, so args are only touched once the view is being
     * set up.
     */
    val isSelect by lazy { args.select }

    private fun initSearchHolder() {
        (binding as FragmentSupplierListBinding).apply {
            // Clearing first keeps a repeated initView from stacking a second search view in the
            // container.
            fltSearch.removeAllViews()
            fltSearch.addView(CgkcSearchTopView(requireContext()).apply {
                startSarch = { value ->
                    mViewModel.updateKeyWord(value)
                }
                hintContent = "请输入供货商名称"
            })
        }
    }

    // 通过反射调用生成的 inflate 方法创建绑定
    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSupplierListBinding =
        FragmentSupplierListBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, inflater, container, false) as FragmentSupplierListBinding

    override fun initView() {
        super.initView()
        initSearchHolder()
        binding.apply {
            // In select mode the create entry is hidden, so the screen only offers picking an
            // existing supplier.
            llCreat.visibility = if (isSelect) View.GONE else View.VISIBLE
            replaceChild(R.id.flt_supplier_list, SupplierListFragment::class.java)
            // Bound to viewLifecycleOwner so the observer is dropped with the view. Each emitted
            // bean is sent on the event bus before the back press closes this screen.
            mViewModel.supplierItemBean.observe(this@SupplierFragment.viewLifecycleOwner) {
                LiveEventBus.get<Any>("event_select_supplier").post(it)
                requireActivity().onBackPressed()
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Applied in onResume so the status bar style is set again on every return to this screen.
        ImmersionBar.with(requireActivity())
            .fitsSystemWindows(true)
            .statusBarColor(R.color.main)    //状态栏颜色
            .statusBarDarkFont(true, 0.2f)
            .init()

    }

    override fun initListener() {
        super.initListener()
        binding.apply {
            this.cltBack.setOnClickListener {
                requireActivity().onBackPressed()
            }
            llCreat.setOnClickListener {
                // Passes default SupplierEditFragmentArgs, so no supplier data goes to the edit
                // screen.
                safeNavigate(R.id.action_supplierFragment_to_supplierEditFragment,SupplierEditFragmentArgs().toBundle())
            }
        }
    }
}
