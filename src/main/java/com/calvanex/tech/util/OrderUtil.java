/*
 * Maps the numeric order, remark, refund and against statuses to display text, tip strings, icons
 * and visibility flags for order screens. It also posts a sounded notification for order and
 * review pushes. The status helpers are pure functions of their integer arguments, except that
 * getTipResId and canAcceptOrder also read the current user's type from
 * ISATApplication.getUserInfo(). showPushNotification parses the push extras as JSON, picks title,
 * text, sound and tap target from the sound field, posts the notification, and then plays the
 * sound on a fresh MediaPlayer through playSound.
 */
package com.calvanex.tech.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.PushExtra;
import com.calvanex.tech.ui.order.OrderAcceptFragment;

import java.io.IOException;
import java.text.DecimalFormat;

public class OrderUtil {
    /**
     * True for status 1 and above except 9. For example, 0 gives false, 9 gives false and 99 gives
     * true.
     */
    public static boolean isActiveStatus(int status) {
        return status >= 1 && status != 9;
    }

    /**
     * refundsStatus is checked first, and 7, 8 or 10 decide the text whatever the other arguments
     * are. Otherwise status picks the text, refined by againstStatus for 4 and remarkStatus for
     * 2. An unlisted status returns null.
     */
    public static String getStatusText(Integer status, int againstStatus, int remarkStatus, int refundsStatus) {
        // Stays null for any status the inner switch does not list, such as 5 or 7.
        String text = null;
        switch (refundsStatus) {
            case 7:
                text = ISATApplication.getInstance().getString(R.string.fund_ing_tip);
                break;
            case 8:
                text = ISATApplication.getInstance().getString(R.string.fund_ok);
                break;
            case 10:
                text = ISATApplication.getInstance().getString(R.string.fund_fail);
                break;
            default:
                // Reached only when refundsStatus is not 7, 8 or 10.
                switch (status) {
                    case 4:
                        // Any againstStatus other than 0 or 1, including -1, gives the same
                        // service_complete text.
                        if (againstStatus != -1) {
                            if (againstStatus == 0) {
                                text = ISATApplication.getInstance().getString(R.string.againsted);
                            } else if (againstStatus == 1) {
                                text = ISATApplication.getInstance().getString(R.string.against_ok);
                            } else {
                                text = ISATApplication.getInstance().getString(R.string.service_complete);
                            }
                        } else
                            text = ISATApplication.getInstance().getString(R.string.service_complete);
                        break;
                    case 0:
                        text = ISATApplication.getInstance().getString(R.string.unpay);
                        break;
                    case 1:
                        text = ISATApplication.getInstance().getString(R.string.unuse);
                        break;
                    case 2:
                        // remarkStatus 0, 1 and 2 pick the technician texts; any other value shows
                        // the generic serving text.
                        if (remarkStatus == 0)
                            text = ISATApplication.getInstance().getString(R.string.technician_agreen);
                        else if (remarkStatus == 1)
                            text = ISATApplication.getInstance().getString(R.string.technician_start);
                        else if (remarkStatus == 2)
                            text = ISATApplication.getInstance().getString(R.string.technician_finish);
                        else
                            text = ISATApplication.getInstance().getString(R.string.serving);
                        break;
                    case 9:
                        text = ISATApplication.getInstance().getString(R.string.service_close);
                        break;
                    case 3:
                        text = ISATApplication.getInstance().getString(R.string.serving);
                        break;
                    case 6:
                        text = ISATApplication.getInstance().getString(R.string.service_complete);
                        break;
                    case 99:
                        text = ISATApplication.getInstance().getString(R.string.reject_order);
                        break;
                }
                break;
        }
        return text;
    }

    public static String nullToEmpty(String v) {
        return TextUtils.isEmpty(v) ? "" : v;
    }

    public static String formatFloat(float f) {
        // Keeps at most two decimals and drops trailing zeros, using the default locale's symbols.
        // For example, 3.0f gives "3", 2.5f gives "2.5" and 1.256f gives "1.26".
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        return decimalFormat.format(f);//format 返回的是字符串
    }

