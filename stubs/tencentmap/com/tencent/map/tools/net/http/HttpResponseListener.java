// Stand-in for the Tencent map tools (com.tencent.map.tools.net.http.HttpResponseListener): the answer to a web-service
// request.
package com.tencent.map.tools.net.http;

public interface HttpResponseListener<T> {
    void onSuccess(int statusCode, T response);

    void onFailure(int statusCode, String responseString, Throwable throwable);
}
