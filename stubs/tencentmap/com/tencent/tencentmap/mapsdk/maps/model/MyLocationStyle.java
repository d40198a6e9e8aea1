// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle): how the my-location dot
// looks.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MyLocationStyle {
    private BitmapDescriptor icon;

    public MyLocationStyle icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
