package com.calvanex.tech.util;

import com.calvanex.tech.model.event.IMLoginEvent;
import com.calvanex.tech.model.event.RefreshEvent;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

/**
 * Logs the user in to the IM. After a login the chat screens reload, and the caller's callback
 * hears the outcome; without a callback, a success posts IMLoginEvent(1).
 */
public class IMLoginHelper {

    private static IMLoginHelper instance = new IMLoginHelper();

    public static IMLoginHelper getInstance() {
        return instance;
    }

    public void login(String userId, String userSig, final ILiveCallBack callBack) {
        ILiveLoginManager.getInstance().iLiveLogin(userId, userSig, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                RefreshEvent.getInstance().onRefresh();
                if (callBack != null) {
                    callBack.onSuccess(data);
                } else {
                    EventBus.getDefault().post(new IMLoginEvent(IMLoginEvent.LOGIN_SUCCESS));
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogUtil.e("IM login failed: " + module + " " + errCode + " " + errMsg);
                if (callBack != null) {
                    callBack.onError(module, errCode, errMsg);
                }
            }
        });
    }
}