    public static String formatDouble(double f) {
        // Keeps at most one decimal with DecimalFormat's default half-even rounding. For example,
        // 2.25 gives "2.2" and 4.0 gives "4".
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        return decimalFormat.format(f);//format 返回的是字符串
    }

    public static int getTipResId(int status, int remarkStatus, int fundStatus, long commit_date) {
        // This is the result for every case no branch below overrides, such as status 0, 6 or 9,
        // or status 4 with a non-zero commit_date.
        int resId = R.string.order_end_tip;
        // Refund states 7, 8 and 10 win over every other argument.
        if (fundStatus == 7)
            resId = R.string.order_fund_ing_tip;
        else if (fundStatus == 8)
            resId = R.string.fund_ok_tip;
        else if (fundStatus == 10)
            resId = R.string.fund_fail_tip;
        else {
            // Falls back to user type 2 when no user info is loaded. User types 3 and 5 get the
            // cm_ variants of each tip.
            int userType = 2;
            if (ISATApplication.getUserInfo() != null)
                userType = ISATApplication.getUserInfo().userType;

            if (status == 1) {
                resId = (userType == 3|| userType == 5) ? R.string.cm_unuse_tip :R.string.payed_and_wait;
            } else if (status == 2) {
                if (remarkStatus == 1)
                    resId = (userType == 3|| userType == 5) ? R.string.cm_stroke_tip : R.string.technician_start_tip;
                else if (remarkStatus == 2)
                    resId = (userType == 3|| userType == 5) ? R.string.cm_finish_tip : R.string.technician_finish_tip;
                else
                    resId = (userType == 3|| userType == 5) ? R.string.cm_accept_tip : R.string.technicain_accept;
            } else if (status == 3) {
                resId = (userType == 3|| userType == 5) ? R.string.cm_serving_tip : R.string.serving_tip;
            } else if (status == 4) {
                // Only an order with no commit time (0) gets the comment tip. For example, status
                // 4, commit_date 0 and user type 3 give cm_uncomment_tip.
                if (commit_date == 0)
                    resId = (userType == 3|| userType == 5) ? R.string.cm_uncomment_tip : R.string.comment_tip;
            } else if (status == 99) {
                resId = R.string.reject_tip;
            }
        }
        return resId;
    }

    /**
     * 判断订单是否可操作
     */
    public static boolean isOperable(int status) {
        // False only for 6, 0 and 9. For example, 99 and negative values give true.
        return status != 6 && status != 0 && status != 9;

    }

    /**
     * 获取订单状态图标
     */
    public static int getIconResId(int status, int remarkStatus) {
        // The complete icon is used for any status not listed below, for example 0, 4, 6 or 9.
        int resId = R.drawable.ic_order_complete_img;
        if (status == 1 || status == 99)
            resId = R.drawable.ic_order_commit_img;
        else if (status == 2) {
            // Only remarkStatus 2 switches to the start icon; every other remark value under
            // status 2 shows the accept icon.
            if (remarkStatus == 2)
                resId = R.drawable.ic_order_start_img;
            else
                resId = R.drawable.ic_order_accept_img;
        } else if (status == 3) {
            resId = R.drawable.ic_order_ing_img;
        }
        return resId;
    }

    /**
     * 判断是否进行中的订单
     * 已付款，已接单，服务中，已服务
     */
    public static boolean isActiveOrder(int status, int remarkStatus) {
        // A remarkStatus of 99 marks the order active whatever status is.
        return (status > 0 && status <= 6) || status == 99 || remarkStatus == 99;
    }

    /**
     * 是否在服务状态
     */
    public static boolean isInServiceState(int status) {
        // Only 3, 4 and 6 count; 5 falls outside even though it lies between them.
        return status == 3 || status == 6 || status == 4;
    }

    /**
     * 是否显示订单提示，未付款的订单没有提示
     */
    public static boolean isTipVisible(int status) {
        return status > 0;
    }

