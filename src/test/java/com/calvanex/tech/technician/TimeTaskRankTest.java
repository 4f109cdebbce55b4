/*
 * Tests of the technician's service-time grid, task list and city ranking, plus a city manager's
 * read-only view of a technician's times. Each test seeds or extends the test server's data
 * (copied tasks, extra technicians with finished orders) and then drives the screens. It compares
 * what the adapters show with the server's stored user record and the app's cached user info.
 * Helpers read the switched-on slots from the grid adapter, add ranked technicians, and check one
 * ranking tab.
 */
package com.calvanex.tech.technician;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.Rank;
import com.calvanex.tech.model.entity.ServiceTime;
import com.calvanex.tech.model.entity.TechnicianServiceTimeEnable;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.adapter.RankAdapter;
import com.calvanex.tech.ui.adapter.TimeAdapter;
import com.calvanex.tech.ui.auth.technician.TimeManagerFragment;
import com.calvanex.tech.util.Navigator;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class TimeTaskRankTest extends TechBase {
    /**
     * The slots seeded as switched on for today, in grid order.
     */
    private static final List<String> TODAY = Arrays.asList("09:00", "09:30", "10:00", "14:00", "14:30");

    /** The time slots shown switched on. */
    private static List<String> on(RecyclerView grid) {
        List<String> r = new ArrayList<>();
        // The 全选 entry is a control, not a time slot, so it is left out even when enabled.
        for (TechnicianServiceTimeEnable t : ((TimeAdapter) grid.getAdapter()).getData()) if (t.enable && !t.time.equals("全选")) r.add(t.time);
        return r;
    }

    /** J22: a technician picks tomorrow, selects all, clears two slots and saves; the saved slots show again after the refresh. */
    @Test
    public void ownSlotsSavedAndShownAgain() {
        FragmentActivity a = open(login(TECH), R.id.ll_time);
        RecyclerView grid = view(a, R.id.gridView);
        assertEquals(TODAY, on(grid));
        tapRow((RecyclerView) view(a, R.id.lv_tab), 1);
        // Row 1 of the day tabs holds tomorrow's seeded slots.
        assertEquals(Arrays.asList("10:00", "10:30", "11:00"), on(grid));
        layout(grid);
        // The select-all cell is tapped through its inner text view; the grid is laid out first so
        // its holder exists.
        assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv).performClick()); // 全选
        // With 全选 at position 0, row k is the slot (k-1)*30 minutes after midnight: row 1 is 00:00
        // and row 21 is 10:00. That leaves 48 - 2 = 46 slots.
        tapRow(grid, 1);
        tapRow(grid, 21);
        click(a, R.id.tv_right);
        waitForToast("日期编辑成功");
        // 86400000 ms is 24 hours, formatted as the server's day key.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 86400000L);
        waitFor("refreshed user", () -> {
            // Waits until the cached user info carries the saved day with its 46 spans.
            for (ServiceTime t : ISATApplication.getUserInfo().userServiceTimes) if (t.day.equals(tomorrow)) return t.timeSpans.size() == 46;
            return false;
        });
        List<String> shown = on(grid), stored = new ArrayList<>();
        assertTrue(shown.size() == 46 && !shown.contains("00:00") && !shown.contains("10:00"));
        for (JsonElement d : user("10001").getAsJsonArray("userServiceTimes"))
            for (JsonElement s : d.getAsJsonObject().getAsJsonArray("timeSpans")) stored.add(d.getAsJsonObject().get("day").getAsString() + " " + s.getAsJsonObject().get("time").getAsString());
        // 46 slots saved for tomorrow plus the 5 in TODAY.
        assertEquals(51, stored.size()); // today's five are kept
        // The last slot of the day, 23:30, was switched on by select-all and kept.
        assertTrue(stored.contains(tomorrow + " 23:30") && !stored.contains(tomorrow + " 10:00"));
    }

    /** J22: when the 全选 row's view comes back for a later slot, a tap there switches that slot alone. */
    @Test
    public void recycledSelectAllRowSwitchesItsOwnSlot() {
        FragmentActivity a = open(login(TECH), R.id.ll_time);
        RecyclerView grid = view(a, R.id.gridView);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        // Scrolling five row heights moves the first cell out of view so the grid rebinds it to a
        // later position.
        grid.scrollBy(0, 5 * first.getHeight());
        settle();
        int pos = grid.getChildAdapterPosition(first);
        // A positive position proves the view now belongs to another slot.
        assertTrue(pos > 0);
        long t = SystemClock.uptimeMillis();
        // Real down and up touch events, sharing one down time, go through the view's touch
        // handling instead of calling performClick.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            first.dispatchTouchEvent(MotionEvent.obtain(t, t, action, first.getWidth() / 2f, first.getHeight() / 2f, 0));
        settle();
        List<String> want = new ArrayList<>(TODAY);
        // Only the rebound slot is added to today's slots; the select-all action must not run.
        want.add(((TimeAdapter) grid.getAdapter()).getItem(pos).time);
        assertEquals(want, on(grid));
    }

    /** J22: a manager opens a technician's times as the technician detail does: shown, with no save button. */
    @Test
    public void managerSeesTechnicianSlotsReadOnly() {
        FragmentActivity home = login(CITY_MANAGER);
        Bundle args = new Bundle();
        // The stored record is turned into a UserInfo with Gson and passed under the "userInfo"
        // key.
        args.putParcelable("userInfo", new Gson().fromJson(user("10001"), UserInfo.class));
        Navigator.startCommonActivityWithBundle(home, TimeManagerFragment.class.getName(), args);
        FragmentActivity a = next(ISatCommonActivity.class);
        // The save button is hidden or gone, so the manager cannot save.
        assertNotEquals(View.VISIBLE, view(a, R.id.tv_right).getVisibility());
        assertEquals(TODAY, on((RecyclerView) view(a, R.id.gridView)));
    }

    /** J23: the task list shows ten, the next page on scrolling to the end, and the empty text when there is none. */
    @Test
    public void taskListPagesAndShowsEmptyText() {
        // Nine copies are added to the seeded tasks; the first page holds 10 and the second page
        // the remaining 3, for 13 in all.
        for (int i = 0; i < 9; i++) server.db.tasks.add(server.db.tasks.get(0).deepCopy());
        FragmentActivity home = login(TECH), a = open(home, R.id.ll_task);
        RecyclerView list = view(a, R.id.recycler_view);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        layout(list);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        layout(list);
        View last = list.findViewHolderForAdapterPosition(12).itemView; // the oldest: last month's income challenge, missed
        assertEquals("上月收入挑战", ((TextView) last.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已过期", ((TextView) last.findViewById(R.id.tv_status)).getText().toString());
        server.db.tasks.clear();
        // With no tasks left, the list's only child is the empty view.
        RecyclerView empty = view(open(home, R.id.ll_task), R.id.recycler_view);
        layout(empty);
        assertEquals("暂无活动哦~", ((TextView) empty.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    private static void tech(String id, String name, long... ordersDoneAt) {
        // User 10004 serves as a template; only the id and the private name change.
        JsonObject t = user("10004").deepCopy();
        t.addProperty("id", id);
        t.getAsJsonObject("privacy").addProperty("name", name);
        server.db.users.add(t);
        for (long at : ordersDoneAt) {
            JsonObject o = server.db.orders.get(0).deepCopy();
            // The order id is the end time, so orders get distinct ids only when their times
            // differ.
            o.addProperty("id", at);
            o.addProperty("technicianId", id);
            // Each order is stored with status 6, the value the ranking is expected to count.
            o.addProperty("status", 6);
            o.addProperty("tserviceEndTime", at);
            server.db.orders.add(o);
        }
    }

    /** A ranking tab: the top three, the rest, 孔明's order count and one's own row. */
    private static void tab(Fragment page, int kongming, String period) {
        List<Rank> top = ((RankAdapter) ((RecyclerView) page.getView().findViewById(R.id.recycler_hot)).getAdapter()).getData(), rows = new ArrayList<>(top);
        RecyclerView rest = page.getView().findViewById(R.id.recycler_user);
        rows.addAll(((RankAdapter) rest.getAdapter()).getData());
        // Three entries in the top list and two in the rest make five ranked rows.
        assertTrue(top.size() == 3 && rows.size() == 5 && rest.getVisibility() == View.VISIBLE);
        int mine = 0;
        for (Rank r : rows) {
            if (r.getName().equals("孔明")) assertEquals(String.valueOf(kongming), r.getOrderNum());
            // The logged-in technician's row supplies the rank expected in the summary text.
            if (r.getName().equals("张伟")) mine = r.getRank();
        }
        assertEquals(period + "排名第" + mine + "名", ((TextView) page.getView().findViewById(R.id.tv_user_rank)).getText().toString());
    }

    /** J24: the week and month tabs each show the city's top three, the rest and one's own rank, counted over their own period. */
    @Test
    public void rankingWeekAndMonthTabs() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.HOUR_OF_DAY, 1);
        c.add(Calendar.DAY_OF_MONTH, -6);
        // The time is set to 01:00 before stepping back six days.
        long sixDaysAgo = c.getTimeInMillis(); // always this week
        // The offset is -6 + (7 - day) = 1 - day, landing on the 1st. Example: on the 20th, -6
        // then -13 reaches the 1st.
        c.add(Calendar.DAY_OF_MONTH, 7 - day); // the 1st of this month: this week only up to the 7th
        // Week count: both orders if the 1st is within the last seven days (day ≤ 7), else one.
        // Month count: six days ago is still this month when day ≥ 7. Example: on the 10th the
        // week counts 1 and the month 2; on the 3rd the week counts 2 and the month 1.
        tech("10090", "孔明", sixDaysAgo, c.getTimeInMillis());
        // A second added technician with no finished orders.
        tech("10091", "周瑜");
        FragmentActivity a = open(login(TECH), R.id.tv_rank_month);
        // Waits until the month page exists, has its view, and shows a rank between 1 and 5.
        waitFor("both tabs", () -> page(a, 1) != null && page(a, 1).getView() != null && ((TextView) page(a, 1).getView().findViewById(R.id.tv_user_rank)).getText().toString().matches(".*第[1-5]名"));
        TabLayout tabs = view(a, R.id.tabs);
        assertEquals("周榜", tabs.getTabAt(0).getText().toString());
        tab(page(a, 0), day <= 7 ? 2 : 1, "本周");
        tabs.getTabAt(1).select();
        settle();
        tab(page(a, 1), day >= 7 ? 2 : 1, "本月");
    }

    /** The ranking pages: week, month. */
    private static Fragment page(FragmentActivity a, int i) {
        List<Fragment> pages = ((Fragment) fragment(a)).getChildFragmentManager().getFragments();
        // Returns null while that page has not been created yet, which lets the wait above poll
        // safely.
        return pages.size() > i ? pages.get(i) : null;
    }
}
