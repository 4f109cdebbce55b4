/*
 * Covers the technician home screen: the home counters for the logged-in user, the local unread
 * chat message total, an SOS report with position and address, and the city ranking. The counter,
 * SOS and ranking requests go through the shared API client with this presenter as the callback,
 * and each Subscription is kept in the inherited collection. The unread total is read
 * synchronously from the chat SDK and makes no server request.
 */
package com.calvanex.tech.presenter;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.MsgCountEvent;
import com.calvanex.tech.model.event.SOSEvent;
import com.calvanex.tech.model.event.TUserRankEvent;
import com.calvanex.tech.model.request.SosRequest;
import com.tencent.TIMConversation;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class TechHomePresenter extends BasePresenter {

    /**
     * 首页数量
     */
    public void loadMsgCount() {
        Map<String, String> data = new HashMap<>();
        // The user id is read from the application at call time, so this must only be called after
        // login.
        data.put("tuserId", ISATApplication.getLoginUserId());
        Subscription subscription = getApiClient().requestGet("document/technician/tuserCount", data, MsgCountEvent.class, this);
        subscriptions.add(subscription);
    }


    public int getUnreadCount() {
        int sum = 0;
        // The total is 0 while the chat SDK is not logged in, and also when it has no
        // conversations.
        if (ILiveSDK.getInstance().getLoginEngine().isLogin()) {
            List<TIMConversation> conversations = TIMManager.getInstance().getConversionList();
            if (conversations != null && conversations.size() > 0) {
                for (TIMConversation conversation : conversations) {
                    switch (conversation.getType()) {
                        // Only one-to-one and group conversations are counted; every other
                        // conversation type is skipped.
                        case C2C:
                        case Group:
                            sum += conversation.getUnreadMessageNum();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return sum;
    }

    /**
     * 发送SOS
     */
    public void sendSos(double latitude, double longitude, String address) {
        SosRequest request = new SosRequest();
        request.latitude = latitude;
        request.longitude = longitude;
        request.address = address;
        Subscription subscription = getApiClient().request("document/technician/sos", request, SOSEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 技师排名
     */
    public void loadTechRank(String filter) {
        Map<String, String> data = new HashMap<>();
        // The tabs use "1" for the month; the server's isWeek is "-1" month, "1" week (TUserRankRequest).
        data.put("isWeek", "1".equals(filter) ? "-1" : "1");
        UserInfo userInfo = ISATApplication.getUserInfo();
        // With no stored user info, the ranking is requested without a city filter.
        if (userInfo != null) {
            data.put("cityCode", userInfo.cityCode);
        }
        Subscription subscription = getApiClient().requestGet("document/technician/tuserRank", data, TUserRankEvent.class, this);
        subscriptions.add(subscription);
    }
}
