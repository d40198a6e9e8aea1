/*
 * Builds a home screen whose list header holds a hot-search strip, a banner carousel, a holder
 * built on the view model, three single-slide ad carousels and up to three rows of grouped ads.
 * setMoreTypeView inflates the header and calls initHead, which creates each holder, adds its view
 * to a header slot and observes the grouped-ad data. onRefresh asks the view model and every
 * holder to reload, and the observers then redraw the header. The holders are kept in nullable
 * fields, so a refresh that comes before the header exists skips them.
 */
package com.valvoza.shuzhigyl.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.bean.AdBean
import com.jaldabex.library.base.bean.GoodsItem
import com.jaldabex.library.base.holder.BaseXBannerHolder
import com.jaldabex.library.base.inteface.AdItemClickInterface
import com.valvoza.shuzhigyl.databinding.HeadHomeFristBinding
import com.valvoza.shuzhigyl.main.activity.GoodsSearchActivity
import com.valvoza.shuzhigyl.main.holder.HomeGroupHolder
import com.valvoza.shuzhigyl.main.holder.HomeHotSearchHolder
import com.valvoza.shuzhigyl.main.holder.HomeJgwHolder
import com.valvoza.shuzhigyl.viewmodel.HomeFristViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class HomeFristFragment : BaseGoodsListFragment<HomeFristViewModel>() {
    override val showArrHead: Boolean = false

    /**
     * Assigned in setMoreTypeView; initHead and the init methods use it with !!, so they must only
     * run after that assignment.
     */
    var headBinding1: HeadHomeFristBinding? = null
    override fun setMoreTypeView(
        adapter: BaseQuickAdapter<GoodsItem, BaseViewHolder>,
        rv: RecyclerView
    ) {
        super.setMoreTypeView(adapter, rv)
        // Inflate the header layout through its generated binding and attach it as the list header
        headBinding1 = HeadHomeFristBinding::class.java.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null, LayoutInflater.from(rv.context), rv, false) as HeadHomeFristBinding
        // initHead runs before addHeaderView, so every holder view is already in the header when
        // it is attached to the list.
        initHead()
        adapter.addHeaderView(headBinding1!!.root)
    }

    override val mViewModel: HomeFristViewModel by viewModel()

    fun initHead() {
        headBinding1!!.llHomeSearch.setOnClickListener {
            GoodsSearchActivity.goHere()
        }

        initHotSearch()
        initBanner()
        initJgw()

        initAd1()
        initAd2()
        initAd3()

        // Each emission clears all three rows before rebuilding them, so repeated refreshes do not
        // stack old holders. For example, 3 ads show rows 1 and 2 and hide row 3, and null or
        // empty data hides all three rows.
        mViewModel.getAdLiveDate("3").observe(this) {
            headBinding1!!.llGroupAd1.removeAllViews()
            headBinding1!!.llGroupAd2.removeAllViews()
            headBinding1!!.llGroupAd3.removeAllViews()

            val size = it?.size ?: 0

            headBinding1!!.llGroupAd3.visibility = if (size > 4) View.VISIBLE else View.GONE
            headBinding1!!.llGroupAd2.visibility = if (size > 2) View.VISIBLE else View.GONE
            headBinding1!!.llGroupAd1.visibility = if (size <= 0) View.GONE else View.VISIBLE

            // Two ads per row: indices 0-1, then 2-3, the rest go into the third row
            it?.forEachIndexed { i, adBean ->
                when {
                    i < 2 -> initGroupHolder(headBinding1!!.llGroupAd1, adBean,i)
                    i < 4 -> initGroupHolder(headBinding1!!.llGroupAd2, adBean,i)
                    else -> initGroupHolder(headBinding1!!.llGroupAd3, adBean,i)
                }
            }
        }
    }

    /**
     * These stay null until initHead runs; onRefresh calls them with ?. so an early refresh does
     * nothing for them.
     */
    var banner: BaseXBannerHolder<HomeFristViewModel>? = null
    var jgwHolder: HomeJgwHolder<HomeFristViewModel>? = null
    var adHolder1: BaseXBannerHolder<HomeFristViewModel>? = null
    var adHolder2: BaseXBannerHolder<HomeFristViewModel>? = null
    var adHolder3: BaseXBannerHolder<HomeFristViewModel>? = null

    /**
     * One holder per ad, with the view model as its click handler; template_id must be non-null or
     * !! throws, and data is set only after the view is added to the row.
     */
    private fun initGroupHolder(ll: LinearLayout, adBean: AdBean,index:Int) {
        val adItemClickInterface: AdItemClickInterface = mViewModel
        val holder = HomeGroupHolder(this, adItemClickInterface, adBean.template_id!!,index)
        holder.bulid()
        ll.addView(holder.rootView)
        holder.setAllData(adBean)
    }


    private fun initBanner() {
        // Width is the screen width minus 26dp, and height keeps a 333:130 ratio with integer
        // division; with a 1080px screen and dip2px(26) = 78, h = 1002 and height = 130260 / 333 =
        // 391.
        val h =  UIUtilsSl.screenWidth - UIUtilsSl.dip2px(26)
        val height = h * 130 / 333
        banner = BaseXBannerHolder(this, mViewModel, "1", 5, height)
        headBinding1!!.flHomeBanner.addView(banner!!.rootView)
    }

    private fun initJgw() {
        jgwHolder = HomeJgwHolder(this, mViewModel)
        headBinding1!!.flHomeJgw.addView(jgwHolder!!.rootView)
    }

    private fun initAd1() {
        val h =  UIUtilsSl.screenWidth - UIUtilsSl.dip2px(26)
        // Same width with a 333:63 ratio; with h = 1002, height = 63126 / 333 = 189, and initAd2
        // and initAd3 give the same height.
        val height = h * 63 / 333
        adHolder1 = BaseXBannerHolder(this, mViewModel, "4", 1, height)
        headBinding1!!.flHomeAd1.addView(adHolder1!!.rootView)
    }

    private fun initAd2() {
        val h =  UIUtilsSl.screenWidth - UIUtilsSl.dip2px(26)
        val height = h * 63 / 333
        adHolder2 = BaseXBannerHolder(this, mViewModel, "5", 1, height)
        headBinding1!!.flHomeAd2.addView(adHolder2!!.rootView)
    }

    private fun initAd3() {
        val h =  UIUtilsSl.screenWidth - UIUtilsSl.dip2px(26)
        val height = h * 63 / 333
        adHolder3 = BaseXBannerHolder(this, mViewModel, "6", 1, height)
        headBinding1!!.flHomeAd3.addView(adHolder3!!.rootView)
    }

    var hotSearchKeyHolder: HomeHotSearchHolder? = null

    private fun initHotSearch() {
        hotSearchKeyHolder = HomeHotSearchHolder(this)
        headBinding1!!.flHomeHotSearch.addView(hotSearchKeyHolder!!.rootView)
    }

    override fun initListener() {
        super.initListener()
        // Hot-search keywords from the view model go to the strip; while the holder is null the
        // update is skipped.
        mViewModel.hotSearchKeyM.observe(this) {
            hotSearchKeyHolder?.setData(it)
        }
    }

    /**
     * Left empty, so nothing is placed in the top frame.
     */
    override fun initflTop(fl: FrameLayout) {
    }

    /**
     * The view model requests and holder reloads run first, and the base refresh runs last.
     */
    override fun onRefresh() {
        mViewModel.getHotSearchList()
        banner?.onRefresh()
        jgwHolder?.onRefresh()
        adHolder1?.onRefresh()
        adHolder2?.onRefresh()
        adHolder3?.onRefresh()
        // Requests data for the same "3" key whose live data initHead observes to rebuild the
        // grouped ad rows.
        mViewModel.getAdInfo("3", 6)
        super.onRefresh()
    }

    companion object {
        /**
         * Stores some_id, which may be null, under the "some_id" key of the fragment arguments.
         */
        fun getInstance(some_id: String? = null) =
            HomeFristFragment().apply {
                arguments = Bundle().apply {
                    putString("some_id", some_id)
                }
            }
    }
}
