/*
 * Sets up a ranking screen where two filter sources feed the same query: the inline time filter
 * view and a popup that combines category and time selection. Each filter callback writes
 * start_time, end_time and, for the popup, category_ids into the view model and then calls
 * onRefresh. initView builds the popup and sets the default period "今日". initListener then
 * observes the category list and requests it, so the popup gets its options once they load.
 */
package com.jaldabex.module.cwtj.activity

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.holder.DealerAllTimeSxPopHolder
import com.jaldabex.library.base.view.DealerTimeSxView
import com.jaldabex.module.cwtj.bean.SjtjCategoryItemBean
import com.jaldabex.module.cwtj.databinding.SjtjActivityFwphbBinding
import com.jaldabex.module.cwtj.viewmodel.SjtjFwphbListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 服务排行榜
 */
class SjtjFwphbActivity : BaseMVVMActivity<SjtjFwphbListViewModel, SjtjActivityFwphbBinding> (){
    override val binding: SjtjActivityFwphbBinding by lazy { SjtjActivityFwphbBinding.inflate(layoutInflater) }
    override val mViewModel: SjtjFwphbListViewModel by viewModel()
    override val isMainStatus = true

    private var sxPop: DealerAllTimeSxPopHolder? = null

    companion object {
        fun goHere() {
            UIUtilsSl.startActivity(SjtjFwphbActivity::class.java)
        }
    }

    override fun initView() {
        // The popup reports back category data, start, end and a noSx flag. When noSx is true,
        // only the time view is reset, and the view model is neither changed nor refreshed.
        sxPop = DealerAllTimeSxPopHolder(
            activitySl = this,
            back = { categoryData, starttime, endtime, noSx ->
                if (noSx) {
                    binding.dstSx.changeTimeView(null, noSx)
                } else {
                    // The label is null only when both start and end are null or empty. For
                    // example, an empty start with a non-empty end still shows the view's dealer
                    // name.
                    binding.dstSx.changeTimeView(
                        if (starttime.isNullOrEmpty()) {
                            if (endtime.isNullOrEmpty()) {
                                null
                            } else {
                                binding.dstSx.getDealerName()
                            }
                        } else {
                            binding.dstSx.getDealerName()
                        }, noSx
                    )
                    // Only checked categories are serialized. Null category data yields the
                    // serialization of null rather than an empty list.
                    mViewModel.category_ids = GsonUtils.toJsonWithNull(
                        (categoryData as ArrayList<SjtjCategoryItemBean>?)?.filter { it.is_check }
                    )
                    // Only null falls back to the "今日" bounds; an empty string is kept as is.
                    mViewModel.start_time = starttime ?: DealerTimeSxView.getStartTimeByName("今日")
                    mViewModel.end_time = endtime ?: DealerTimeSxView.getEndTimeByName("今日")
                    mViewModel.onRefresh()
                }
            }
        )
        sxPop?.bulid()
        binding.dstSx.setOtherIsTimeSx(otherIsTimeSx = true)
        binding.dstSx.setOtherSxClickListener {
            sxPop?.show(binding.dstSx)
        }
        // The inline filter replaces the time range but leaves any category_ids chosen in the
        // popup.
        binding.dstSx.setBackSx { _, startTime, endTime ->
            mViewModel.start_time = startTime ?: DealerTimeSxView.getStartTimeByName("今日")
            mViewModel.end_time = endTime ?: DealerTimeSxView.getEndTimeByName("今日")
            mViewModel.onRefresh()
        }
        // These defaults apply until a filter callback first fires.
        mViewModel.start_time = DealerTimeSxView.getStartTimeByName("今日")
        mViewModel.end_time = DealerTimeSxView.getEndTimeByName("今日")
    }

    override fun initListener() {
        super.initListener()
        mViewModel.categoryListM.observe(this){
            sxPop?.setData(it as MutableList<Any>)
        }
        // The request is made after the observer is registered, so its result reaches the popup
        // through setData.
        mViewModel.getCategoryList()
    }


}
