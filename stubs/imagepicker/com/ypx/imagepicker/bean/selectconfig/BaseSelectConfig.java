// Stand-in for ImagePicker (com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig): what a picker offers.
package com.ypx.imagepicker.bean.selectconfig;

import com.ypx.imagepicker.bean.MimeType;

import java.io.Serializable;
import java.util.Set;

public class BaseSelectConfig implements Serializable {
    public int columnCount = 4;
    public int maxCount = 9;
    public boolean showCamera;
    public boolean preview = true;
    public Set<MimeType> mimeTypes = MimeType.ofImage();
    public int cropRatioX = 1;
    public int cropRatioY = 1;
}
