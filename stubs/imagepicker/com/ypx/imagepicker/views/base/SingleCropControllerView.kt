// Stand-in for ImagePicker (com.ypx.imagepicker.views.base.SingleCropControllerView): a part of the picker's screens that a
// PickerUiProvider may replace.
package com.ypx.imagepicker.views.base

import android.content.Context
import android.widget.FrameLayout

open class SingleCropControllerView(context: Context) : FrameLayout(context)
