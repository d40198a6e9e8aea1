// Stand-in for ImagePicker (com.ypx.imagepicker.views.PickerUiConfig): colours and parts of the picker's screens.
package com.ypx.imagepicker.views

import android.graphics.Color

class PickerUiConfig {
    var themeColor = Color.parseColor("#09C768")
    var isShowStatusBar = false
    var statusBarColor = Color.WHITE
    var pickerBackgroundColor = Color.WHITE
    var singleCropBackgroundColor = Color.BLACK
    var previewBackgroundColor = Color.BLACK
    var cropViewBackgroundColor = Color.BLACK
    var folderListOpenDirection = 0
    var folderListOpenMaxMargin = 0
    var pickerUiProvider = PickerUiProvider()
}
