// Stand-in for Tencent IM 2.x's TIMValueCallBack (not served): the answer of a call, on the main looper.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
