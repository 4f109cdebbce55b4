package com.calvanex.tech.technician;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.ServiceTime;
import com.calvanex.tech.model.entity.TechnicianServiceTimeEnable;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.adapter.TimeAdapter;
import com.calvanex.tech.ui.auth.technician.TimeManagerFragment;
import com.calvanex.tech.util.Navigator;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class TimeTest extends TechBase {
    private static final List<String> TODAY = Arrays.asList("09:00", "09:30", "10:00", "14:00", "14:30");

    /** The slots shown switched on. */
    private static List<String> on(RecyclerView grid) {
        List<String> r = new ArrayList<>();
        for (TechnicianServiceTimeEnable t : ((TimeAdapter) grid.getAdapter()).getData()) if (t.enable && !t.time.equals("全选")) r.add(t.time);
        return r;
    }

    /** J22: a technician picks tomorrow, selects all then clears two slots, saves, and the saved slots show again after the refresh. */
    @Test
    public void ownSlotsSavedAndShownAgain() {
        FragmentActivity a = open(login(TECH), R.id.ll_time);
        RecyclerView grid = view(a, R.id.gridView);
        assertEquals(TODAY, on(grid));
        tapRow((RecyclerView) view(a, R.id.lv_tab), 1);
        assertEquals(Arrays.asList("10:00", "10:30", "11:00"), on(grid));
        layout(grid);
        assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv).performClick());
        assertEquals(48, on(grid).size());
        tapRow(grid, 1);
        tapRow(grid, 21);
        click(a, R.id.tv_right);
        waitForToast("日期编辑成功");
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 86400000L);
        waitFor("refreshed user", () -> {
            for (ServiceTime t : ISATApplication.getUserInfo().userServiceTimes) if (t.day.equals(tomorrow)) return t.timeSpans.size() == 46;
            return false;
        });
        List<String> shown = on(grid);
        assertEquals(46, shown.size());
        assertTrue(!shown.contains("00:00") && !shown.contains("10:00") && shown.contains("23:30"));
        List<String> stored = new ArrayList<>(), today = new ArrayList<>();
        for (JsonElement d : user("10001").getAsJsonArray("userServiceTimes"))
            for (JsonElement s : d.getAsJsonObject().getAsJsonArray("timeSpans"))
                (d.getAsJsonObject().get("day").getAsString().equals(tomorrow) ? stored : today).add(s.getAsJsonObject().get("time").getAsString());
        assertEquals(shown, stored);
        assertEquals(TODAY, today);
    }

    /** J22: a manager opens another technician's times as the technician detail does: shown, with no save button. */
    @Test
    public void managerSeesTechnicianSlotsReadOnly() {
        FragmentActivity home = login(CITY_MANAGER);
        Bundle args = new Bundle();
        args.putParcelable("userInfo", new Gson().fromJson(user("10001"), UserInfo.class));
        Navigator.startCommonActivityWithBundle(home, TimeManagerFragment.class.getName(), args);
        FragmentActivity a = next(ISatCommonActivity.class);
        assertNotEquals(View.VISIBLE, view(a, R.id.tv_right).getVisibility());
        assertEquals(TODAY, on((RecyclerView) view(a, R.id.gridView)));
    }
}
