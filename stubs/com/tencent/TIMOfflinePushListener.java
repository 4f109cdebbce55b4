// Stand-in for Tencent IM 2.x's TIMOfflinePushListener (not served): hears messages that arrive while logged out.
package com.tencent;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
