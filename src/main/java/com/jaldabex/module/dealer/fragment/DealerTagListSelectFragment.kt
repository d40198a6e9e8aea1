/*
 * Multi-select tag list built on BaseDealerMoreSelectFragment. Previously chosen tags arrive as
 * JSON in check_id and are added to the activity-shared view model's resultList. Each time
 * tagListBeanM emits, every tag's is_check is recomputed against resultList before the list is
 * shown. onRefresh asks the view model to load the tags.
 */
package com.jaldabex.module.dealer.fragment

import android.os.Bundle
import com.jaldabex.library.base.bean.TagX
import com.jaldabex.library.base.fragment.BaseDealerMoreSelectFragment
import com.jaldabex.module.dealer.viewmodel.DealerTagMoreSelectViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.tool.GsonUtils

class DealerTagListSelectFragment :
    BaseDealerMoreSelectFragment<TagX, DealerTagMoreSelectViewModel>() {
    companion object {
        fun getInstance(check_id: String? = null): DealerTagListSelectFragment {
            val fragment = DealerTagListSelectFragment()
            val bundle = Bundle()
            bundle.putString("check_id", check_id)
            fragment.arguments = bundle
            return fragment
        }

        fun getInstance(bundle: Bundle? = null): DealerTagListSelectFragment {
            val fragment = DealerTagListSelectFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override val mViewModel: DealerTagMoreSelectViewModel by sharedViewModel()
    override val isMoreCj: Boolean = false

    val check_id: String by arguments("check_id")
    override fun initListener() {
        super.initListener()
        // The parsed tags are appended to resultList, not replacing it, and are in place before
        // the observer can mark tags.
        val list = GsonUtils.fromJsonArray(check_id, TagX::class.java)
        if (list != null) {
            mViewModel.resultList.addAll(list)
        }
        mViewModel.tagListBeanM.observe(this) { list ->
            initListData(list)
            adapter?.setList(list)
        }
    }

    override fun onRefresh() {
        mViewModel.getTagList()
    }

    /**
     * is_check is reset to false first, so a tag removed from resultList does not stay checked
     * from an earlier emission. If resultList holds tag_id 5 and the tags 4 and 5 arrive, only 5
     * ends up checked.
     */
    private fun initListData(it: List<TagX>?) {
        it?.forEach { item ->
            item.is_check = false
            for (bnii in mViewModel.resultList) {
                val bean = bnii as TagX
                if (bean.tag_id == item.tag_id) {
                    item.is_check = true
                }
            }
        }
    }

    /**
     * Returns the label used for this list type.
     */
    override fun getTagName(): String {
        return "标签"
    }
}
