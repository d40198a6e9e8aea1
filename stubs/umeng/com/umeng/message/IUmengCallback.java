// Stand-in for Umeng push (com.umeng.message.IUmengCallback): the answer to turning push on or off.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String code, String msg);
}
