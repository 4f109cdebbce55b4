/*
 * Turns incoming chat messages into a system notification while the app is in the background. The
 * single instance is created when the class initializes, and its constructor registers it as an
 * Observer of MessageEvent. From then on, update receives every event from that observable. update
 * passes each TIMMessage payload to showNotification, which filters the message and then builds
 * and posts the notification. All notifications share one fixed id, so each new message replaces
 * the one shown before, and cancelNotification removes it.
 */
package com.calvanex.tech.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.CustomMessage;
import com.calvanex.tech.model.entity.Message;
import com.calvanex.tech.model.entity.MessageFactory;
import com.calvanex.tech.model.event.MessageEvent;
import com.calvanex.tech.ui.activity.ConversationActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;

import java.util.Observable;
import java.util.Observer;

public class MessageNotifier implements Observer {
    private static final String TAG = MessageNotifier.class.getSimpleName();

    private static int notificationCount = 0;
    /**
     * Built eagerly at class initialization, so the observer registration in the constructor
     * happens once per process.
     */
    private static MessageNotifier instance = new MessageNotifier();
    /**
     * Posting again with the same id replaces the existing notification instead of stacking a new
     * one.
     */
    private final int notificationId = 1;

    private MessageNotifier() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static MessageNotifier getInstance() {
        return instance;
    }

    /**
     * The message is shown only if all of these hold: it is non-null, the app is not in the
     * foreground, the conversation is a group or one-to-one chat, the message was not sent by this
     * user, its receive option is not "receive without notifying", and it does not map to a
     * CustomMessage.
     */
    private void showNotification(TIMMessage msg) {
        //处理消息的展示样式
        if (msg != null && !ForegroundMonitor.getInstance().isForeground() && (msg.getConversation().getType() == TIMConversationType.Group
                || msg.getConversation().getType() == TIMConversationType.C2C) && !msg.isSelf() //自己发的消息不提示
                &&msg.getRecvFlag() != TIMGroupReceiveMessageOpt.ReceiveNotNotify
                && !(MessageFactory.getMessage(msg) instanceof CustomMessage)) {
            // The factory can return null for a message it does not map; nothing is posted in that
            // case.
            Message message = MessageFactory.getMessage(msg);
            if (message != null) {
                // Falls back to the sender id when the profile has an empty nickname.
                String title = msg.getSenderProfile().getNickName();
                if (TextUtils.isEmpty(title)) {
                    title = message.getSender();
                }
                String summary = message.getSummary();
                Log.d(TAG, "recv msg " + summary);
                NotificationManager notificationManager = (NotificationManager) ISATApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder;
                // Android 8+ shows only notifications that name a channel.
                if (Build.VERSION.SDK_INT >= 26) {
                    // The channel id is the class's simple name, and the builder below passes the
                    // same id, so notifications land in this channel.
                    notificationManager.createNotificationChannel(new NotificationChannel(TAG, "IM", NotificationManager.IMPORTANCE_DEFAULT));
                    builder = new Notification.Builder(ISATApplication.getInstance(), TAG);
                } else {
                    builder = new Notification.Builder(ISATApplication.getInstance());
                }
                Intent notificationIntent = new Intent(ISATApplication.getInstance(), ConversationActivity.class);
                // If ConversationActivity is already on top, it is reused rather than started
                // again, and any activities above an existing instance are cleared.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 with no extras means every message notification opens the same
                // screen. FLAG_IMMUTABLE prevents the receiving side from altering the intent.
                PendingIntent contentIntent = PendingIntent.getActivity(ISATApplication.getInstance(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

                builder.setContentTitle(title)
                        .setContentText(summary)
                        .setContentIntent(contentIntent)
                        .setTicker(title + ":" + summary)//通知首次出现在通知栏，带上升动画效果的
                        .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                        .setDefaults(Notification.DEFAULT_ALL)// 向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true);//设置这个标志当用户单击面板就可以让通知将自动取消
                // The fixed id makes the latest message overwrite the previous notification.
                notificationManager.notify(notificationId, builder.build());
            }
        }
    }

    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) ISATApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears only the id this class posts under.
        notificationManager.cancel(notificationId);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Events from other observables, and payloads that are not TIMMessage, are ignored.
        if (o instanceof MessageEvent && arg instanceof TIMMessage) {
            TIMMessage msg = (TIMMessage) arg;
            if (msg != null) {
                showNotification(msg);
            }
        }
    }
}
