// Stand-in for ImagePicker (com.ypx.imagepicker.adapter.PickerItemAdapter): the picker grid's adapter, as handed to a
// presenter's item-click hook; this picker has no grid of its own.
package com.ypx.imagepicker.adapter;

public class PickerItemAdapter {
}
