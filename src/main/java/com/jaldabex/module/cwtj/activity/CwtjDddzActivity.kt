/*
 * A list screen filtered by a search box and a filter widget. Each callback writes its values into
 * CwtjDddzListViewModel and then calls onRefresh, so the reload picks up the latest keyword, time
 * range and status.
 */
package com.jaldabex.module.cwtj.activity

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.cwtj.databinding.CwtjActivityDddzBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjDddzListViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class CwtjDddzActivity : BaseMVVMActivity<CwtjDddzListViewModel, CwtjActivityDddzBinding>() {

    override val mViewModel: CwtjDddzListViewModel by lazy {
        getViewModel()
    }

    override fun initView() {
        // Each search stores the keyword and reloads immediately.
        binding.dstSearch.startSarch = {
            mViewModel.setKeyword(it)
            mViewModel.onRefresh()
        }
        binding.dstSx.setDayList(mutableListOf("全部","已付款","待审核","已作废"))
        binding.dstSx.setBackSx { type, start, end ->
            mViewModel.s_time = start
            mViewModel.e_time = end
            // Maps a label to a code. For example, "待审核" gives "0", while "全部" or any unlisted
            // label gives null.
            mViewModel.status = when (type.toString()) {
                "已付款" -> "1"
                "待审核" -> "0"
                "已作废" -> "-1"
                else -> null
            }
            // Refreshes once, after the start time, end time and status have all been set.
            mViewModel.onRefresh()
        }
    }


    override val isMainStatus = false

    override val binding: CwtjActivityDddzBinding by lazy {
        CwtjActivityDddzBinding.inflate(layoutInflater)
    }


    companion object {

        fun goHere() {
            UIUtilsSl.startActivity(CwtjDddzActivity::class.java)
        }

    }

}
