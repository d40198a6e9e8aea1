// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer): the privacy consent.
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapInitializer {
    private static volatile boolean sAgreePrivacy;

    public static void setAgreePrivacy(boolean agree) {
        sAgreePrivacy = agree;
    }
}
