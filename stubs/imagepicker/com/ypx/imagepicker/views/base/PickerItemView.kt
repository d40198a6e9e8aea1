// Stand-in for ImagePicker (com.ypx.imagepicker.views.base.PickerItemView): a part of the picker's screens that a
// PickerUiProvider may replace.
package com.ypx.imagepicker.views.base

import android.content.Context
import android.widget.FrameLayout

open class PickerItemView(context: Context) : FrameLayout(context)
