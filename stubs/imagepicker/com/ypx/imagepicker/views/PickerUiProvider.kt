// Stand-in for ImagePicker (com.ypx.imagepicker.views.PickerUiProvider): makes the parts of the picker's screens; the
// defaults are the WeChat-style ones.
package com.ypx.imagepicker.views

import android.content.Context
import com.ypx.imagepicker.views.base.PickerControllerView
import com.ypx.imagepicker.views.base.PickerFolderItemView
import com.ypx.imagepicker.views.base.PickerItemView
import com.ypx.imagepicker.views.base.PreviewControllerView
import com.ypx.imagepicker.views.base.SingleCropControllerView
import com.ypx.imagepicker.views.wx.WXItemView

open class PickerUiProvider {
    /**
     * Only getItemView gives a WeChat-style view here; the other methods return empty frames,
     * where ImagePicker returns WeChat-style ones.
     */
    open fun getTitleBar(context: Context): PickerControllerView = PickerControllerView(context)
    open fun getBottomBar(context: Context): PickerControllerView = PickerControllerView(context)
    open fun getItemView(context: Context): PickerItemView = WXItemView(context)
    open fun getFolderItemView(context: Context): PickerFolderItemView = PickerFolderItemView(context)
    open fun getPreviewControllerView(context: Context): PreviewControllerView = PreviewControllerView(context)
    open fun getSingleCropControllerView(context: Context): SingleCropControllerView = SingleCropControllerView(context)
}
