// Stand-in for ImagePicker (com.ypx.imagepicker.views.wx.WXItemView): the WeChat-style grid item.
package com.ypx.imagepicker.views.wx

import android.content.Context
import com.ypx.imagepicker.views.base.PickerItemView

open class WXItemView(context: Context) : PickerItemView(context)
