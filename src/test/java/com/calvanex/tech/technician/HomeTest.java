/*
 * Checks the technician home and location calibration against the test server and Robolectric's
 * location and geocoder shadows. opens taps a view and reduces the next started intent to a short
 * screen name, taken from its type extra or its component class. places loads the geocoder with
 * addresses that the tests then expect back as the SOS address, typed suggestions and nearby
 * places. places must run before a screen asks the geocoder, and the SOS test must grant location
 * permission and set a last known location before it advances the clock.
 */
package com.calvanex.tech.technician;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import com.baidu.mapapi.SDKInitializer;
import com.calvanex.tech.R;
import com.calvanex.tech.util.PrefsUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends TechBase {
    /**
     * The Robolectric application, used for the location service and for reading stored prefs.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Screens hosted in the common activity are told apart by the type extra, others by their
     * activity class; only the part after the last dot is kept, so a.b.ConversationActivity gives
     * ConversationActivity.
     */
    private static String opens(FragmentActivity home, int id) {
        click(home, id);
        // Robolectric removes the intent from its queue, so each tap reads its own.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String name = i.hasExtra("type") ? i.getStringExtra("type") : i.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** The device's geocoder, which the map SDK stand-ins ask, knows these places. */
    private static void places(Object... nameLineLatLng) {
        // Four values per place: name, address line, latitude, longitude; integer division drops a
        // trailing partial group, so nine values give two places.
        Address[] all = new Address[nameLineLatLng.length / 4];
        for (int i = 0; i < all.length; i++) {
            Address a = all[i] = new Address(Locale.CHINA);
            a.setFeatureName((String) nameLineLatLng[4 * i]);
            a.setAddressLine(0, (String) nameLineLatLng[4 * i + 1]);
            // Every place gets the same locality, which the calibration test later expects stored
            // as areaName.
            a.setLocality("深圳市");
            // The casts need Double arguments, so callers must pass decimals such as 22.5405,
            // never integers.
            a.setLatitude((Double) nameLineLatLng[4 * i + 2]);
            a.setLongitude((Double) nameLineLatLng[4 * i + 3]);
        }
        // Replaces any list set before; the shadow geocoder answers location lookups with these
        // addresses.
        shadowOf(SDKInitializer.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(Arrays.asList(all));
    }

    /** J19: the home shows the server's counts, rank, badges and latest announcement, and each entry opens its screen. */
    @Test
    public void homeShowsCountsAndOpensEachEntry() {
        FragmentActivity home = login(TECH);
        // Both the order count and the announcement come from the server after the home shows, so
        // the test waits for both.
        waitFor("counts", () -> text(home, R.id.tv_order_number).equals("7") && !text(home, R.id.tv_last_message).isEmpty());
        assertEquals("张伟 28.6% 60.0% 2", text(home, R.id.tv_real_name) + " " + text(home, R.id.tv_clock_number) + " "
                + text(home, R.id.tv_rate_number) + " " + text(home, R.id.tv_fans_number));
        // Only the shape of the rank is checked; its number is not asserted.
        assertTrue(text(home, R.id.tv_rank_month).matches("本月排名\\d+"));
        assertEquals("6个进行中", text(home, R.id.tv_order_tip));
        assertEquals("有新的收入", text(home, R.id.tv_income_tip));
        assertEquals("平台服务规范升级公告", text(home, R.id.tv_last_message));
        int[] taps = {R.id.ll_account, R.id.ll_time, R.id.ll_im_message, R.id.ll_task, R.id.ll_announcement, R.id.ll_gps,
                R.id.tv_rank_month, R.id.img_user, R.id.view_order, R.id.img_setting, R.id.img_message};
        String[] screens = {"IncomeFragment", "TimeManagerFragment", "ConversationActivity", "TaskListFragment", "MessageListFragment",
                "LocationCalibrateFragment", "TechnicianRankFragment", "TechnicianInfoFragment", "OrderTabFragment", "SettingsFragment", "MessageCategoryFragment"};
        // The arrays pair by index; each tap must start exactly one activity, or the next opens
        // call would read a leftover intent.
        for (int i = 0; i < taps.length; i++) assertEquals(screens[i], opens(home, taps[i]));
    }

    /** J20: without a location fix SOS asks to wait; once the next fix has come, confirming raises the alarm. */
    @Test
    public void sosWaitsForFixThenAlarms() {
        FragmentActivity home = login(TECH);
        click(home, R.id.tv_sos);
        // No location reading yet, so SOS is refused with the wait toast.
        waitForToast("正在获取位置，请稍后再试");
        // The device gets a fix; the location SDK reads it, with its address, on its next scan 60 s on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(113.9497);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        places("科技园南区", "深圳市南山区科技园南区", 22.5431, 113.9497);
        // 61 s is just past the 60 s scan, so the location SDK reads the set location and its
        // address.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle();
        assertEquals("深圳市南山区科技园南区", text(home, R.id.tv_gps_address));
        click(home, R.id.tv_sos);
        tapDialog(R.id.tv_confirm);
        waitForToast("报警成功");
        // The last alarm the server recorded is the one this confirm just sent.
        JsonObject alarm = server.db.sos.get(server.db.sos.size() - 1);
        assertEquals("10001", alarm.get("userId").getAsString());
        assertEquals("深圳市南山区科技园南区", alarm.get("address").getAsString());
        // Doubles are compared within 1e-6 since they pass through JSON.
        assertEquals(22.5431, alarm.get("latitude").getAsDouble(), 1e-6);
    }

    /** J21: confirming with nothing chosen is refused; a suggestion, then a nearby place, confirmed, updates prefs and server. */
    @Test
    public void calibrationRefusedWithoutChoiceThenNearbyPlaceSaved() {
        places("科技园", "深圳市南山区科技南路", 22.5405, 113.9530, "软件基地", "深圳市南山区海天二路", 22.5240, 113.9440); // 2 km apart
        FragmentActivity home = login(TECH);
        FragmentActivity a = open(home, R.id.ll_gps);
        Spinner city = view(a, R.id.sp_city);
        // The city list of three comes from the server, so the test waits before interacting.
        waitFor("open cities", () -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
        // Confirming with no place chosen is refused.
        click(a, R.id.tv_right);
        waitForToast("请选择附近地址，或移动地图中心点到您所在位置");
        AutoCompleteTextView input = view(a, R.id.et_adress);
        input.setText("科技");
        // settle lets the filter run on the typed text before the drop-down is shown.
        settle();
        input.showDropDown();
        settle();
        ((ListPopupWindow) ReflectionHelpers.getField(input, "mPopup")).performItemClick(0); // the user taps the first suggestion
        assertEquals("科技园", input.getText().toString());
        RecyclerView nearby = view(a, R.id.lvadress_history);
        // Only one of the two geocoder places is listed as nearby.
        waitFor("nearby places", () -> nearby.getAdapter().getItemCount() == 1);
        tapRow(nearby, 0);
        click(a, R.id.tv_right);
        waitForToast("手动校准成功");
        assertTrue(a.isFinishing());
        String[] prefs = {"lat", "lng", "dizhi", "areaName"};
        // Each key in the array is replaced by its stored value.
        for (int i = 0; i < 4; i++) prefs[i] = PrefsUtil.getString(app, prefs[i]);
        // Longitude 113.9530 is stored as 113.953, as the double's string form drops the trailing
        // zero; dizhi is the address line followed by the place name.
        assertEquals(Arrays.asList("22.5405", "113.953", "深圳市南山区科技南路科技园", "深圳市"), Arrays.asList(prefs));
        // The server got the same latitude, compared within 1e-9.
        assertEquals(22.5405, user("10001").get("_lat").getAsDouble(), 1e-9);
        assertEquals("深圳市南山区科技南路科技园", text(home, R.id.tv_gps_address));
    }

    /** J21: typing before the open cities have come; a picked suggestion, confirmed as it is, is saved. */
    @Test
    public void calibrationTypedEarlySavesPickedSuggestion() {
        places("科技园", "深圳市南山区科技南路", 22.5405, 113.9530, "软件基地", "深圳市南山区海天二路", 22.5240, 113.9440);
        FragmentActivity home = login(TECH);
        FragmentActivity a;
        AutoCompleteTextView input;
        // The screen's request for open cities waits for this lock, so the text is typed before
        // the cities arrive.
        synchronized (server.db) { // a slow server: the open cities have not come yet
            a = open(home, R.id.ll_gps);
            input = view(a, R.id.et_adress);
            input.setText("软件");
        }
        // Once the lock is released, the request completes and the spinner fills.
        waitFor("open cities", () -> ((Spinner) view(a, R.id.sp_city)).getCount() == 3);
        input.showDropDown();
        settle();
        ((ListPopupWindow) ReflectionHelpers.getField(input, "mPopup")).performItemClick(1);
        settle();
        // Confirmed without tapping a nearby row: the picked suggestion alone is saved.
        click(a, R.id.tv_right);
        waitForToast("手动校准成功");
        assertEquals("22.524 软件基地", PrefsUtil.getString(app, "lat") + " " + PrefsUtil.getString(app, "dizhi"));
    }
}
