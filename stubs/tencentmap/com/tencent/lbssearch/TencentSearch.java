// Stand-in for the Tencent place search SDK (com.tencent.lbssearch.TencentSearch), a client of Tencent's web service,
// which cannot be reached here: a suggestion query answers, on the main thread, a successful result with no places.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.tools.net.http.HttpResponseListener;

public class TencentSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void suggestion(SuggestionParam param, final HttpResponseListener<?> listener) {
        if (listener == null) return;
        final SuggestionResultObject result = new SuggestionResultObject();
        result.message = "query ok";
        handler.post(() -> ((HttpResponseListener) listener).onSuccess(200, result));
    }
}
