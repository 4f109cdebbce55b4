// Stand-in for Tencent IM 2.x's TIMCallBack (not served): the outcome of a call, on the main looper.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
