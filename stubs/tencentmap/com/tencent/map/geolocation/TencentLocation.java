// Stand-in for the Tencent location SDK (com.tencent.map.geolocation.TencentLocation): one location fix.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;
    int ERROR_UNKNOWN = 404;

    String getProvider();

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    float getBearing();

    String getProvince();

    String getCity();

    String getDistrict();

    String getAddress();
}
