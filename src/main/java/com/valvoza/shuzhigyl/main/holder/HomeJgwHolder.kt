/*
 * Shows ad entries as a five-column grid, filled from a view model that must be both a
 * BaseViewModelSl and a GetAdInterface. The constructor subscribes to the view model's ad LiveData
 * for key "2" and passes each emitted list to setData. onRefresh requests ads with the same key
 * through getAdInfo. Each cell shows the item name and a center-cropped image, and a tap opens the
 * item's URL in AppWebActivity.
 */
package com.valvoza.shuzhigyl.main.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.AppWebActivity
import com.jaldabex.library.base.bean.AdBean
import com.jaldabex.library.base.inteface.GetAdInterface
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.ItemHomeJgwBinding

import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseRecycleViewDataVBHolderSl
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.RecycleListStytle
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.MaxHeightRecyclerView

class HomeJgwHolder<T>(activity: BaseFragmentSl<*, *>, viewModel: T) : BaseRecycleViewDataVBHolderSl<AdBean, ItemHomeJgwBinding>(activity)
    where T : BaseViewModelSl, T : GetAdInterface {
    val mViewModel: T = viewModel

    /**
     * The subscription starts at construction, with the fragment as lifecycle owner, so updates
     * follow that fragment's lifecycle. Keep the key "2" here in step with the key in onRefresh.
     */
    init {
        mViewModel.getAdLiveDate("2").observe(activity) { list ->
            setData(list)
        }
    }

    /**
     * Column count for the grid style returned by getListStyle.
     */
    override fun getSpanCount(): Int {
        return 5
    }

    override fun getListStyle(rv: RecyclerView): Int {
        return RecycleListStytle.grid_style
    }

    override fun onRefresh() {
        super.onRefresh()
        // Uses the same key "2" as the observer in init; 10 is passed through unchanged.
        mViewModel.getAdInfo("2", 10)
    }

    override fun setMoreTypeView(adapter: DefaultRecyclerAdapter<AdBean, ItemHomeJgwBinding>, rv: MaxHeightRecyclerView) {
        super.setMoreTypeView(adapter, rv)
        rv.setBackgroundColor(UIUtilsSl.getColor(R.color.white))
        // Sets 13dp padding on the left and right only, with no vertical padding.
        rv.setPadding(
            UIUtilsSl.dip2px(13),
            0, UIUtilsSl.dip2px(13), 0
        )
    }



    /**
     * Left empty, so grid cells get no divider decoration.
     */
    override fun setFGLine(rv: RecyclerView) {
    }

    override fun initListener() {
    }

    override fun getItemViewBinding(parent: ViewGroup): ItemHomeJgwBinding {
        return ItemHomeJgwBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun setData(itemViewBinding: ItemHomeJgwBinding, item: AdBean, layoutPosition: Int, itemViewType: Int, helper: BaseViewHolder) {
        itemViewBinding.tvJgwNameItem.text = item.item_name
        // A local copy lets the null check and the image load read the same value. When it is
        // null, no image is loaded for this cell.
        val fragmentSl = fragmentSl
        fragmentSl?.apply {
            (this as Fragment).loadImage(item.image_url, itemViewBinding.ivJgwItem, CenterCrop())
        }
    }

    override fun onItemClick(item: AdBean, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Opens item_url in the web screen and hands it the same view model.
        AppWebActivity.goHere(item.item_url, mViewModel)
    }
}
