// Stand-in for ImagePicker (com.ypx.imagepicker.ImagePicker): picks through the system's document picker.
package com.ypx.imagepicker

import com.ypx.imagepicker.builder.MultiPickerBuilder
import com.ypx.imagepicker.presenter.IPickerPresenter

object ImagePicker {
    @JvmStatic
    fun withMulti(presenter: IPickerPresenter): MultiPickerBuilder = MultiPickerBuilder(presenter)
}
