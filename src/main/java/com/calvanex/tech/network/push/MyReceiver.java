/*
 * Receives JPush broadcasts, logs each one with its extras, and acts on two of them. When a
 * registration ID arrives and a user is logged in, it uploads the ID through UserPresenter. When a
 * notification arrives with no alert text, it hands the extras string to OrderUtil to build the
 * notification. printBundle only produces the log text, and every action shares the single try
 * block in onReceive.
 */
package com.calvanex.tech.network.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.util.OrderUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 自定义接收器
 *
 */
public class MyReceiver extends BroadcastReceiver {


    /**
     * Dispatches JPush broadcasts by action. The whole body is one try block, so an exception in
     * any branch ends handling of this broadcast and is logged, not passed on.
     */
    @Override
    public void onReceive(Context context, Intent intent) {


        try {
            Bundle bundle = intent.getExtras();
            LogUtil.d("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // Each branch compares the action with one JPush constant. An action that matches none
            // of them is only logged in the final else.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                // regId is only logged. The upload below asks JPushInterface for the ID again, and
                // runs only when the logged-in user ID is non-empty and not "0".
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                LogUtil.d("[MyReceiver] 接收Registration Id : " + regId + " jpushId:" + JPushInterface.getRegistrationID(context) + " userid:" + ISATApplication.getLoginUserId());
                //send the Registration Id to your server...
                if (!TextUtils.isEmpty(ISATApplication.getLoginUserId()) && !ISATApplication.getLoginUserId().equals("0")) {
                    new UserPresenter().uploadUmengToken(JPushInterface.getRegistrationID(context));
                }

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                LogUtil.d("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                LogUtil.d("[MyReceiver] 接收到推送下来的通知");
                // getInt returns 0 when the extra is missing, so a bundle without an ID logs 0
                // rather than failing.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                LogUtil.d("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                String content = bundle.getString(JPushInterface.EXTRA_ALERT);
                String infoStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
                LogUtil.e("标题:【" + title + "】，内容：【" + content + "】，附加参数:【" + infoStr + "】");

                // Only a notification with empty or null alert text goes to showPushNotification,
                // which gets the raw extras JSON string (possibly null). A notification with alert
                // text is only logged here.
                if (TextUtils.isEmpty(content)) {
                    OrderUtil.showPushNotification(context, infoStr);
                }

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                // 点击通知时不做处理

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                LogUtil.d("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                LogUtil.d("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtil.d("[MyReceiver] Unhandled intent - " + intent.getAction());
            }

        } catch (Exception e) {
            LogUtil.e("[MyReceiver] " + intent.getAction(), e);
        }
    }



    /**
     * Builds one "\nkey:..., value:..." line per bundle key, reading each value with the getter
     * for its type. The notification ID is read as an int and the connection flag as a boolean.
     * The extras JSON is expanded into one line per inner key, and all other keys are read as
     * strings. The bundle must be non-null; onReceive calls this inside its try block.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // Empty or missing extras add no line at all and skip to the next key.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    LogUtil.d("This message has no Extra data");
                    continue;
                }

                try {
                    // If parsing fails, the JSONException is logged and that key adds no lines,
                    // but the loop still goes on with the remaining bundle keys.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Every inner entry repeats the outer key. For example, extras
                        // {"a":"1","b":2} give two lines, "[a - 1]" and "[b - 2]". optString turns
                        // non-string values into text.
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtil.d("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


}
