// Stand-in for ImagePicker (com.ypx.imagepicker.data.IReloadExecutor): lets a presenter reload the picker's list.
package com.ypx.imagepicker.data;

public interface IReloadExecutor {
}