    /**
     * 是否显示订单状态图标，退款时由退款提示代替
     */
    public static boolean isStatusImageVisible(int status, int refundsStatus) {
        return status > 0 && refundsStatus == 0;
    }

    /**
     * 是否显示底部操作栏：状态1到4有操作，退款时只有状态4（评价、报警）
     */
    public static boolean isBottomVisible(int status, int refundsStatus) {
        // For example, status 3 with refundsStatus 7 gives false, while status 4 with
        // refundsStatus 7 gives true.
        return status >= 1 && status <= 4 && (refundsStatus == 0 || status == 4);
    }

    public static boolean canAcceptOrder(int status, int remarkStatus) {
        // Requires all three: remarkStatus 0, a status below 4 (which includes 0 and negative
        // values), and user type 2.
        return remarkStatus == 0 && status < 4 && ISATApplication.getUserInfo().userType == 2;
    }

    /**
     * Nothing is posted when the parsed sound field is empty. A sound that matches none of the
     * three keywords still posts a notification, just without title, text, tap target or audio.
     */
    public static void showPushNotification(Context context, String extras) {
        Gson gson = new Gson();
        PushExtra pushExtra = gson.fromJson(extras, PushExtra.class);
        String sound = pushExtra.sound;
        if (!TextUtils.isEmpty(sound)) {
            int resId = 0;
            Notification.Builder mBuilder = new Notification.Builder(
                    context);
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setWhen(System.currentTimeMillis());

            // Matching is by substring in this order, so a sound containing several keywords takes
            // the first match.
            if (sound.contains("good_comment")) {
                resId = R.raw.good_comment;
                mBuilder.setContentTitle("示例服务");
                mBuilder.setContentText("您有一条新的好评");
            } else if (sound.contains("bad_comment")) {
                resId = R.raw.bad_comment;
                mBuilder.setContentTitle("示例服务");
                mBuilder.setContentText("您有一条新的差评");
            } else if (sound.contains("new_order")) {
                resId = R.raw.new_order;
                mBuilder.setContentTitle("示例服务");
                mBuilder.setContentText("您有新订单了");

                // A busiId that is missing or not numeric leaves orderId at 0. The notification
                // then gets no content intent, and tapping it opens nothing.
                int orderId = 0;
                try {
                    orderId = Integer.valueOf(pushExtra.busiId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (orderId != 0) {
                    Bundle orderBundle = new Bundle();
                    // Stored as a long under "orderId", widened from the parsed int.
                    orderBundle.putLong("orderId", orderId);
                    Intent intent = Navigator.buildCommonIntent(
                            context, OrderAcceptFragment.class.getName(), orderBundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Using orderId as the request code gives each order its own PendingIntent.
                    // FLAG_UPDATE_CURRENT refreshes the extras when the same order is pushed
                    // again.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, orderId,

                            new Intent(intent), PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(contentIntent);
                }
            }

            // Pushes with the same numeric msgId replace each other. Pushes whose msgId does not
            // parse all share id 0.
            int notifyId = 0;
            try {
                notifyId = Integer.valueOf(pushExtra.msgId);
            } catch (Exception e) {
            }

            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notifyId, mBuilder.build());

            if (resId != 0) {
                // Each push gets its own player, so overlapping pushes can play their sounds at
                // the same time.
                MediaPlayer mp = MediaPlayer.create(context, resId);
                try {
                    // Each push gets its own player, freed once its sound has played.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    playSound(mp, context);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * MediaPlayer.create returns an already prepared player. stop() moves it to the stopped state,
     * and from there prepare() must run before start(), so these calls only work in this order.
     * Turning looping off ensures playback ends, so the completion listener fires and releases the
     * player.
     */
    private static MediaPlayer playSound(MediaPlayer mp, Context context) throws Exception, IOException {
        mp.stop();
        mp.setLooping(false);
        mp.prepare();
        mp.start();
        return mp;
    }


}
