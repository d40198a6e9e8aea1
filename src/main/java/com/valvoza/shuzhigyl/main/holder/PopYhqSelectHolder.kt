/*
 * A bottom popup for choosing at most one coupon, with usable and unusable coupons on two tabs
 * that share one list and a summary header row. setArrData stores both lists, takes any coupon
 * already marked checked as the selection, then rebuilds the tabs and selects the first one.
 * Selecting a tab makes the tab listener load that tab's list through setData. Tapping a usable
 * coupon toggles its check flag, and the confirm button passes currentItemSelect to back and
 * closes the popup. The header binding is created in setMoreTypeView, and setArrData and row
 * binding dereference it with !!, so that setup must run first.
 */
package com.valvoza.shuzhigyl.main.holder

import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.bean.Coupon
import com.valvoza.shuzhigyl.databinding.HeaderPopYhqBinding
import com.valvoza.shuzhigyl.databinding.HolderPopYhqSelectBinding
import com.valvoza.shuzhigyl.databinding.ItemOrderBonusBinding
import razerdp.basepopup.BasePopupWindow
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseActivitySl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

class PopYhqSelectHolder(
    activity: BaseActivitySl<*>,
    val back: ((coupon: Coupon?) -> Unit)?,
) : BaseRecycleViewDataVBHolderSl<Coupon, ItemOrderBonusBinding>(activity) {

    //当前选中的优惠券
    var currentItemSelect: Coupon? = null
    /**
     * Position of the tab whose list is shown: 0 is the usable list, 1 the unusable list, and -1
     * means no list has been loaded since setArrData.
     */
    var currentIndex = -1
    /**
     * Set by onItemClick so that the next bound row can hide the header when it is unchecked;
     * cleared after that one use.
     */
    var notifySingle = false
    var bindingNew: HolderPopYhqSelectBinding? = null
    private var headerBinding: HeaderPopYhqBinding? = null
    var kyList: List<Coupon>? = null
    var noKyList: List<Coupon>? = null

    /**
     * tab切换
     */
    val tabSelector: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val customView = tab.view
            // Child 1 of the tab view is taken as its label; if there is no child at that index,
            // the styling is skipped.
            val tabTextView = customView.getChildAt(1) as TextView?
            tabTextView?.let {
                it.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                it.textSize = 14f
                it.setTypeface(Typeface.DEFAULT_BOLD)
            }
            // Only a change of position reloads the list, so reselecting the current tab keeps the
            // adapter data and the check states.
            if (currentIndex != tab.position) {
                currentIndex = tab.position
                setData(if (currentIndex == 0) kyList else noKyList)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            val customView = tab.view
            val tabTextView = customView.getChildAt(1) as TextView?
            tabTextView?.let {
                it.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
                it.textSize = 14f
                it.typeface = Typeface.DEFAULT
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    override fun getRootView(): View {
        // getRootView and getRecyclerView both inflate lazily, so whichever is called first
        // creates the single shared binding.
        if (bindingNew == null) {
            bindingNew = HolderPopYhqSelectBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.root
    }

    override fun getRecyclerView(): MaxHeightRecyclerView {
        if (bindingNew == null) {
            bindingNew = HolderPopYhqSelectBinding.inflate(activity.layoutInflater)
        }
        return bindingNew!!.rvPop
    }

    override fun initListener() {
    }

    override fun setData(
        itemViewBinding: ItemOrderBonusBinding,
        item: Coupon,
        layoutPosition: Int,
        itemViewType: Int,
        helper: BaseViewHolder,
    ) {
        //头部的显示
        if (item.isCheck) {
            // A checked row shows the header with its amount. Otherwise, only right after a click,
            // the header is hidden. For example, unchecking the only checked coupon sets
            // notifySingle, the rebound row is unchecked, and the header becomes GONE.
            headerBinding!!.root.visibility = View.VISIBLE
            headerBinding!!.tvHead.text = "金额抵用：" + UIUtilsSl.formatPrice(item.money ?: "0") + " 使用1张优惠券"
        } else if (notifySingle) {
            notifySingle = false
            headerBinding!!.root.visibility = if (item.isCheck) View.VISIBLE else View.GONE
        }
        itemViewBinding.apply {
            tvBonusPrice.text = item.money
            bonusDesc.text = "满" + item.order_money + "元可用"
            tvBonusName.text = "　　　　" + item.coupon_name
            tvBonusTime.text = "有效期至 " + item.use_end_time + " (剩" + item.use_end_day + "天)"
            cbCheck.isChecked = item.isCheck
            // On the unusable tab the checkbox is hidden, and the grey background, the selected
            // type label and the shortfall text mark the coupon as unusable.
            cbCheck.visibility = if (currentIndex == 0) View.VISIBLE else View.GONE
            llBonusBg.setBackgroundResource(if (currentIndex == 0) R.drawable.yhq_bg_main else R.drawable.yhq_bg_gary)
            tvBonusType.isSelected = currentIndex != 0
            tvNoReason.visibility = if (currentIndex != 0) View.VISIBLE else View.GONE
            // A null still_bad_money is formatted from an empty string.
            tvNoReason.text = "还差" + UIUtilsSl.formatPrice(item.still_bad_money ?: "") + "元可用"
        }
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemOrderBonusBinding {
        return ItemOrderBonusBinding.inflate(activity.layoutInflater)
    }

    override fun setMoreTypeView(adapter: DefaultRecyclerAdapter<Coupon, ItemOrderBonusBinding>, rv: MaxHeightRecyclerView) {
        super.setMoreTypeView(adapter, rv)
        // The header is added as an adapter header view, so adapter positions run one or more
        // ahead of data positions.
        headerBinding = HeaderPopYhqBinding.inflate(activity.layoutInflater)
        (adapter as BaseQuickAdapter<Coupon, BaseViewHolder>).addHeaderView(headerBinding!!.root)
        // The list height is fixed to three fifths of the screen height.
        rv.layoutParams.height = UIUtilsSl.getScreenHeight() * 3 / 5
        bindingNew!!.ivClose.setOnClickListener {
            dismiss()
        }
        bindingNew!!.dstOk.setOnClickListener {
            // Passes the current selection, which is null when nothing is checked, then closes the
            // popup.
            back?.invoke(currentItemSelect)
            dismiss()
        }
    }

    override fun onItemClick(
        item: Coupon,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // Only the usable tab reacts to taps.
        if (currentIndex == 0) {
            // If any other row is already checked, the tap is refused with a toast, which keeps
            // the check to one coupon. Tapping the checked coupon itself unchecks it.
            for ((index, obj) in adapter!!.data.withIndex()) {
                if (obj is Coupon && obj.isCheck && position != index) {
                    activity.showToast("最多使用一张优惠券！")
                    return
                }
            }
            item.isCheck = !item.isCheck
            currentItemSelect = if (item.isCheck) item else null
            notifySingle = true
            // Adds the header count because adapter positions include the header. With one header,
            // data position 2 is adapter item 3.
            adapter.notifyItemChanged(position + adapter.headerLayoutCount)
        }
    }

    private var pop: BasePopupWindow? = null
    fun show() {
        // The popup is built once, on the first show, around the shared root view, and is reused
        // after that.
        if (pop == null) {
            pop = object : BasePopupWindow(activity) {}
            pop!!.setContentView(rootView)
            pop!!.setKeyboardAdaptive(true)
            pop!!.setPopupGravity(Gravity.BOTTOM)
        }
        pop!!.showPopupWindow()
        // Rebinds every row on each show, so the header and check states match the current data.
        adapter?.notifyDataSetChanged()
    }

    fun dismiss() {
        pop?.dismiss(true)
    }

    override fun setFGLine(rv: RecyclerView) {}

    override fun isUseDefault(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        headerBinding = null
        bindingNew = null
    }

    fun setArrData(kyList: List<Coupon>?, noKyList: List<Coupon>?) {
        this.kyList = kyList
        this.noKyList = noKyList
        // Resetting to -1 ensures that selecting tab 0 in initTab counts as a change and loads
        // kyList, even if tab 0 was shown before.
        currentIndex = -1
        initInfo()
        initTab()
    }

    private fun initInfo() {
        // The header stays hidden unless kyList holds a checked coupon. The first checked coupon
        // found becomes the selection and fills the header.
        headerBinding!!.root.visibility = View.GONE
        currentItemSelect = null
        for (coupon in kyList?: emptyList()) {
            if (coupon.isCheck) {
                currentItemSelect = coupon
                headerBinding!!.root.visibility = View.VISIBLE
                headerBinding!!.tvHead.text = "金额抵用：" + UIUtilsSl.formatPrice(coupon.money
                    ?: "0") + " 使用1张优惠券"
                break
            }
        }
    }

    private fun initTab() {
        // Tabs are added unselected, so the explicit selectTab on tab 0 is what fires
        // onTabSelected and loads the first list.
        bindingNew!!.tabLayoutTop.removeAllTabs()
        bindingNew!!.tabLayoutTop.addOnTabSelectedListener(tabSelector)
        addTab("可用优惠券(" + (kyList?.size ?: 0) + ')')
        addTab("不可用优惠券(" + (noKyList?.size ?: 0) + ')')
        bindingNew!!.tabLayoutTop.selectTab(bindingNew!!.tabLayoutTop.getTabAt(0))
    }

    private fun addTab(tabeName: String) {
        val tab = bindingNew!!.tabLayoutTop.newTab()
        tab.text = tabeName
        // Gives each tab 15 dp of horizontal padding and no vertical padding.
        tab.view.setPadding(UIUtilsSl.dip2px(15), 0, UIUtilsSl.dip2px(15), 0)
        val tabTextView = tab.view.getChildAt(1) as TextView?
        tabTextView?.setTextColor(UIUtilsSl.getColor(R.color.text_color_1))
        tabTextView?.textSize = 14f
        tabTextView?.typeface = Typeface.DEFAULT
        bindingNew!!.tabLayoutTop.addTab(tab, false)
    }
}
