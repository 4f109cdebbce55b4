package com.calvanex.tech.technician;

import android.content.Context;
import android.location.Address;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import com.baidu.mapapi.SDKInitializer;
import com.calvanex.tech.R;
import com.calvanex.tech.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends TechBase {
    private static Address place(String name, String line, double lat, double lng) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setAddressLine(0, line);
        a.setLocality("深圳市");
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    /** J21: confirming with nothing chosen is refused; a suggestion then a nearby place, confirmed, updates prefs and server. */
    @Test
    public void confirmRefusedWithoutChoiceThenNearbyPlaceCalibrates() {
        Context app = RuntimeEnvironment.getApplication();
        // The map searches answer from the device's geocoder: a place in the tech park and one about 2 km away.
        shadowOf(SDKInitializer.geocoder(app)).setFromLocation(Arrays.asList(
                place("科技园", "深圳市南山区科技南路", 22.5405, 113.9530), place("软件基地", "深圳市南山区海天二路", 22.5240, 113.9440)));
        FragmentActivity home = login(TECH);
        FragmentActivity a = open(home, R.id.ll_gps);
        Spinner city = view(a, R.id.sp_city);
        waitFor("open cities", () -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
        click(a, R.id.tv_right);
        waitForToast("请选择附近地址，或移动地图中心点到您所在位置");
        AutoCompleteTextView input = view(a, R.id.et_adress);
        input.setText("科技");
        settle();
        // The user taps the first suggestion in the drop-down.
        input.showDropDown();
        settle();
        ((ListPopupWindow) ReflectionHelpers.getField(input, "mPopup")).performItemClick(0);
        settle();
        assertEquals("科技园", input.getText().toString());
        RecyclerView nearby = view(a, R.id.lvadress_history);
        waitFor("nearby places", () -> nearby.getAdapter().getItemCount() == 1);
        tapRow(nearby, 0);
        click(a, R.id.tv_right);
        waitForToast("手动校准成功");
        assertTrue(a.isFinishing());
        assertEquals("22.5405", PrefsUtil.getString2(app, "lat"));
        assertEquals("113.953", PrefsUtil.getString2(app, "lng"));
        assertEquals("深圳市南山区科技南路科技园", PrefsUtil.getString2(app, "dizhi"));
        assertEquals("深圳市", PrefsUtil.getString2(app, "areaName"));
        assertEquals(22.5405, user("10001").get("_lat").getAsDouble(), 1e-9);
        assertEquals(10, user("10001").get("_accuracy").getAsInt());
        assertEquals("深圳市南山区科技南路科技园", text(home, R.id.tv_gps_address));
    }
}
