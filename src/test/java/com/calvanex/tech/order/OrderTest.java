package com.calvanex.tech.order;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calvanex.tech.AppTest;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.OrderInfo;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.adapter.OrderListAdapter;
import com.calvanex.tech.ui.order.OrderTabFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Order jobs J27-J32 and their refusals. */
public class OrderTest extends AppTest {

    /** Logs in and opens the order tabs from the home's order entry. */
    static FragmentActivity openOrders(String phone, int entry) {
        click(login(phone), entry);
        FragmentActivity tabs = next(ISatCommonActivity.class);
        assertTrue(fragment(tabs) instanceof OrderTabFragment);
        return tabs;
    }

    /** Taps tab i and returns the list it shows once loaded. */
    static RecyclerView tab(FragmentActivity tabs, int i) {
        TabLayout layout = view(tabs, R.id.tab_layout);
        assertTrue(((ViewGroup) layout.getChildAt(0)).getChildAt(i).performClick());
        settle();
        ViewPager pager = view(tabs, R.id.viewpager);
        for (int c = 0; c < pager.getChildCount(); c++) {
            View page = pager.getChildAt(c);
            if (page.getLeft() == i * pager.getWidth()) return page.findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no page " + i);
    }

    static List<Long> ids(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        for (OrderInfo o : ((OrderListAdapter) list.getAdapter()).getData()) ids.add(o.id);
        return ids;
    }

    /** Scrolls the list to the order's row and returns the row. */
    static View row(RecyclerView list, long orderId) {
        int i = ids(list).indexOf(orderId);
        assertTrue("row " + orderId, i >= 0);
        list.scrollToPosition(i);
        settle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String texts(View v) {
        if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    static JsonObject order(long id) {
        return server.db.order(id);
    }

    /** J27: the four tabs, a technician's rows with their buttons, paging, and the month picker. */
    @Test
    public void orderListByTabMonthAndPaging() {
        synchronized (server.db) {
            for (int i = 0; i < 12; i++) {
                JsonObject o = order(1018).deepCopy();
                o.addProperty("id", 2001 + i);
                server.db.orders.add(o);
            }
        }
        long t0 = System.currentTimeMillis();
        FragmentActivity tabs = openOrders(TECH, R.id.view_order);
        System.out.println("TIME open " + (System.currentTimeMillis() - t0));
        TabLayout layout = view(tabs, R.id.tab_layout);
        assertEquals(4, layout.getTabCount());
        assertEquals("进行中|待评价|取消/售后|已完成|", texts(layout));

        RecyclerView inProgress = tab(tabs, 0);
        assertEquals(java.util.Arrays.asList(1001L, 1002L, 1003L, 1004L, 1005L, 1006L), ids(inProgress));
        String newOrder = texts(row(inProgress, 1001));
        assertTrue(newOrder, newOrder.contains("待接单|") && newOrder.contains("全身推拿 60分钟|") && newOrder.endsWith("拒单|接单|"));
        assertTrue(texts(row(inProgress, 1003)).contains("出发"));
        assertEquals(java.util.Arrays.asList(1007L), ids(tab(tabs, 1)));
        assertEquals(java.util.Arrays.asList(1015L, 1014L, 1017L, 1016L, 1013L), ids(tab(tabs, 2)));

        System.out.println("TIME tabs " + (System.currentTimeMillis() - t0));
        // the finished tab pages 10 rows at a time: scrolling to the end loads the rest
        RecyclerView finished = tab(tabs, 3);
        assertEquals(10, ids(finished).size());
        finished.scrollToPosition(9);
        waitFor("page 2", () -> ids(finished).size() == 17);
        row(finished, 1011);

        System.out.println("TIME paging " + (System.currentTimeMillis() - t0));
        // the clock icon picks a month: every tab then shows that month's orders only
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        String month = new SimpleDateFormat("yyyy-MM").format(last.getTime());
        click(tabs, R.id.iv_right);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> pickers = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), NumberPicker.class, pickers);
        ((NumberPicker) pickers.get(0)).setValue(last.get(Calendar.YEAR));
        ((NumberPicker) pickers.get(1)).setValue(last.get(Calendar.MONTH) + 1);
        List<View> buttons = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), TextView.class, buttons);
        for (View b : buttons) if ("确定".equals(((TextView) b).getText().toString())) b.performClick();
        settle();
        waitFor("month list", () -> !ids(finished).contains(1018L));
        assertTrue(ids(finished).containsAll(java.util.Arrays.asList(1009L, 1010L)));
        for (OrderInfo o : ((OrderListAdapter) finished.getAdapter()).getData())
            assertTrue(new SimpleDateFormat("yyyy-MM").format(o.creationTime).equals(month));
        assertTrue(texts(row(finished, 1009)).contains("下单时间：" + month));
        assertFalse(ids(tab(tabs, 0)).contains(1001L));
    }
}
