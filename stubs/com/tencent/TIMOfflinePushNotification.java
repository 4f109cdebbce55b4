// Stand-in for Tencent IM 2.x's TIMOfflinePushNotification (not served): the system notification for a message that arrived while logged out.
package com.tencent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class TIMOfflinePushNotification {
    private static final String CHANNEL = "im_offline_push";
    private final String title;
    private final String content;
    private final String conversationId;

    TIMOfflinePushNotification(TIMMessage message) {
        title = message.getSender();
        content = message.summary();
        conversationId = message.conversation.getType() + "/" + message.conversation.getPeer();
    }

    /**
     * Posts it (one per conversation); a tap opens the app's launcher activity.
     */
    public void doNotify(Context context, int iconId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(iconId).setContentTitle(title).setContentText(content).setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(conversationId.hashCode(), builder.build());
    }
}
