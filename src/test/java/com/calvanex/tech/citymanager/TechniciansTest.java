/*
 * Tests the city manager's technician screens: the paged technician list with its sort and area
 * drop-downs, the name search with its saved history, a technician's detail with monthly orders,
 * schedule and reviews link, and the screen that finds a technician to call. Several tests first
 * copy a seeded technician eleven times so the lists reach a second page. Tests change server data
 * before screens open, or hold the data's lock so that requests wait. This lets them test the
 * order in which answers arrive.
 */
package com.calvanex.tech.citymanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.OpenCity;
import com.calvanex.tech.model.entity.OrderInfo;
import com.calvanex.tech.model.entity.SearchHistory;
import com.calvanex.tech.model.entity.TechnicianServiceTimeEnable;
import com.calvanex.tech.ui.account.ProductCommentListFragment;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.auth.technician.TechnicianDetailFragment;
import com.calvanex.tech.util.Navigator;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TechniciansTest extends CmTest {
    /** 11 more certified technicians in Shenzhen (new ones rank first on rating), so the list has two pages. */
    static void addTechnicians() {
        // Ids and phones are built by string concatenation: for i = 0 the id is 11000 and the
        // phone ends in 10; for i = 10 the id is 110010 and the phone ends in 20.
        for (int i = 0; i < 11; i++) {
            JsonObject u = server.db.user("10004").deepCopy();
            u.addProperty("id", "1100" + i);
            u.addProperty("phone", "138001100" + (10 + i));
            u.getAsJsonObject("privacy").addProperty("name", "新人" + i);
            server.db.users.add(u);
        }
    }

    static RecyclerView technicians(FragmentActivity a) {
        // The technician list is the first RecyclerView found inside the drop-down view.
        return all(view(a, R.id.dp_down), RecyclerView.class).get(0);
    }

    /** J51: all cities paged, then by city (a new filter replaces the rows) and by sort; the drop-down lists the server's cities. */
    @Test
    public void myTechniciansByCityAndSort() {
        addTechnicians();
        FragmentActivity home = home();
        // This city is added after home has loaded and before the list opens; the area menu then
        // has four entries: all areas, the two seeded cities, and this one last.
        server.db.user("30001").getAsJsonArray("_cities").add("330100");
        FragmentActivity a = open(home, R.id.ll_jishi);
        RecyclerView rv = technicians(a);
        waitFor("page 1", () -> rows(rv).size() == 10);
        scrollEnd(rv);
        // The four seeded technicians plus the eleven added ones give ten rows on page one and
        // five on page two.
        waitFor("page 2", () -> rows(rv).size() == 15);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) view(a, R.id.dp_down)).getChildAt(0);
        List<ListView> menus = all(view(a, R.id.dp_down), ListView.class);
        ListView area = menus.get(1);
        // The drop-down's first child holds the headers: child 0 for sort and child 1 for area,
        // matching the menu lists at index 0 and 1.
        tabs.getChildAt(1).performClick();
        assertEquals(4, area.getAdapter().getCount());
        assertEquals("杭州市", ((OpenCity) area.getAdapter().getItem(3)).name);
        // Position 2 is the second city, after the all-areas entry at 0 and the first city at 1.
        area.performItemClick(null, 2, 2);
        waitFor("Guangzhou", () -> names(rv).equals(Arrays.asList("孙磊")));
        assertEquals("广州市", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        area.performItemClick(null, 0, 0);
        // Going back to all areas loads from page one again, so the earlier fifteen rows are
        // replaced by ten.
        waitFor("all cities", () -> rows(rv).size() == 10);
        assertEquals("全部地区", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(0).performClick();
        menus.get(0).performItemClick(null, 1, 1);
        waitFor("most orders first", () -> names(rv).get(0).equals("张伟"));
        assertEquals("接单最多", ((TextView) tabs.getChildAt(0)).getText().toString());
    }

    /** J51: after the city drop-down scrolls, only the chosen city (全部地区) is marked. */
    @Test
    public void chosenCityMarkedAfterScrolling() {
        FragmentActivity home = home();
        // Twelve added codes, the two seeded cities and the all-areas entry make the fifteen
        // entries the wait expects.
        for (int i = 0; i < 12; i++) server.db.user("30001").getAsJsonArray("_cities").add("9900" + i);
        FragmentActivity a = open(home, R.id.ll_jishi);
        ListView area = all(view(a, R.id.dp_down), ListView.class).get(1);
        ((ViewGroup) ((ViewGroup) view(a, R.id.dp_down)).getChildAt(0)).getChildAt(1).performClick();
        waitFor("cities", () -> area.getAdapter().getCount() == 15);
        // Selecting the last entry scrolls the list so that its row views are reused; each visible
        // row may carry the chosen color only when its adapter position is 0.
        area.setSelection(14);
        settle();
        int chosen = a.getResources().getColor(R.color.colorPrimaryDark);
        for (int i = 0; i < area.getChildCount(); i++)
            assertEquals(area.getFirstVisiblePosition() + i == 0, ((TextView) area.getChildAt(i)).getCurrentTextColor() == chosen);
    }

    /** J52: a blank name refused; a search filters every page; the history is kept and cleared. */
    @Test
    public void searchByNameWithHistory() {
        addTechnicians();
        FragmentActivity a = open(home(), R.id.ll_jishi);
        RecyclerView rv = technicians(a);
        waitFor("page 1", () -> rows(rv).size() == 10);
        // The list object from before the search is kept so the wait can tell, by reference, when
        // a new list has replaced it.
        List<Object> before = rows(rv);
        FragmentActivity s = open(a, R.id.iv_right);
        click(s, R.id.tv_search);
        waitForToast("技师姓名不能为空");
        type(s, R.id.et_name, "新人");
        click(s, R.id.tv_search);
        // The search screen closes as soon as search is tapped, before any results arrive.
        assertTrue(s.isFinishing());
        waitFor("search", () -> rows(rv) != before);
        scrollEnd(rv);
        // The wait accepts eleven or more, and the settle that follows lets any late page arrive,
        // so the exact count of eleven shows that nothing extra was appended.
        waitFor("page 2", () -> rows(rv).size() >= 11);
        settle();
        assertEquals(11, rows(rv).size());
        for (String n : names(rv)) assertTrue(n, n.startsWith("新人"));
        s = open(a, R.id.iv_right);
        RecyclerView history = view(s, R.id.recycler_view);
        assertEquals("新人", ((SearchHistory) rows(history).get(0)).value);
        click(s, R.id.tv_clear);
        assertTrue(rows(history).isEmpty());
    }

    /**
     * Collects the ids of a technician's orders created in the calendar month monthsBack months
     * before the current one, compared as yyyy-MM strings in the default time zone; 0 is the
     * current month and 1 the month before.
     */
    static List<Long> orderIds(String tech, int monthsBack) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -monthsBack);
        String m = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        List<Long> r = new ArrayList<>();
        for (JsonObject o : server.db.orders)
            if (o.get("technicianId").getAsString().equals(tech) && new SimpleDateFormat("yyyy-MM").format(o.get("creationTime").getAsLong()).equals(m))
                r.add(o.get("id").getAsLong());
        return r;
    }

    static void assertMonth(FragmentActivity d, int monthsBack) {
        RecyclerView orders = view(d, R.id.recycler_view);
        List<Long> ids = orderIds("10001", monthsBack);
        // The total counts every order of the month, while the list holds at most one page of ten,
        // which is why the row count is the smaller of ten and that total.
        waitFor("month orders", () -> text(d, R.id.tv_total_order_num).equals("共计：" + ids.size() + "单")
                && rows(orders).size() == Math.min(10, ids.size()));
        for (Object o : rows(orders)) assertTrue(ids.contains(((OrderInfo) o).id));
    }

    /** J53: a technician's counts, orders by month, read-only schedule and the reviews link. */
    @Test
    public void technicianDetail() {
        FragmentActivity a = open(home(), R.id.ll_jishi);
        RecyclerView rv = technicians(a);
        waitFor("list", () -> rows(rv).size() == 4);
        // The row is found by name, so the list's order does not matter.
        row(rv, names(rv).indexOf("张伟")).performClick();
        FragmentActivity d = next(ISatCommonActivity.class);
        waitFor("counts", () -> text(d, R.id.tv_order_num).equals("7"));
        assertEquals("张伟", text(d, R.id.tv_real_name));
        assertEquals("60.0%", text(d, R.id.tv_good_rate));
        assertEquals("28.6%", text(d, R.id.tv_addclock_rate));
        assertEquals("2", text(d, R.id.tv_fans_num));
        assertMonth(d, 0);
        click(d, R.id.tv_last_month);
        assertMonth(d, 1);
        FragmentActivity t = open(d, R.id.tv_time_manage);
        // The schedule opened from the detail is read-only, which shows in its right-side action
        // being hidden.
        assertFalse(view(t, R.id.tv_right).isShown());
        List<String> on = new ArrayList<>();
        // Only the slots flagged enable are collected, in the grid's order.
        for (Object x : rows(view(t, R.id.gridView))) if (((TechnicianServiceTimeEnable) x).enable) on.add(((TechnicianServiceTimeEnable) x).time);
        assertEquals(Arrays.asList("09:00", "09:30", "10:00", "14:00", "14:30"), on);
        Intent reviews = started(() -> click(d, R.id.tv_right));
        assertEquals(ProductCommentListFragment.class.getName(), reviews.getStringExtra("type"));
        assertEquals("10001", reviews.getBundleExtra("bundle").getString("tuserId"));
    }

    /** J53: the detail without a technician. */
    @Test
    public void technicianDetailWithoutUser() {
        // The detail is built directly with an empty bundle, so it has no technician to load and
        // must show a toast.
        Robolectric.buildActivity(ISatCommonActivity.class, Navigator.buildCommonIntent(RuntimeEnvironment.getApplication(),
                TechnicianDetailFragment.class.getName(), new Bundle())).setup();
        waitForToast("用户信息不存在");
    }

    /** J54: a search sent while the next page is loading replaces it; the search's own next page follows. */
    @Test
    public void callTechnicianSearchWhileNextPageLoads() {
        addTechnicians();
        FragmentActivity c = open(home(), R.id.tv_call_tuser);
        RecyclerView rv = view(c, R.id.recycler_view);
        waitFor("page 1", () -> rows(rv).size() == 10);
        type(c, R.id.et_name, "新人");
        synchronized (server.db) { // both requests wait at the server
            scrollEnd(rv);
            click(c, R.id.tv_search);
        }
        // The search's answer must replace the rows: ten rows starting with a matching name, not
        // the unfiltered second page appended.
        waitFor("search", () -> rows(rv).size() == 10 && names(rv).get(0).startsWith("新人"));
        scrollEnd(rv);
        // The next page belongs to the search: eleven matching technicians give ten rows and then
        // one more.
        waitFor("its page 2", () -> rows(rv).size() == 11);
    }

    /** J54: search a technician by name; a tap dials the phone. */
    @Test
    public void callTechnician() {
        FragmentActivity c = open(home(), R.id.tv_call_tuser);
        RecyclerView rv = view(c, R.id.recycler_view);
        // The call screen starts with only the current city's three technicians.
        waitFor("Shenzhen technicians", () -> rows(rv).size() == 3);
        type(c, R.id.et_name, "张");
        click(c, R.id.tv_search);
        waitFor("found", () -> names(rv).equals(Arrays.asList("张伟")));
        // Tapping the row found by the search starts a dial intent with the technician's number,
        // not a direct call.
        Intent dial = started(() -> row(rv, 0).performClick());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }
}
