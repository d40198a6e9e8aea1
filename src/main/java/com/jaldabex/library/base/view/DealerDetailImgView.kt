/*
 * Shows one MediaBean image, fit-centered, with a delete control; setting data loads its image,
 * and tapping delete marks the item as image type, then hands this view to delListener.
 */
package com.jaldabex.library.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.jaldabex.library.base.databinding.ViewDealerDetailImgBinding
import tools.shenle.slbaseandroid.baseall.bean.MediaBean
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

class DealerDetailImgView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, set, defStyleAttr) {

    val binding by ViewBindingDelegate(ViewDealerDetailImgBinding::class.java, this)

    /**
     * Loads path, falling back to url; a null value passes null to loadImage.
     */
    var data: MediaBean? = null
        set(value) {
            loadImage(
                value?.path ?: value?.url,
                binding.ivImg,
                FitCenter()
            )
            field = value
        }

    var delListener: ((DealerDetailImgView) -> Unit)? = null

    init {
        // Zeroes any padding applied during construction.
        setPadding(0, 0, 0, 0)
        // delListener is read at tap time, so it can be set after construction.
        binding.ivDel.setOnClickListener {
            data?.mediaType = MediaBean.MEDIA_TYPE_IMAGE
            delListener?.invoke(this)
        }
    }
}
