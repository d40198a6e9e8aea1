/*
 * Lets the user pick a courier from a list that the view model loads, and returns the choice to
 * the screen that launched it. initListener observes expressListBeanM and then requests the list,
 * and each update replaces the adapter's rows. The search bar filters that same cached list in
 * memory. Tapping a row sets RESULT_OK with an id/name Pair and finishes the activity.
 */
package com.jaldabex.module.ddgl.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.ddgl.R
import com.jaldabex.module.ddgl.bean.DdglExpressItem
import com.jaldabex.module.ddgl.databinding.DdglActivityExpressListBinding
import com.jaldabex.module.ddgl.databinding.DdglItemExpressListBinding
import com.jaldabex.module.ddgl.viewmodel.DdglOrderFHViewModel
import com.valvoza.shuzhigyl.dealer.holder.DealerSearchTopHolder
import java.io.Serializable
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class DdglExpressListActivity : BaseMVVMActivity<DdglOrderFHViewModel, DdglActivityExpressListBinding>() {

    override val binding by lazy { DdglActivityExpressListBinding.inflate(layoutInflater) }
    override val mViewModel by viewModel<DdglOrderFHViewModel>()
    /**
     * Stays null until initView builds it, so the search callback and the observer use ?. and do
     * nothing if they fire earlier.
     */
    private var adapter : DefaultRecyclerAdapter<DdglExpressItem, DdglItemExpressListBinding>? = null
    override val isMainStatus = true
    private var searchHolder: DealerSearchTopHolder? = null

    companion object {
        private const val RESULT_DATA_NAME = "result_data"
        fun getRESULT_DATA_NAME() = RESULT_DATA_NAME

        /**
         * Starts this screen through the caller's ActivityResultLauncher with an empty bundle, so
         * the caller receives the picked courier in its result callback.
         */
        fun goHere(launcher: ActivityResultLauncher<Intent>) {
            val bundle = Bundle()
            UIUtilsSl.startActivityForResult(launcher, DdglExpressListActivity::class.java, bundle)
        }
    }

    private fun initSearchHolder() {
        searchHolder = DealerSearchTopHolder(this){
            // Blank input, whether empty or only whitespace, restores the full cached list instead
            // of filtering.
            if (it.isBlank()) {
                mViewModel.expressListBeanM.value?.express_list?.let { list -> adapter?.setList(list) }
                return@DealerSearchTopHolder
            }
            // Show only the couriers whose name contains the search text
            val list = mViewModel.expressListBeanM.value?.express_list?.filter { item -> item.express_name!!.contains(it) }
            // Matching is a case-sensitive substring test, so "ab" keeps "xabc" but drops "XAB".
            // Filtering always starts from the full cached list, so deleting characters widens the
            // results again.
            adapter?.setList(list)
        }
        binding.apply {
            flSearchTop.addView(searchHolder!!.rootView)
            searchHolder!!.setData("请输入物流公司")
        }
    }

    override fun initView() {
        initSearchHolder()
        binding.rvMain.apply {
            // The this@ qualifier assigns the activity's field; a bare adapter inside apply would
            // refer to RecyclerView.adapter.
            this@DdglExpressListActivity.adapter = DefaultRecyclerAdapter.getInstanceLinearLayout(this,
                object : BaseAdapterInterface<DdglExpressItem, DdglItemExpressListBinding> {
                    override fun setData(itemViewBinding: DdglItemExpressListBinding, item: DdglExpressItem, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
                        itemViewBinding.tvItem.text = item.express_name
                    }

                    override fun initItemViewBinding(parent: ViewGroup, viewType: Int): DdglItemExpressListBinding {
                        return DdglItemExpressListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    }

                },
                object : DefaultRecyclerAdapter.OnItemClick<DdglExpressItem> {
                    override fun onItemClick(item: DdglExpressItem, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        val intent = Intent().apply {
                            // The result carries express_id and express_name as a Pair cast to
                            // Serializable, under the key from
                            // DdglCloseOrderSettingsActivity.getRESULT_DATA_NAME().
                            putExtra(DdglCloseOrderSettingsActivity.getRESULT_DATA_NAME(), Pair(item.express_id, item.express_name) as Serializable)
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }, R.drawable.fenge_line_2
            )
        }

    }

    override fun initListener() {
        super.initListener()
        // Each emission shows the whole loaded list, which replaces any list the search has
        // filtered.
        mViewModel.expressListBeanM.observe(mContext as LifecycleOwner) {
            adapter?.setList(it?.express_list)
        }
        // The loaded list reaches the adapter through the observer registered above.
        mViewModel.getExpressList()
    }

}
