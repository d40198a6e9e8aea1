/*
 * Lists suppliers as a child of a parent supplier fragment. It also forwards the parent's search
 * text into its own view model and reloads on each change. The parent's SupplierViewModel carries
 * the keyword in and, in select mode, the chosen item out. The keyword LiveData turns each search
 * change into a refresh. Each row shows the name, contact and phone, plus an image or a short text
 * placeholder. Tapping a row either hands the item to the parent or opens the detail screen.
 */
package com.jaldabex.module.cgkc.purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.bean.SupplierItemBean
import com.jaldabex.module.cgkc.databinding.ItemSupplierListBinding
import com.jaldabex.module.cgkc.util.safeNavigate
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.loadImage

class SupplierListFragment :
    BaseMVVMRecycleFragment<SupplierItemBean, SupplierListViewModel, ItemSupplierListBinding>() {
    override val mViewModel: SupplierListViewModel by viewModel()
    /**
     * Scoped to the parent fragment, so it is the same instance the parent uses.
     * requireParentFragment throws if this fragment is not nested.
     */
    private val viewModel: SupplierViewModel by viewModels(ownerProducer = { requireParentFragment() })
    override fun initView() {
        super.initView()
    }

    override fun initData() {
        super.initData()
        // Observed with the fragment itself as lifecycle owner, not its view lifecycle.
        viewModel.keyWord.observe(this) { //父视图输入框的搜索内容
            mViewModel!!.keyword.value = it
        }
        //这个关键字就是viewModel的keyword
        mViewModel!!.keyword.observe(this) {
            onRefresh()
        }
    }

    //禁止上拉加载更多
    override var userRefreshLayoutLoadMore: Boolean
        get() = false
        set(value) {
        }

    override fun setData(
        itemViewBinding: ItemSupplierListBinding,
        item: SupplierItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        itemViewBinding.tvSupplierName.text = item.supplier_name
        itemViewBinding.tvContactName.text = "联系人：${item.contact_name}"
        itemViewBinding.tvContactPhone.text = "联系电话：${item.contact_mobile}"
        // A null pic becomes an empty string. The placeholder text is "匿名" for a null or blank
        // name and the first two characters for longer names, so a five-character name shows its
        // first two. Names of one or two characters show whole.
        loadImage(
            item.pic ?: "",
            itemViewBinding.ivSupplierPic,
            CenterCrop(),
            defaultText = item.supplier_name.run {
                if (isNullOrBlank()) "匿名"
                else if (length > 2) substring(0, 2)
                else this
            },
            color = resources.getIntArray(tools.shenle.slbaseandroid.R.array.main_button)
        )

    }

    @Suppress("UNCHECKED_CAST")
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): ItemSupplierListBinding {
        // Calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) by reflection. It
        // passes false so the row is not attached to the parent here.
        val inflate = ItemSupplierListBinding::class.java.getMethod(
            "inflate",
            LayoutInflater::class.java, ViewGroup::class.java,
            Boolean::class.java
        ).invoke(null, LayoutInflater.from(parent.context), parent, false)
        return inflate as ItemSupplierListBinding
    }

    override fun onItemClick(
        item: SupplierItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The cast throws ClassCastException if the parent is not a SupplierFragment. In select
        // mode the tapped item goes back through the shared view model instead of navigating.
        if ((requireParentFragment() as SupplierFragment).isSelect) {
            viewModel.updateSupplier(item)
        } else {
            // A null supplier_id is sent as 0.
            safeNavigate(
                R.id.action_supplierFragment_to_supplierShowFragment,
                SupplierShowFragmentArgs(item.supplier_id ?: 0).toBundle()
            )
        }
    }
}
