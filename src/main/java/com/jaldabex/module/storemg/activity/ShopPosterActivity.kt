/*
 * Shows the shop's poster templates in a grid and downloads the one marked as in use. initData
 * asks the view model to fetch templates and observes its shopBills result, replacing the
 * adapter's list each time. Each row binds its image, name and a selected or unselected marker
 * from use_flag. The download button scans the adapter's current data, so it only finds a poster
 * after the list has loaded. Item taps are handled by ShopPosterItemClick, which receives this
 * activity.
 */
package com.jaldabex.module.storemg.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.Datax
import com.jaldabex.module.storemg.databinding.StoremgActivityShopposterBinding
import com.jaldabex.module.storemg.databinding.StoremgItemPosterBinding
import com.jaldabex.module.storemg.viewmodel.ShopPosterActivityViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.baseall.DownLoadViewModel
import tools.shenle.slbaseandroid.tool.MyUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

class ShopPosterActivity : BaseMVVMActivity<ShopPosterActivityViewModel, StoremgActivityShopposterBinding>() {

    companion object {
        /**
         * The bundle stays empty: the screen needs no arguments because the templates are fetched
         * in initData.
         */
        fun goHere() {
            val bundle = Bundle()
        UIUtilsSl.startActivity(ShopPosterActivity::class.java, bundle)
        }
    }

    override val binding: StoremgActivityShopposterBinding by lazy {
        StoremgActivityShopposterBinding.inflate(layoutInflater)
    }
    override val mViewModel: ShopPosterActivityViewModel by lazy {
        getViewModel()
    }
    /**
     * Built lazily on first access, after binding exists, so binding.rvPoster can be handed to the
     * adapter; the trailing 2 is passed straight to getInstanceGridLayout.
     */
    private val mAdapter by lazy {
        DefaultRecyclerAdapter.getInstanceGridLayout(
            binding.rvPoster, object : BaseAdapterInterface<Datax, StoremgItemPosterBinding> {
                override fun setData(
                    itemViewBinding: StoremgItemPosterBinding,
                    item: Datax,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    item.apply {
                        this@ShopPosterActivity.loadImage(img_url, itemViewBinding.image, FitCenter())
                        itemViewBinding.tvName.text = template_name
                        // Only use_flag == 1 shows the selected icon; 0 or any other value shows
                        // the unselected one.
                        if (use_flag == 1) {
                            itemViewBinding.imageSel.setImageResource(R.drawable.storemg_shop_iv_true)
                        } else {
                            itemViewBinding.imageSel.setImageResource(R.drawable.storemg_shop_iv_false)
                        }
                    }
                }

                override fun initItemViewBinding(
                    parent: ViewGroup,
                    viewType: Int
                ): StoremgItemPosterBinding {
                    // attachToParent is false because the adapter attaches the item view itself.
                    return StoremgItemPosterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }
            },ShopPosterItemClick(this),2)
    }

    override fun initView() {
        super.initView()

        binding.dstDownload.setOnClickListener {
            // Only the first item with use_flag == 1 is downloaded, and the listener then returns.
            // With no match, or an empty or not yet loaded list, the loop falls through to the
            // toast.
            mAdapter.data.forEach {
                if(it.use_flag == 1){
                    MyUtils.loadImageToLocal(
                        mViewModel as DownLoadViewModel,
                        it.img_url,
                        this,
                        null
                    )
                    return@setOnClickListener
                }
            }
            showToast("还未选择店铺海报")
        }
    }

    override fun initData() {
        super.initData()
        // The fetch is started before the observer is registered; every emitted response's data
        // replaces the whole adapter list.
        mViewModel.shopBills()
        mViewModel.shopBills.observe(this) {
            mAdapter.setList(it.data)
        }
    }
}
