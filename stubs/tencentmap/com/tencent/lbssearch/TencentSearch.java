// Stand-in for the Tencent place search SDK (com.tencent.lbssearch.TencentSearch), a client of Tencent's web service,
// which cannot be reached here: a suggestion query answers, on the main thread, the places of the system property
// tencent.places whose title or address holds the keyword; each place is given as
// "title,address,province,city,district,latitude,longitude" and places are separated by ";". Without it there are none.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.tools.net.http.HttpResponseListener;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class TencentSearch {
    public static final String PLACES_PROPERTY = "tencent.places";

    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void suggestion(SuggestionParam param, final HttpResponseListener<?> listener) {
        if (listener == null) return;
        final SuggestionResultObject result = new SuggestionResultObject();
        result.message = "query ok";
        for (String place : System.getProperty(PLACES_PROPERTY, "").split(";")) {
            String[] parts = place.split(",");
            if (parts.length < 7 || !(parts[0].contains(param.keyword) || parts[1].contains(param.keyword))) continue;
            SuggestionResultObject.SuggestionData data = new SuggestionResultObject.SuggestionData();
            data.id = String.valueOf(result.data.size() + 1);
            data.title = parts[0];
            data.address = parts[1];
            data.province = parts[2];
            data.city = parts[3];
            data.district = parts[4];
            data.latLng = new LatLng(Double.parseDouble(parts[5]), Double.parseDouble(parts[6]));
            result.data.add(data);
        }
        result.count = result.data.size();
        handler.post(() -> ((HttpResponseListener) listener).onSuccess(200, result));
    }
}
