// Stand-in for iLiveSDK's ILiveCallBack (not served): the outcome of an iLive call, on the main looper.
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
