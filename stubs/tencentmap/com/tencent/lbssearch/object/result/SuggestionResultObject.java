// Stand-in for the Tencent place search SDK (com.tencent.lbssearch.object.result.SuggestionResultObject): suggested
// places.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResultObject extends BaseObject {
    public int count;
    public List<SuggestionData> data = new ArrayList<>();

    public static class SuggestionData {
        public String id;
        public String title;
        public String address;
        public String province;
        public String city;
        public String district;
        public LatLng latLng;
    }
}
