/*
 * Robolectric tests for work that runs across screens: the version check and APK download, the
 * profile refresh and push id upload on resume, push notifications that open an order, the
 * periodic location upload, and the About page. Each test edits server.db under its lock, starts
 * the app through the inherited login or startToLogin helpers, then polls with waitFor. The polls
 * check views, shadows of system services, or fields the server writes onto the stored technician
 * record. Reads of those fields hold the same lock.
 */
package com.calvanex.tech.session;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.calvanex.tech.R;
import com.calvanex.tech.constant.StoragePaths;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.activity.WebActivity;
import com.calvanex.tech.ui.order.OrderAcceptFragment;
import com.calvanex.tech.ui.widget.VersionCheckDialog;
import com.calvanex.tech.util.PrefsUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppJobsTest extends SessionBase {
    /**
     * The Robolectric application is the source of shadows, broadcasts, system services and
     * started intents.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * User 10001 is the technician record whose server-written fields (_pushId, _os, _lat, _lng)
     * the tests check; callers lock server.db around its use.
     */
    static JsonObject tech() {
        return server.db.user("10001");
    }

    /** J11: a newer, forced version on the server shows the update dialog with only its update, which back can't close; the update downloads the APK and opens the installer. */
    @Test
    public void newerVersionDownloadsApk() {
        // The version record is written under the db lock that the other reads of shared server
        // state also take.
        synchronized (server.db) {
            server.db.appVer.addProperty("appNo", 2);
            server.db.appVer.addProperty("appVer", "1.1.0");
            server.db.appVer.addProperty("isForce", 1);
        }
        startToLogin();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof VersionCheckDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("v1.1.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        // A forced update hides the orange button, leaving only the blue update button.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_btn_orange).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_btn_blue).getVisibility());
        // Back must not dismiss a forced update.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.dialog_btn_blue).performClick());
        waitForToast("正在后台下载中，请稍候...");
        Intent[] install = new Intent[1];
        // The next started intent is read on each poll until one with ACTION_VIEW appears; a
        // one-element array carries it out of the lambda.
        waitFor("installer", () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals(new File(StoragePaths.downloadDir, "com.calvanex.tech.apk"), apk); // no SD card mounted
        assertTrue(apk.length() > 0);
    }

    /** J11: a normal update keeps both buttons, and 以后再说 closes the dialog. */
    @Test
    public void normalUpdateCanBePutOff() {
        synchronized (server.db) {
            // Only the version number is raised, so the update is not forced and both buttons
            // show.
            server.db.appVer.addProperty("appNo", 2);
        }
        startToLogin();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof VersionCheckDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_btn_blue).getVisibility());
        // The orange button is the put-off choice and dismisses the dialog at once.
        assertTrue(dialog.findViewById(R.id.dialog_btn_orange).performClick());
        assertFalse(dialog.isShowing());
    }

    /** J12, J13: on resume the profile is fetched and redrawn, and the push id is uploaded (MainActivity, then MyReceiver). */
    @Test
    public void resumeRefreshesProfileAndPushIdIsUploaded() {
        FragmentActivity home = login(TECH);
        String regId = JPushInterface.getRegistrationID(app);
        // The server stores _os and _pushId once the registration id is uploaded.
        waitFor("push id uploaded", () -> {
            synchronized (server.db) {
                return tech().has("_os") && regId.equals(tech().get("_pushId").getAsString());
            }
        });
        synchronized (server.db) {
            tech().getAsJsonObject("privacy").addProperty("name", "李新名");
            // Removing _pushId makes any later upload visible as its return.
            tech().remove("_pushId");
        }
        // Leaving and returning runs the home activity's resume path, which fetches the profile
        // again.
        leaveAndReturn(home);
        waitFor("new name shown", () -> text(home, R.id.tv_real_name).equals("李新名"));
        synchronized (server.db) {
            // A resume after a successful upload does not send the push id again.
            assertFalse("sent again after success", tech().has("_pushId"));
        }
        // the JPush SDK hands the registration id to the app's receiver
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, regId));
        waitFor("push id uploaded by the receiver", () -> {
            synchronized (server.db) {
                return tech().has("_pushId");
            }
        });
    }

    /** J14: a new_order push (delivered by JPush to MyReceiver) shows a notification whose tap opens that order. */
    @Test
    public void newOrderPushOpensTheOrder() throws Exception {
        login(TECH);
        // The notification is keyed by the extra's msgId (77), not by the broadcast's notification
        // id 5; sound new_order and busiId 1001 choose the text and the order opened.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 5).putExtra(JPushInterface.EXTRA_ALERT, "")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgId\":\"77\",\"sound\":\"new_order\",\"busiId\":\"1001\"}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notification", () -> shadowOf(nm).getNotification(77) != null);
        Notification n = shadowOf(nm).getNotification(77);
        assertEquals("您有新订单了", shadowOf(n).getContentText());
        // Sending the content intent acts as the user's tap.
        n.contentIntent.send(); // the user taps the notification
        FragmentActivity order = next(ISatCommonActivity.class);
        assertTrue(fragment(order) instanceof OrderAcceptFragment);
        waitFor("order shown", () -> text(order, R.id.tv_status_tip).equals(app.getString(R.string.payed_and_wait)));
    }

    /** J15: a location fix with an address is kept in prefs, shown on the technician home and uploaded. */
    @Test
    public void locationIsKeptAndUploaded() {
        FragmentActivity home = login(TECH);
        // Permissions are granted before the fix is set so the next scan can read the location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality("上海市");
        address.setAddressLine(0, "上海市黄浦区南京东路100号");
        shadowOf(SDKInitializer.geocoder(app)).setFromLocation(Collections.singletonList(address));
        // Time is advanced past the 60-second interval so the scan picks up the new fix and the
        // geocoded address.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the next fix of the 60 s scan
        waitFor("address shown", () -> text(home, R.id.tv_gps_address).equals("上海市黄浦区南京东路100号"));
        assertEquals("上海市黄浦区南京东路100号", PrefsUtil.getString(app, "dizhi"));
        assertEquals("31.2304", PrefsUtil.getString(app, "lat"));
        waitFor("location uploaded", () -> {
            synchronized (server.db) {
                // The uploaded longitude is compared exactly with the value set on the fix.
                return tech().has("_lat") && tech().get("_lng").getAsDouble() == 121.4737;
            }
        });
    }

    /** J16: About shows the version, opens its pages in WebActivity and clears the cache. */
    @Test
    public void aboutShowsVersionPagesAndClearsCache() throws Exception {
        FragmentActivity home = login(TECH);
        click(home, R.id.img_setting);
        click(next(ISatCommonActivity.class), R.id.fl_about);
        FragmentActivity about = next(ISatCommonActivity.class);
        assertEquals("当前版本:1.0.0", text(about, R.id.tv_version));
        waitFor("version checked", () -> text(about, R.id.tv_check_ver).equals("已是最新版本"));
        click(about, R.id.fl_question);
        WebActivity web = next(WebActivity.class);
        assertEquals("常见问题", text(web, R.id.tv_title));
        assertEquals("https://adm.homeservice.example/rule/question.html", shadowOf((WebView) view(web, R.id.web_view)).getLastLoadedUrl());
        // An empty file under the cache's img folder is created so that clearing the cache can be
        // checked by its absence.
        File cached = new File(about.getCacheDir(), "img/1.jpg");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        click(about, R.id.fl_clear_wap);
        waitForToast("清理成功");
        assertFalse(cached.exists());
    }
}
