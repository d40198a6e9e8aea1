/*
 * Shows a carousel of ads for one block inside a host fragment or activity. Either constructor
 * sizes and rounds the banner card, installs an image loader and a click handler, and observes the
 * view model's LiveData for the block so each emission becomes the holder's data. refreshView
 * turns that list into banner pages, and onRefresh asks the view model to fetch the block's ads
 * with limit.
 */
package com.jaldabex.library.base.holder

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.stx.xhb.androidx.XBanner
import com.jaldabex.library.base.R
import com.jaldabex.library.base.activity.AppWebActivity
import com.jaldabex.library.base.bean.AdBean
import com.jaldabex.library.base.databinding.BaseXbannerBinding
import com.jaldabex.library.base.inteface.AdItemClickInterface
import com.jaldabex.library.base.inteface.GetAdInterface
import tools.shenle.slbaseandroid.baseall.BaseFragmentSl
import tools.shenle.slbaseandroid.baseall.BaseHolderSl
import tools.shenle.slbaseandroid.baseall.BaseViewModelSl
import tools.shenle.slbaseandroid.baseall.BaseViewModelVBActivitySl
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage

/**
 *Description:轮播图通用holder
 */
class BaseXBannerHolder<T> : BaseHolderSl<BaseXbannerBinding, List<AdBean>> where T : BaseViewModelSl, T : GetAdInterface, T : AdItemClickInterface {
    /**
     * Stored only as GetAdInterface, though the constructors require T to also be a
     * BaseViewModelSl and an AdItemClickInterface.
     */
    private lateinit var mViewModel: GetAdInterface
    private var limit = 0
    private lateinit var block_id: String

    /**
     * cornerRadius 单位dp
     */
    constructor(activity: BaseFragmentSl<*, *>, mViewModel: T, block_id: String, limit: Int, height_px: Int, cornerRadius: Int = 7) : super(activity) {
        this.limit = limit
        this.block_id = block_id
        this.mViewModel = mViewModel
        // Only a non-default radius overrides the card's corner, converted from dp to px, so the
        // default 7 leaves the layout's own radius untouched.
        if (cornerRadius != 7)
            binding.cvXbanner.radius = UIUtilsSl.dip2px(cornerRadius).toFloat()
        // The height is applied as raw pixels, with no dp conversion.
        binding.xbanner.layoutParams.height = height_px
        binding.xbanner.loadImage(object : XBanner.XBannerAdapter {
            override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                if (model is AdBean) {
                    // The item layout must contain iv_base_img, because a null view or a missing
                    // image view fails here.
                    activity.loadImage(model.image_url, view!!.findViewById<ImageView>(R.id.iv_base_img), CenterCrop())
                }
            }
        })
        binding.xbanner.setOnItemClickListener { banner, model, view, position ->
            if (model is AdBean) {
                AppWebActivity.goHere(model.item_url, mViewModel)
            }
        }
        binding.xbanner.setAllowUserScrollable(true)
        // Observed with the host as lifecycle owner, so each emission for this block replaces the
        // holder's data until the host is destroyed.
        mViewModel.getAdLiveDate(block_id).observe(activity) {
            data = it
        }
    }

    /**
     * cornerRadius 单位dp
     */
    constructor(activity: BaseViewModelVBActivitySl<*, *>, mViewModel: T, block_id: String, limit: Int, height_px: Int, cornerRadius: Int = 7) : super(activity) {
        this.limit = limit
        this.block_id = block_id
        this.mViewModel = mViewModel
        if (cornerRadius != 7)
            binding.cvXbanner.radius = UIUtilsSl.dip2px(cornerRadius).toFloat()
        binding.xbanner.layoutParams.height = height_px
        binding.xbanner.loadImage(object : XBanner.XBannerAdapter {
            override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                if (model is AdBean) {
                    // Unlike the fragment constructor, this one passes no CenterCrop
                    // transformation.
                    activity.loadImage(model.image_url, view!!.findViewById<ImageView>(R.id.iv_base_img))
                }
            }
        })
        binding.xbanner.setOnItemClickListener { banner, model, view, position ->
            if (model is AdBean) {
                AppWebActivity.goHere(model.item_url, mViewModel)
            }
        }
        binding.xbanner.setAllowUserScrollable(true)
        mViewModel.getAdLiveDate(block_id).observe(activity) {
            data = it
        }
    }

    //刷新页面
    override fun refreshView() {
        // A null or empty list hides the parent view, and a non-empty list shows it.
        hideParentView(data.isNullOrEmpty())
        data?.let {
            binding.xbanner.setBannerData(R.layout.item_base_banner_img, it)
            // Autoplay is on only with two or more ads, so a single ad stays still while three
            // rotate.
            binding.xbanner.setAutoPlayAble(it.size > 1)
        }
    }

    //设置Binding
    override fun getViewBinding(): BaseXbannerBinding =
        BaseXbannerBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, activity.layoutInflater) as BaseXbannerBinding

    override fun onRefresh() {
        super.onRefresh()
        // The results arrive through the LiveData observed in the constructor, not as a return
        // value.
        mViewModel.getAdInfo(block_id, limit)
    }
}
