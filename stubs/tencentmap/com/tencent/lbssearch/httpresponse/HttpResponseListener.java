// Stand-in for the Tencent place search SDK (com.tencent.lbssearch.httpresponse.HttpResponseListener).
package com.tencent.lbssearch.httpresponse;

public abstract class HttpResponseListener<T extends BaseObject> implements com.tencent.map.tools.net.http.HttpResponseListener<T> {
}
