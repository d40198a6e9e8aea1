// Stand-in for ImagePicker (com.ypx.imagepicker.bean.ImageItem): a picked file.
package com.ypx.imagepicker.bean;

import android.net.Uri;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public long id;
    public String mimeType;
    /** a readable copy of the picked file */
    public String path;
    /** the cropped image, when the picker crops */
    public String cropUrl;
    private String uriPath;

    public Uri getUri() {
        return uriPath == null ? null : Uri.parse(uriPath);
    }

    public void setUriPath(String uriPath) {
        this.uriPath = uriPath;
    }
}
