/*
 * Shows a paged list of KuglUserItemBean rows through BaseMVVMRecycleFragment. KhdpListViewModel
 * supplies the data and KhdpItemUserBinding is the row view. The companion factories attach either
 * type_id and keyword or a caller's bundle as fragment arguments. initData starts the first load
 * on the view model, and onReload later stores a new keyword on the view model before refreshing.
 */
package com.jaldabex.module.khdp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.khdp.bean.KuglUserItemBean
import com.jaldabex.module.khdp.databinding.KhdpItemUserBinding
import com.jaldabex.module.khdp.viewmodel.KhdpListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class KhdpAddFragment : BaseMVVMRecycleFragment<KuglUserItemBean, KhdpListViewModel, KhdpItemUserBinding>() {
    companion object {
        /**
         * A null keyword is still put under its key, so the bundle always holds both keys.
         */
        fun getInstance(type_id: String, keyword: String? = null): KhdpAddFragment {
            val bundle = Bundle()
            bundle.putString("type_id", type_id)
            bundle.putString("keyword", keyword)
            return KhdpAddFragment().apply {
                arguments = bundle
            }
        }

        /**
         * The bundle is attached as given, so a null bundle leaves the fragment with null
         * arguments.
         */
        fun getInstance(bundle: Bundle?): KhdpAddFragment {
            return KhdpAddFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * This is an instance method, so it needs an existing fragment, and the new fragment it
     * returns has no arguments.
     */
    fun getInstance(): KhdpAddFragment {
        return KhdpAddFragment()
    }

    // Inflates the item binding through its static inflate method
    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): KhdpItemUserBinding {
        return KhdpItemUserBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null, LayoutInflater.from(parent.context), parent, false) as KhdpItemUserBinding
    }


    /**
     * Koin resolves the view model lazily on first access, scoped to this fragment.
     */
    override val mViewModel: KhdpListViewModel by viewModel()

    fun onReload(keyword: String?) {
        // The keyword is assigned first so it is already in place when the refresh starts.
        mViewModel.keyword = keyword
        onRefresh()
    }

    override fun initData() = mViewModel.onRefresh()


    override fun setData(
        itemViewBinding: KhdpItemUserBinding,
        item: KuglUserItemBean,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder
    ) {
        TODO("Not yet implemented")
    }

    override fun onItemClick(
        item: KuglUserItemBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
    }


}
