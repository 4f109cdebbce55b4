// Stand-in for iLiveSDK's ILiveLoginManager (not served): logs the IM (TIMManager) in and out.
package com.tencent.ilivesdk.core;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {
    private static final ILiveLoginManager instance = new ILiveLoginManager();

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return !TIMManager.getInstance().getLoginUser().isEmpty();
    }

    /**
     * The callback may be null.
     */
    public void iLiveLogin(String identifier, String userSig, final ILiveCallBack callBack) {
        TIMManager.getInstance().login(identifier, userSig, relay(callBack));
    }

    /**
     * The callback may be null.
     */
    public void iLiveLogout(final ILiveCallBack callBack) {
        TIMManager.getInstance().logout(relay(callBack));
    }

    /** Hands the IM's answer on to the caller's callback, which may be null. */
    private static TIMCallBack relay(final ILiveCallBack callBack) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError("IMSDK", code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }
        };
    }
}
