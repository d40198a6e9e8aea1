// Stand-in for ImagePicker (com.ypx.imagepicker.data.OnImagePickCompleteListener): the picked (and cropped) files.
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface OnImagePickCompleteListener {
    void onImagePickComplete(ArrayList<ImageItem> items);
}
