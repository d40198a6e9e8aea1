// Stand-in for the Tencent place search SDK (com.tencent.lbssearch.httpresponse.BaseObject): a web-service answer.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message;
}
