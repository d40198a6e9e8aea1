/*
 * Edits the search criteria for an order list, then sends them back to the list screen. The view
 * model is built with the search info passed in the navigation arguments. Its searchCriteria
 * LiveData drives every field through one observer. Replacing the criteria object (reset, type
 * selection) redraws all fields. Editing a field in place (order number, dates) does not notify
 * observers, so the date handlers also update their own view. Search posts the criteria on the bus
 * and leaves; back posts a reset event only if Clear was pressed earlier.
 */
package com.jaldabex.module.cgkc.stock

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.library.base.showDate
import com.jaldabex.module.cgkc.databinding.CgkcFragmentOrderSearchBinding
import com.jaldabex.module.cgkc.purchase.CgkcOrderCreateType
import com.jaldabex.module.cgkc.stock.holder.CgkcOrderTypeSelectHolder
import com.jaldabex.module.cgkc.stock.view.setClipViewCornerRadius
import java.util.Calendar
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import tools.shenle.slbaseandroid.baseall.showViewTC
import tools.shenle.slbaseandroid.tool.TimeUtil
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.BaseViewDialog

class CgkcOrderSearchFragment : BaseMVVMFragment<CgkcOrderSearchViewModel, CgkcFragmentOrderSearchBinding>() {
    /**
     * 定义 ViewModel
     */
    override val mViewModel: CgkcOrderSearchViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Lazy creation lets the navigation arguments be read on first use, and Koin receives
        // args.searchInfo as the view model's constructor parameter.
        getViewModel { parametersOf(args.searchInfo) }
    }
    private val args by navArgs<CgkcOrderSearchFragmentArgs>()

    /**
     * 获取 View
     */
    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): CgkcFragmentOrderSearchBinding {
        // Calls the binding's generated static inflate(LayoutInflater, ViewGroup, Boolean) by
        // reflection, with false so the fragment framework attaches the root view itself.
        return CgkcFragmentOrderSearchBinding::class.java.getMethod(
                "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        ).invoke(null, inflater, container, false) as CgkcFragmentOrderSearchBinding
    }

    override fun initView() {
        super.initView()
        // Only the in-warehouse and out-warehouse types, and any other type in the else branch,
        // show the type picker; the else branch keeps the layout's own title.
        when (args.createOrderType) {
            CgkcOrderCreateType.Check -> {
                binding.tvTitleName.text="盘点单查询"
                binding.pivType.visibility = View.GONE
            }
            CgkcOrderCreateType.InWarehouse -> {
                binding.tvTitleName.text="入库单查询"
                binding.pivType.visibility = View.VISIBLE
            }
            CgkcOrderCreateType.OutWarehouse -> {
                binding.tvTitleName.text="出库单查询"
                binding.pivType.visibility = View.VISIBLE
            }
            CgkcOrderCreateType.InOrder -> {
                binding.tvTitleName.text="订单查询"
                binding.pivType.visibility = View.GONE
            }
            else->{
                binding.pivType.visibility = View.VISIBLE
            }
        }
        binding.cltOrder.setClipViewCornerRadius(UIUtilsSl.dip2px(7F))
        binding.cltTime.setClipViewCornerRadius(UIUtilsSl.dip2px(7F))

        // Runs whenever the criteria object is replaced; a null value clears every field. Setting
        // etOrder here also fires its text listener, which writes the same order number back.
        mViewModel.searchCriteria.observe(this) {
            binding.pivStartTime.updateContent(it?.startTime)
            binding.pivEndTime.updateContent(it?.endTime)
            binding.etOrder.setText(it?.orderSn)
            binding.pivType.updateContent(it?.typeName())
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        binding.slltSearch.setOnClickListener {
            // Posts the current value as it stands, which may be null, then closes the screen.
            LiveEventBus.get("cgkc_event_order_search", CgkcOrderSearchInfo::class.java).post(mViewModel.searchCriteria.value)
            requireActivity().onBackPressed()
        }

        binding.slltClear.setOnClickListener {
            // Records that a clear happened, so that leaving through the back button later tells
            // the list page to reset.
            mViewModel.isClear.value = true
            mViewModel.resetSearchCriteria()
        }

        binding.pivType.setOnClickListener {
            val orderTypeSelectHolder = CgkcOrderTypeSelectHolder(this) {
                // Assigns a copy with the chosen type instead of mutating, so the observer fires
                // and the type name is redrawn.
                mViewModel.searchCriteria.value = mViewModel.searchCriteria.value?.copy(type = it.first)
            }
            Log.d("dbg", "${mViewModel.searchCriteria.value}")
            orderTypeSelectHolder.setData(mViewModel.searchCriteria.value)
            typeDialog = showViewTC(activity, orderTypeSelectHolder, typeDialog)
        }

        binding.etOrder.setTextAfterChange {
            // Mutates in place, so observers are not notified and the edit text is not set again
            // while typing.
            mViewModel.searchCriteria.value?.orderSn = it.toString()
        }

        binding.cltBack.setOnClickListener {
            // 清空过条件时通知列表页重置
            if (mViewModel.isClear.value == true) {
                LiveEventBus.get("cgkc_event_order_search_reset", Boolean::class.java).post(true)
            }
            requireActivity().onBackPressed()
        }

        binding.pivStartTime.setOnClickListener {
            val calendar = Calendar.getInstance()
            // An empty or missing start time opens the picker at today; otherwise the stored
            // yyyy-MM-dd text is parsed to millis.
            val timeInMillis = if (mViewModel.searchCriteria.value?.startTime.isNullOrEmpty()) {
                System.currentTimeMillis()
            } else {
                TimeUtil.getStringToDate(mViewModel.searchCriteria.value?.startTime, "yyyy-MM-dd")
            }
            calendar.timeInMillis = timeInMillis
            showDate(activity, null, "yyyy-MM-dd", booleanArrayOf(true, true, true, false, false, false), calendar) { date ->
                val it = TimeUtil.get(date, "yyyy-MM-dd")
                // The in-place change notifies no observer, which is why the next line updates the
                // view directly.
                mViewModel.searchCriteria.value?.startTime = it
                binding.pivStartTime.updateContent(it)
            }
        }
        // Same flow as the start time, but reading and writing endTime.
        binding.pivEndTime.setOnClickListener {
            val calendar = Calendar.getInstance()
            val timeInMillis = if (mViewModel.searchCriteria.value?.endTime.isNullOrEmpty()) {
                System.currentTimeMillis()
            } else {
                TimeUtil.getStringToDate(mViewModel.searchCriteria.value?.endTime, "yyyy-MM-dd")
            }
            calendar.timeInMillis = timeInMillis
            showDate(activity, null, "yyyy-MM-dd", booleanArrayOf(true, true, true, false, false, false), calendar) { date ->
                val it = TimeUtil.get(date, "yyyy-MM-dd")
                mViewModel.searchCriteria.value?.endTime = it
                binding.pivEndTime.updateContent(it)
            }
        }
    }

    /**
     * Kept between taps so showViewTC receives the dialog from the previous tap instead of null.
     */
    var typeDialog: BaseViewDialog? = null

}
