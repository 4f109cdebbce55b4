// Stand-in for iLiveSDK's ILiveSDK (not served): the entry to its login engine.
package com.tencent.ilivesdk;

import com.tencent.ilivesdk.core.ILiveLoginManager;

public class ILiveSDK {
    private static final ILiveSDK instance = new ILiveSDK();

    public static ILiveSDK getInstance() {
        return instance;
    }

    public ILiveLoginManager getLoginEngine() {
        return ILiveLoginManager.getInstance();
    }
}
