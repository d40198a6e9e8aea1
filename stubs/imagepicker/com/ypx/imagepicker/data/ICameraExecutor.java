// Stand-in for ImagePicker (com.ypx.imagepicker.data.ICameraExecutor): lets a presenter start the camera.
package com.ypx.imagepicker.data;

public interface ICameraExecutor {
    void takePhoto();

    void takeVideo();
}
