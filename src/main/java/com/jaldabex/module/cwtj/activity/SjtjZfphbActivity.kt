/*
 * Drives a list screen filtered by a time range and by categories. A time bar offers quick ranges,
 * and a popup offers categories plus its own range. Both callbacks write start_time and end_time
 * (and, from the popup, category_ids) into the view model, then call onRefresh. The category list
 * the view model loads is pushed into the popup whenever it changes. Missing times fall back to
 * the same named preset used at startup.
 */
package com.jaldabex.module.cwtj.activity

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.holder.DealerAllTimeSxPopHolder
import com.jaldabex.library.base.view.DealerTimeSxView
import com.jaldabex.module.cwtj.bean.SjtjCategoryItemBean
import com.jaldabex.module.cwtj.databinding.SjtjActivityZfphbBinding
import com.jaldabex.module.cwtj.viewmodel.SjtjZfphbListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class SjtjZfphbActivity : BaseMVVMActivity<SjtjZfphbListViewModel, SjtjActivityZfphbBinding>() {
    override val binding by lazy { SjtjActivityZfphbBinding.inflate(layoutInflater) }


    private var sxPop: DealerAllTimeSxPopHolder? = null

    override val isMainStatus = true

    override val mViewModel by viewModel<SjtjZfphbListViewModel>()

    companion object {
        fun goHere() {
            UIUtilsSl.startActivity(SjtjZfphbActivity::class.java)
        }
    }

    override fun initView() {
        sxPop = DealerAllTimeSxPopHolder(
            activitySl = this
        ) { cate, startTime, endTime, result ->
            if (result) {
                // A true result only resets the label and sets the red marker; the view-model
                // filters stay as they were and no refresh happens.
                binding.dstSx.changeTimeView(timeViewStr = null, hasRed = result)
            } else {
                // The label shows the dealer name when either bound is non-empty, so a null start
                // with an end set still shows it; both empty gives null.
                val viewStr = if (startTime.isNullOrEmpty()) {
                    if (endTime.isNullOrEmpty()) null else binding.dstSx.getDealerName()
                } else {
                    binding.dstSx.getDealerName()
                }
                binding.dstSx.changeTimeView(timeViewStr = viewStr, hasRed = result)
                // Only checked categories are kept and serialized, so unchecked ones never reach
                // category_ids.
                val ones = (cate as ArrayList<SjtjCategoryItemBean>?)?.filter { it.is_check }
                mViewModel.category_ids = GsonUtils.toJsonWithNull(ones)
                // Only null falls back to the preset; an empty string is passed through as it is.
                mViewModel.start_time = startTime
                    ?: DealerTimeSxView.getStartTimeByName("今日")
                mViewModel.end_time =
                    endTime ?: DealerTimeSxView.getEndTimeByName("今日")
                mViewModel.onRefresh()
            }
        }

        sxPop!!.bulid()
        binding.dstSx.setOtherIsTimeSx(otherIsTimeSx = true)
        binding.dstSx.setOtherSxClickListener {
            sxPop?.show(binding.dstSx)
        }
        // Quick range picks change only the dates; category_ids keeps whatever the popup last set.
        binding.dstSx.setBackSx { sxPos, startTime, endTime ->
            mViewModel.start_time =
                startTime ?: DealerTimeSxView.getStartTimeByName("今日")
            mViewModel.end_time =
                endTime ?: DealerTimeSxView.getEndTimeByName("今日")
            mViewModel.onRefresh()
        }
        // Seeds the default range without triggering a refresh here.
        mViewModel.start_time =
            DealerTimeSxView.getStartTimeByName("今日")
        mViewModel.end_time =
            DealerTimeSxView.getEndTimeByName("今日")

    }

    override fun initListener() {
        super.initListener()
        // Each new category list replaces the popup's data, so the popup shows the latest fetch.
        mViewModel.categoryListM.observe(this) {
            sxPop?.setData(it as MutableList<Any>)
        }
        mViewModel.getCategoryList()
    }


}
