/*
 * Takes the picked image path, marks the ad edit as changed, then hands the path to upLoadImg,
 * even when it is null.
 */
package com.jaldabex.module.storemg.activity.furnish

import tools.shenle.slbaseandroid.tool.BaseBottomListPop
import tools.shenle.slbaseandroid.tool.selectPhoto.SelectPhotoUtils

/**
 * 广告图从相册选取裁剪后上传，上传结果由 shopCompany 通知页面
 */
class ImgSelectListener(
    val pop: BaseBottomListPop,
    val activity: ShopFurnishADEditActivity
) : SelectPhotoUtils.SelectPhotoListener {
    override fun onResult(path: String?) {
        activity.mViewModel.isChange = true
        activity.mViewModel.upLoadImg(path)
    }
}
