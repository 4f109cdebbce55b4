package com.calvanex.tech.technician;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.mapapi.SDKInitializer;
import com.calvanex.tech.R;
import com.calvanex.tech.ui.activity.ConversationActivity;
import com.calvanex.tech.ui.auth.technician.LocationCalibrateFragment;
import com.calvanex.tech.ui.auth.technician.SettingsFragment;
import com.calvanex.tech.ui.auth.technician.TaskListFragment;
import com.calvanex.tech.ui.auth.technician.TechnicianRankFragment;
import com.calvanex.tech.ui.auth.technician.TimeManagerFragment;
import com.calvanex.tech.ui.account2.TechnicianInfoFragment;
import com.calvanex.tech.ui.base.IncomeFragment;
import com.calvanex.tech.ui.base.MessageCategoryFragment;
import com.calvanex.tech.ui.base.MessageListFragment;
import com.calvanex.tech.ui.order.OrderTabFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TechHomeTest extends TechBase {
    private static String opens(FragmentActivity home, int id) {
        click(home, id);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i.hasExtra("type") ? i.getStringExtra("type") : i.getComponent().getClassName();
    }

    /** J19: the home shows the server's counts, rank, badges and latest announcement, and each entry opens its screen. */
    @Test
    public void homeShowsCountsAndOpensEachEntry() {
        FragmentActivity home = login(TECH);
        waitFor("counts", () -> text(home, R.id.tv_order_number).equals("7") && !text(home, R.id.tv_last_message).isEmpty());
        assertEquals("张伟", text(home, R.id.tv_real_name));
        assertEquals("28.6%", text(home, R.id.tv_clock_number));
        assertEquals("60.0%", text(home, R.id.tv_rate_number));
        assertEquals("2", text(home, R.id.tv_fans_number));
        assertTrue(text(home, R.id.tv_rank_month).matches("本月排名[1-3]"));
        assertEquals("6个进行中", text(home, R.id.tv_order_tip));
        assertEquals("有新的收入", text(home, R.id.tv_income_tip));
        assertEquals("平台服务规范升级公告", text(home, R.id.tv_last_message));
        assertEquals(IncomeFragment.class.getName(), opens(home, R.id.ll_account));
        assertEquals(TimeManagerFragment.class.getName(), opens(home, R.id.ll_time));
        assertEquals(ConversationActivity.class.getName(), opens(home, R.id.ll_im_message));
        assertEquals(TaskListFragment.class.getName(), opens(home, R.id.ll_task));
        assertEquals(MessageListFragment.class.getName(), opens(home, R.id.ll_announcement));
        assertEquals(LocationCalibrateFragment.class.getName(), opens(home, R.id.ll_gps));
        assertEquals(TechnicianRankFragment.class.getName(), opens(home, R.id.tv_rank_month));
        assertEquals(TechnicianInfoFragment.class.getName(), opens(home, R.id.img_user));
        assertEquals(OrderTabFragment.class.getName(), opens(home, R.id.view_order));
        assertEquals(SettingsFragment.class.getName(), opens(home, R.id.img_setting));
        assertEquals(MessageCategoryFragment.class.getName(), opens(home, R.id.img_message));
    }

    /** J20: without a location fix SOS asks to wait; once the next fix has come, confirming raises the alarm. */
    @Test
    public void sosWaitsForFixThenAlarms() {
        FragmentActivity home = login(TECH);
        click(home, R.id.tv_sos);
        waitForToast("正在获取位置，请稍后再试");
        // The device gets a fix: the location SDK reads it (and its address) on its next scan, 60 s on.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(113.9497);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "深圳市南山区科技园南区");
        address.setLocality("深圳市");
        shadowOf(SDKInitializer.geocoder(app)).setFromLocation(Collections.singletonList(address));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle();
        assertEquals("深圳市南山区科技园南区", text(home, R.id.tv_gps_address));
        click(home, R.id.tv_sos);
        tapDialog(R.id.tv_confirm);
        waitForToast("报警成功");
        JsonObject alarm = server.db.sos.get(server.db.sos.size() - 1);
        assertEquals("10001", alarm.get("userId").getAsString());
        assertEquals("深圳市南山区科技园南区", alarm.get("address").getAsString());
        assertEquals(22.5431, alarm.get("latitude").getAsDouble(), 1e-6);
    }
}
