/*
 * Implements a tag multi-select screen whose selection lives in a view model shared with the host
 * activity. The optional "check_id" argument holds a JSON array of tags that seeds the selected
 * result list. Each tag list loaded by onRefresh is flagged against that selection before it
 * reaches the adapter.
 */
package com.jaldabex.module.khdp.fragment

import android.os.Bundle
import android.widget.FrameLayout
import com.jaldabex.library.base.fragment.BaseDealerMoreSelectFragment
import com.jaldabex.module.khdp.bean.KuglTagItemBean
import com.jaldabex.module.khdp.viewmodel.KhdpBaseMoreSelectViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.baseall.argument
import tools.shenle.slbaseandroid.tool.GsonUtils

class KhdpUseTagSelectFragment : BaseDealerMoreSelectFragment<KuglTagItemBean,KhdpBaseMoreSelectViewModel>() {
    /**
     * Koin's sharedViewModel scopes this instance to the host activity, so resultList and
     * tagListBeanM are shared with any other fragment of that activity using the same type.
     */
    override val mViewModel: KhdpBaseMoreSelectViewModel by sharedViewModel()

    companion object {
        fun getInstance(check_id: String?=null) = KhdpUseTagSelectFragment().apply {
            arguments = Bundle().apply {
                putString("check_id", check_id)
            }
        }
        fun getInstance(bundle: Bundle?=null)=KhdpUseTagSelectFragment().apply {
            arguments=bundle
        }
    }

    val check_id by argument<String?>()

    override fun initListener() {
        super.initListener()
        // Parsed tags are appended to resultList rather than replacing it, and only when the parse
        // yields a non-null list.
        GsonUtils.fromJsonArray(check_id,KuglTagItemBean::class.java)?.apply {
            mViewModel.resultList.addAll(this)
        }
        mViewModel.tagListBeanM.observe(this) {
            // Flags must be set before setList so the adapter binds rows with their final checked
            // state.
            initListData(it)
            adapter?.setList(it)
        }
    }


    override fun getTagName() = "标签"
    override var isMoreCj = false
    override fun onRefresh() {
        mViewModel.getTagList()
    }
    // Marks the tags that are already in the selected result list
    private fun initListData(sourceList: List<KuglTagItemBean>?) {
        // Each flag is cleared first so a tag removed from resultList since the previous load
        // comes back unchecked; a match on tag_id, even repeated, just sets it true.
        sourceList?.forEach { l1 ->
            l1._check = false
            mViewModel.resultList.forEach { l2 ->
                if ((l2 as KuglTagItemBean).tag_id == l1.tag_id) {
                    l1._check = true
                }
            }
        }
    }

    override fun initflTop(fl: FrameLayout) {

    }
}
