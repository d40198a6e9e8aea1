// Stand-in for ImagePicker (com.ypx.imagepicker.data.ProgressSceneEnum): what a progress dialog waits for.
package com.ypx.imagepicker.data;

public enum ProgressSceneEnum {
    loadMediaItem, crop
}
