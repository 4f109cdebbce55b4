/*
 * Robolectric tests of the order flow: the tabbed order lists with paging and a month filter,
 * accepting and rejecting, setting out, signing in with photo and location, starting and
 * completing service, detail pages by order state, and reviews of customers and technicians, for
 * technicians, city managers, hotel managers and partners. Helpers turn the UI into comparable
 * values: ids reads order ids from the list adapter, texts joins the visible text of a view tree
 * with "|", and values joins server record fields the same way. Taps go through tap, which
 * requires a shown and enabled view, and outcomes are checked both on screen and in the live
 * server.db records. takePhoto and giveFix supply the camera result and a location fix.
 */
package com.calvanex.tech.order;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.calvanex.tech.AppTest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.donkingliang.labels.LabelsView;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.OrderComment;
import com.calvanex.tech.model.entity.OrderInfo;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.adapter.CommentAdapter;
import com.calvanex.tech.ui.adapter.OrderListAdapter;
import com.calvanex.tech.util.PrefsUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order and review jobs J27-J35, and the refusals they rest on. */
public class OrderTest extends AppTest {

    /** Logs in and opens the order tabs from the home's order entry. */
    static FragmentActivity openOrders(String phone, int entry) {
        // entry is the home's order entry, which differs by role: view_order for a technician or
        // hotel manager, ll_order for a city manager.
        click(login(phone), entry);
        return next(ISatCommonActivity.class);
    }

    static RecyclerView tab(FragmentActivity tabs, int i) {
        // The order screen's tabs sit in its tab_layout view.
        return page(tabs, R.id.tab_layout, i);
    }

    /** Taps tab i and returns the list it shows. */
    static RecyclerView page(FragmentActivity tabs, int tabLayout, int i) {
        // A TabLayout's first child is the strip holding the tab views, so child i of that strip
        // is tab i.
        tap(((ViewGroup) ((ViewGroup) view(tabs, tabLayout)).getChildAt(0)).getChildAt(i));
        ViewGroup pager = view(tabs, R.id.viewpager);
        // ViewPager children are not kept in page order, but each page is laid out at page index
        // times pager width; in a 1080 pixel wide pager, page 2 starts at 2160. Only pages already
        // created are children, so a page not built yet fails the lookup.
        for (int c = 0; c < pager.getChildCount(); c++) {
            View page = pager.getChildAt(c);
            if (page.getLeft() == i * pager.getWidth()) return page.findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no page " + i);
    }

    static List<Long> ids(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        // The ids come in adapter order, so assertions on them also check the list's sort order.
        for (OrderInfo o : ((OrderListAdapter) list.getAdapter()).getData()) ids.add(o.id);
        return ids;
    }

    /** The order's row, scrolled into sight. */
    static View row(RecyclerView list, long orderId) {
        int i = ids(list).indexOf(orderId);
        // indexOf gives -1 for an order not in the list, which fails here with the order id in the
        // message.
        assertTrue("row " + orderId, i >= 0);
        list.scrollToPosition(i);
        settle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String texts(View v) {
        // A TextView adds its text and a "|" only when it is itself visible; invisible and gone
        // views add nothing.
        if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
        StringBuilder sb = new StringBuilder();
        // A group's children are walked only when the group is visible, in child order; a visible
        // layout holding two visible texts A and B yields "A|B|".
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static JsonObject order(long id) {
        // The record returned is the one kept in server.db, so reads after a server change see the
        // new values.
        return server.db.order(id);
    }

    static int status(long id, String key) {
        return order(id).get(key).getAsInt();
    }

    /** The values of the keys, joined with "|". */
    static String values(JsonObject o, String... keys) {
        StringBuilder sb = new StringBuilder();
        // A separator goes before every value except the first; status 2 and strokeStatus 0 give
        // "2|0".
        for (String k : keys) sb.append(sb.length() > 0 ? "|" : "").append(o.get(k).getAsString());
        return sb.toString();
    }

    static void tap(View v) {
        // performClick would run a listener even on a hidden or disabled view, so both are
        // asserted to fail the test where a user could not tap.
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
        settle();
    }

    /** Waits for the toast as the latest one, then forgets the toasts shown so far. */
    static void toast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the toasts keeps a later wait for the same text from matching this toast
        // again.
        ShadowToast.reset();
    }

    static FragmentActivity detail(RecyclerView list, long orderId) {
        tap(row(list, orderId));
        return loaded(next(ISatCommonActivity.class), orderId);
    }

    static FragmentActivity loaded(FragmentActivity detail, long orderId) { // the detail page once loaded
        // The detail counts as loaded once its order section shows the order number, "CX" followed
        // by the id.
        waitFor("detail " + orderId, () -> texts(view(detail, R.id.orderLayout)).contains("CX" + orderId));
        return detail;
    }

    /** The reason dialog: confirms with the reason typed (none when null). */
    static Dialog reason(String reason) {
        Dialog d = ShadowDialog.getLatestDialog();
        // With a null reason the field is left as it is, to test the empty-reason refusal.
        if (reason != null) ((EditText) d.findViewById(R.id.et_reason)).setText(reason);
        tap(d.findViewById(R.id.tv_confirm));
        // The dialog is returned so the caller can check whether a refusal kept it open.
        return d;
    }

    /** J27: the four tabs, a technician's rows with their buttons, paging, and the month picker. */
    @Test
    public void orderListByTabMonthAndPaging() {
        synchronized (server.db) {
            for (int i = 0; i < 12; i++) {
                // Twelve copies of finished order 1018, ids 2001 to 2012, join the five seeded
                // finished orders: ten rows on page 1 and 17 once page 2 has loaded.
                JsonObject o = order(1018).deepCopy();
                o.addProperty("id", 2001 + i);
                server.db.orders.add(o);
            }
        }
        FragmentActivity tabs = openOrders(TECH, R.id.view_order);
        assertEquals("进行中|待评价|取消/售后|已完成|", texts(view(tabs, R.id.tab_layout)));

        RecyclerView inProgress = tab(tabs, 0);
        assertEquals(asList(1001L, 1002L, 1003L, 1004L, 1005L, 1006L), ids(inProgress));
        String newOrder = texts(row(inProgress, 1001));
        // The row's text is the assertion message, so a failure shows what the row held.
        assertTrue(newOrder, newOrder.contains("待接单|") && newOrder.contains("全身推拿 60分钟|") && newOrder.endsWith("拒单|接单|"));
        assertTrue(texts(row(inProgress, 1003)).contains("出发"));
        assertEquals(asList(1007L), ids(tab(tabs, 1)));
        assertEquals(asList(1015L, 1014L, 1017L, 1016L, 1013L), ids(tab(tabs, 2)));
        // the finished tab pages 10 rows at a time: scrolling to the end loads the rest
        RecyclerView finished = tab(tabs, 3);
        assertEquals(10, ids(finished).size());
        // Position 9 is the last of the ten loaded rows; reaching it requests page 2, giving 10
        // plus 7.
        finished.scrollToPosition(9);
        waitFor("page 2", () -> ids(finished).size() == 17);
        // the clock icon picks a month: every tab then shows that month's orders only
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        String month = new SimpleDateFormat("yyyy-MM").format(last.getTime());
        click(tabs, R.id.iv_right);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first number picker of the dialog is the year and the second the month;
        // Calendar.MONTH counts from 0, so March, 2, is set as 3.
        all(picker, NumberPicker.class).get(0).setValue(last.get(Calendar.YEAR));
        all(picker, NumberPicker.class).get(1).setValue(last.get(Calendar.MONTH) + 1);
        // The picker's confirm button is found by its label and tapped.
        for (TextView b : all(picker, TextView.class)) if ("确定".equals(b.getText().toString())) tap(b);
        // The wait ends once order 1018, outside the chosen month, has left the finished list.
        waitFor("month list", () -> !ids(finished).contains(1018L));
        assertTrue(ids(finished).containsAll(asList(1009L, 1010L)));
        assertTrue(texts(row(finished, 1009)).contains("下单时间：" + month));
        // The month choice applies to every tab, so the in-progress tab no longer shows 1001.
        assertFalse(ids(tab(tabs, 0)).contains(1001L));
    }

    /** J28: accept and reject (a reason required) from the list, and from the detail page. */
    @Test
    public void acceptAndRejectFromListAndDetail() {
        synchronized (server.db) {
            // Order 1050 is a copy of 1001 with its own order number, so loaded() can recognise
            // its detail while 1001 is accepted from the list.
            JsonObject o = order(1001).deepCopy();
            o.addProperty("id", 1050);
            o.addProperty("orderNumber", "CX1050");
            server.db.orders.add(o);
        }
        FragmentActivity tabs = openOrders(TECH, R.id.view_order);
        RecyclerView list = tab(tabs, 0);
        tap(row(list, 1001).findViewById(R.id.tv_accept));
        toast("操作成功");
        // Accepting sets status 2 and strokeStatus 0 on the server record.
        assertEquals("2|0", values(order(1001), "status", "strokeStatus"));
        waitFor("row 1001 set out", () -> texts(row(list, 1001)).endsWith("联系客户|出发|"));

        tap(row(list, 1002).findViewById(R.id.tv_reject));
        Dialog d = reason(null);
        // An empty reason is refused by a toast and the dialog stays open for a second try.
        toast("请填写拒绝接单原因");
        assertTrue(d.isShowing());
        reason("临时有事");
        // A rejected order has status 99, and the typed reason is stored with it.
        waitFor("rejected", () -> status(1002, "status") == 99);
        assertEquals("临时有事", order(1002).get("_rejectReason").getAsString());
        // After rejection the row leaves the in-progress tab and appears on the cancel and
        // after-sales tab.
        waitFor("row 1002 moved", () -> !ids(list).contains(1002L) && ids(tab(tabs, 2)).contains(1002L));

        FragmentActivity detail = detail(tab(tabs, 0), 1050);
        tap(view(detail, R.id.tv_reject));
        reason(null);
        toast("请填写拒绝接单原因");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        // Cancelling the reason dialog leaves the order at status 1.
        assertEquals(1, status(1050, "status"));
        tap(view(detail, R.id.tv_accept));
        toast("操作成功");
        waitFor("set out offered", () -> view(detail, R.id.tv_setout).isShown());
        assertEquals(2, status(1050, "status"));
    }

    /** The server's refusal of a step the order's state no longer allows is shown. */
    @Test
    public void staleStepRefusedWithServerMessage() {
        FragmentActivity tabs = openOrders(TECH, R.id.view_order);
        RecyclerView list = tab(tabs, 0);
        // The refund flag is set on the live record after the list has loaded, so the row still
        // offers accept and only the server refuses, leaving status 1.
        order(1001).addProperty("refundsStatus", 7);
        tap(row(list, 1001).findViewById(R.id.tv_accept));
        toast("订单正在申请退款，暂不能操作");
        assertEquals(1, status(1001, "status"));
        // strokeStatus 1 marks order 1003 as already set out on the server, so the set-out button
        // shown in the row is refused.
        order(1003).addProperty("strokeStatus", 1);
        tap(row(list, 1003).findViewById(R.id.tv_out));
        toast("当前订单状态不能出发");
    }

    /** J29-J32 on the detail page: set out, then the arrival photo and fix with the start, then complete. */
    @Test
    public void setOutSignStartAndComplete() throws Exception {
        FragmentActivity detail = detail(tab(openOrders(TECH, R.id.view_order), 0), 1003);
        tap(view(detail, R.id.tv_setout));
        toast("操作成功");
        assertEquals(1, status(1003, "strokeStatus"));
        // A successful set-out finishes this detail and opens a new one for the same order.
        assertTrue(detail.isFinishing());
        FragmentActivity onTheWay = loaded(next(ISatCommonActivity.class), 1003);
        assertEquals("已出发，请尽快到达", text(onTheWay, R.id.tv_status_tip));
        assertEquals("开始服务", text(onTheWay, R.id.tv_service));
        // Start service stays disabled until an arrival photo is taken.
        assertFalse(view(onTheWay, R.id.tv_service).isEnabled());

        takePhoto(onTheWay);
        assertTrue(view(onTheWay, R.id.tv_service).isEnabled());
        tap(view(onTheWay, R.id.tv_service));
        // With a photo but no location fix, starting is refused and the order stays at status 2.
        toast("获取定位失败，请稍后再试");
        assertEquals(2, status(1003, "status"));

        giveFix(22.5400, 113.9400);
        tap(view(onTheWay, R.id.tv_service));
        toast("操作成功");
        // Starting sets status 3 and strokeStatus 2, uploads the photo to the server's files, and
        // stores the technician's latitude, checked to within 1e-6.
        assertEquals("3|2", values(order(1003), "status", "strokeStatus"));
        assertTrue(order(1003).get("arrivedImgs").getAsString().startsWith(server.getBaseUrl() + "files/"));
        assertEquals(22.54, order(1003).get("technicianLatitude").getAsDouble(), 1e-6);
        waitFor("complete offered", () -> "完成服务".equals(text(onTheWay, R.id.tv_service)));

        JsonObject money = server.db.user("10001").getAsJsonObject("money");
        double before = money.get("tIncomeAmount").getAsDouble();
        tap(view(onTheWay, R.id.tv_service));
        toast("操作成功");
        assertEquals(4, status(1003, "status"));
        // Completion adds the order's technicianIncome to the technician's tIncomeAmount; the
        // delta of 0.001 absorbs floating-point rounding.
        assertEquals(before + order(1003).get("technicianIncome").getAsDouble(), money.get("tIncomeAmount").getAsDouble(), 0.001);
        waitFor("comment offered", () -> view(onTheWay, R.id.tv_comment).isShown());
    }

    /** Taps the photo; the camera's answer comes as Android gives it: the picture in EXTRA_OUTPUT, RESULT_OK. */
    static void takePhoto(FragmentActivity detail) throws Exception {
        tap(view(detail, R.id.iv_photo));
        // The tap must start the camera for a result; its intent names the file the picture is to
        // be written to.
        ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 40 by 30 JPEG is written at the EXTRA_OUTPUT path, and the result comes back with an
        // empty intent, since the app reads the file it named.
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        settle();
    }

    /** A location fix: the device's location, read by the next scheduled locate a minute on. */
    static void giveFix(double lat, double lng) {
        // Both location permissions are granted so the app's location request is not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // The simulated fix, timed now, becomes the location manager's current location.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Running the main looper one minute ahead executes the tasks due in that minute, among
        // them the scheduled locate that reads the fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The app must now hold a last location, or later sign and start steps would be refused.
        assertTrue(ISATApplication.getInstance().getLastLocation() != null);
    }

    /** J30 signing in again: a photo required, then photo and fix stored; J31 then starts at once; a refunded order takes no photo. */
    @Test
    public void signInAgainThenStart() throws Exception {
        // The flag is set before the lists load, so order 1004 is listed on the cancel and
        // after-sales tab.
        order(1004).addProperty("refundsStatus", 7); // the customer has asked for a refund
        FragmentActivity tabs = openOrders(TECH, R.id.view_order);
        FragmentActivity d = detail(tab(tabs, 0), 1005);
        giveFix(22.5404, 113.9341);
        tap(view(d, R.id.tv_sign));
        // Even with a fix, signing in is refused until a photo is taken.
        toast("请先上传图片");
        takePhoto(d);
        tap(view(d, R.id.tv_sign));
        toast("操作成功");
        String photo = order(1005).get("arrivedImgs").getAsString();
        // The stored photo must be a new upload, not the seeded picture.
        assertTrue(photo, photo.startsWith(server.getBaseUrl() + "files/") && !photo.contains("seed"));
        assertEquals(22.5404, order(1005).get("technicianLatitude").getAsDouble(), 1e-6);
        tap(view(d, R.id.tv_service));
        toast("操作成功");
        // After signing in again, starting service works at once and sets status 3.
        assertEquals(3, status(1005, "status"));

        FragmentActivity refunded = detail(tab(tabs, 2), 1004);
        tap(view(refunded, R.id.iv_photo));
        toast("已退款，不能签到");
    }

    /** J33: an order on the way (tip, map, distance, money, buttons), a refunded one, a finished one. */
    @Test
    public void orderDetailByState() throws Exception {
        FragmentActivity tabs = openOrders(TECH, R.id.view_order);
        FragmentActivity d = detail(tab(tabs, 0), 1004);
        assertEquals("已出发，请尽快到达", text(d, R.id.tv_status_tip));
        assertTrue(view(d, R.id.ll_img_status).isShown() && texts(view(d, R.id.orderLayout)).contains("联系人|王先生|"));
        String money = texts(view(d, R.id.moneyLayout));
        // The money section shows the paid amount and the technician's income as the detail
        // formats them.
        assertTrue(money, money.contains("实付款|￥198|") && money.contains("技师收入|￥118.8|"));
        // the map stand-in draws nothing: its overlays (two markers and the line) are read back from it
        MapView map = all(view(d, R.id.ll_map), MapView.class).get(0);
        // BaiduMap keeps its overlays in a private field, read here by reflection: two markers and
        // the route line make 3.
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        assertEquals(3, ((List<?>) f.get(map.getMap())).size());
        float[] m = new float[1];
        // distanceBetween gives metres between the two points, about 2075 here; divided by 1000
        // and formatted with at most one decimal it reads 2.1km, the only text on the map.
        Location.distanceBetween(22.5330, 113.9300, 22.5431, 113.9470, m);
        assertEquals(new java.text.DecimalFormat("0.#").format(m[0] / 1000) + "km|", texts(map));
        assertEquals("联系TA|开始服务|", texts(view(d, R.id.ll_bottom)));
        // On the way, start service stays disabled while the photo button is offered.
        assertTrue(!view(d, R.id.tv_service).isEnabled() && view(d, R.id.iv_photo).isShown());
        d.finish();

        FragmentActivity refunded = detail(tab(tabs, 2), 1016);
        // A refunded order shows the refund tip, its refund amount, and no bottom buttons.
        assertEquals(refunded.getString(R.string.fund_ok_tip), text(refunded, R.id.tv_status_tip));
        assertTrue(texts(view(refunded, R.id.layout_fund)).contains("退款金额|￥258|"));
        assertFalse(view(refunded, R.id.ll_bottom).isShown());
        refunded.finish();

        FragmentActivity done = detail(tab(tabs, 3), 1008);
        assertTrue(texts(view(done, R.id.serviceLayout)).startsWith("服务信息|开始服务|"));
        // A finished order lists the service start first and shows its tip in the money section;
        // its bottom offers the alarm and the review.
        assertTrue(texts(view(done, R.id.moneyLayout)).contains("打赏|￥20|"));
        assertEquals("一键报警|评价|", texts(view(done, R.id.ll_bottom)));
        assertFalse(view(done, R.id.layout_fund).isShown());
    }

    /** J27 for a city manager: the city's orders without buttons; the detail opens, its photo is refused (J30). */
    @Test
    public void cityManagerRowsAndDetail() {
        RecyclerView list = tab(openOrders(CITY_MANAGER, R.id.ll_order), 0);
        // A city manager sees orders of other technicians in the city, among them 1025.
        assertTrue(ids(list).containsAll(asList(1001L, 1004L, 1025L)));
        assertTrue(texts(row(list, 1004)).contains("|技师已出发|"));
        // City manager rows hide the action menu, and the detail refuses the sign-in photo to
        // anyone but the technician.
        assertFalse(row(list, 1004).findViewById(R.id.ll_menu).isShown());
        FragmentActivity d = detail(list, 1004);
        assertEquals("技师已出发，正在赶来", text(d, R.id.tv_status_tip));
        tap(view(d, R.id.iv_photo));
        toast("技师才可以签到");
    }

    /** J27 by type: a hotel manager sees the orders of its hotels; a row opens nothing. */
    @Test
    public void hotelManagerRows() {
        RecyclerView list = tab(openOrders(HOTEL_MANAGER, R.id.view_order), 3);
        assertTrue(ids(list).containsAll(asList(1010L, 1022L)));
        tap(row(list, 1010));
        // No activity was started by the tap, so a hotel manager's row opens nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** J34: tag, place and text are required in that order; the review is stored, then edited from the detail. */
    @Test
    public void rateCustomerThenEditFromDetail() {
        FragmentActivity tabs = openOrders(TECH, R.id.view_order);
        tap(row(tab(tabs, 1), 1007).findViewById(R.id.tv_comment_custom));
        FragmentActivity c = next(ISatCommonActivity.class);
        ViewGroup tags = view(c, R.id.flowLayout);
        // The six tag chips load from the server, so the test waits for them before tapping.
        waitFor("tags", () -> tags.getChildCount() == 6);
        assertEquals("提交", text(c, R.id.tv_right));
        tap(view(c, R.id.tv_right));
        toast("请选择标签");
        // Each missing field is refused in turn: tag first, then service place, then text.
        tap(tags.getChildAt(1));
        tap(view(c, R.id.tv_right));
        toast("请选择服务地点");
        tap(view(c, R.id.rb_home));
        tap(view(c, R.id.tv_right));
        toast("请输入评价内容");
        type(c, R.id.et_content, "客户准时在家");
        View stars = view(c, R.id.scoreBar);
        // A touch at half the bar's width, at height 1, sets the score the stored review then
        // holds.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() / 2f, 1, 0));
        tap(view(c, R.id.rb_unwilling));
        tap(view(c, R.id.tv_right));
        toast("操作成功");
        assertTrue(c.isFinishing());
        long id = order(1007).get("tuserCommentId").getAsLong();
        JsonObject review = null;
        for (JsonObject x : server.db.comments) if (x.get("id").getAsLong() == id) review = x;
        // The stored review names the customer 20001 and the technician 10001 with the chosen tag,
        // place, text, score and answers.
        assertEquals("20001|10001|准时守约|住宅|客户准时在家|3|2|1", values(review, "tuserId", "createUserId", "tags", "serviceAddress",
                "description", "score", "scoreClassify", "isWantServiceAgain"));
        // Once reviewed, order 1007 moves to the finished tab.
        waitFor("reviewed order finished", () -> ids(tab(tabs, 3)).contains(1007L));

        FragmentActivity d = detail(tab(tabs, 3), 1007);
        tap(view(d, R.id.tv_comment));
        FragmentActivity edit = next(ISatCommonActivity.class);
        ViewGroup tags2 = view(edit, R.id.flowLayout);
        waitFor("tags", () -> tags2.getChildCount() == 6);
        // Opened from the detail of a reviewed order, the same screen edits the review, and the
        // stored record is updated in place.
        assertEquals("修改评价", text(edit, R.id.tv_right));
        tap(tags2.getChildAt(0));
        tap(view(edit, R.id.rb_hotel));
        type(edit, R.id.et_content, "客户很友好");
        tap(view(edit, R.id.tv_right));
        toast("操作成功");
        assertEquals("热情友好|酒店|客户很友好|0", values(review, "tags", "serviceAddress", "description", "isWantServiceAgain"));
    }

    static List<Long> reviews(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        // The ids come in adapter order, so equality checks also check the list's sort order.
        for (OrderComment c : ((CommentAdapter) list.getAdapter()).getData()) ids.add(c.id);
        return ids;
    }

    /** The tag chips above a review list (its header row). */
    static ViewGroup chips(RecyclerView list) {
        // The chips live in the list's header row, position 0, so the list is scrolled to the top
        // and settled before the row is read.
        list.scrollToPosition(0);
        settle();
        return all(list.findViewHolderForAdapterPosition(0).itemView, LabelsView.class).get(0);
    }

    static void tapChip(RecyclerView list, String chip) {
        // A chip's label includes its count, as in "tag 1", so the caller passes the full label.
        for (TextView t : all(chips(list), TextView.class)) if (chip.equals(t.getText().toString())) tap(t);
    }

    /** J35: a customer's impressions: counts by rating tab, tag chips; a tag filters, tapping it again clears it. */
    @Test
    public void customerImpressionsByTabAndTag() {
        FragmentActivity tabs = openOrders(TECH, R.id.view_order);
        tap(row(tab(tabs, 3), 1008).findViewById(R.id.tv_comment));
        FragmentActivity c = next(ISatCommonActivity.class);
        assertEquals("关于TA的印象列表", text(c, R.id.tv_title));
        // The tab labels carry each rating's count: 2 in all, 1 good, 0 bad.
        waitFor("counts", () -> texts(view(c, R.id.tabs)).equals("全部(2)|好评(1)|差评(0)|"));
        RecyclerView all = page(c, R.id.tabs, 0);
        waitFor("all", () -> reviews(all).size() == 2);
        assertEquals("热情友好 1|准时守约 1|沟通顺畅 1|", texts(chips(all)));
        tapChip(all, "沟通顺畅 1");
        // Tapping a chip filters the list to reviews with that tag, here only review 5002; tapping
        // it again brings back both.
        waitFor("by tag", () -> reviews(all).equals(asList(5002L)));
        tapChip(all, "沟通顺畅 1");
        waitFor("tag cleared", () -> reviews(all).size() == 2);
        RecyclerView good = page(c, R.id.tabs, 1);
        waitFor("good", () -> reviews(good).equals(asList(5001L)));
    }

    /** J35 for a city manager: the city's reviews by rating tab, then a technician's reviews from the technician's page. */
    @Test
    public void cityAndTechnicianReviews() {
        FragmentActivity home = login(CITY_MANAGER);
        click(home, R.id.ll_comment);
        FragmentActivity c = next(ISatCommonActivity.class);
        // The city manager's reviews add a fourth tab for reviews with photos; counts are 9, 6, 1
        // and 3.
        waitFor("city counts", () -> texts(view(c, R.id.tabs)).equals("全部(9)|好评(6)|差评(1)|晒图(3)|"));
        RecyclerView bad = page(c, R.id.tabs, 2);
        waitFor("bad", () -> reviews(bad).equals(asList(5105L)));
        // The bad tab's chips count only the tags of its own reviews.
        assertEquals("迟到 1|", texts(chips(bad)));
        RecyclerView photos = page(c, R.id.tabs, 3);
        waitFor("with photos", () -> reviews(photos).size() == 3);
        c.finish();

        click(home, R.id.ll_jishi);
        FragmentActivity techs = next(ISatCommonActivity.class);
        RecyclerView rv = all(view(techs, R.id.dp_down), RecyclerView.class).get(0);
        waitFor("technicians", () -> rv.getAdapter().getItemCount() >= 4);
        int zhang = 0;
        while (!((UserInfo) ((BaseQuickAdapter) rv.getAdapter()).getData().get(zhang)).id.equals("10001")) zhang++;
        rv.scrollToPosition(zhang);
        settle();
        tap(rv.findViewHolderForAdapterPosition(zhang).itemView);
        FragmentActivity t = next(ISatCommonActivity.class);
        // The technician's page opens that technician's reviews from its right-hand title button.
        tap(view(t, R.id.tv_right));
        FragmentActivity r = next(ISatCommonActivity.class);
        waitFor("technician counts", () -> texts(view(r, R.id.tabs)).equals("全部(5)|好评(3)|差评(1)|晒图(2)|"));
        waitFor("technician reviews", () -> reviews(page(r, R.id.tabs, 0)).size() == 5);
    }

    /** J27 and J35 for a city partner: its technicians' orders in the chosen city, then their reviews. */
    @Test
    public void partnerOrdersAndReviews() {
        FragmentActivity home = login(PARTNER);
        click(home, R.id.ll_order);
        FragmentActivity tabs = next(ISatCommonActivity.class);
        RecyclerView list = tab(tabs, 0);
        // Opening the orders stores the partner's city code in preferences, and the list covers
        // that city's orders.
        assertEquals("440300", PrefsUtil.getString(tabs, "cmCityCode"));
        // The partner's list includes 1025 between 1003 and 1004, in the order the server returns.
        waitFor("partner orders", () -> ids(list).equals(asList(1001L, 1002L, 1003L, 1025L, 1004L, 1005L, 1006L)));
        assertFalse(row(list, ids(list).get(0)).findViewById(R.id.ll_menu).isShown());
        tabs.finish();
        click(home, R.id.ll_comment);
        FragmentActivity c = next(ISatCommonActivity.class);
        // The partner's review counts are 9, 5, 1 and 4, and the all tab lists all nine.
        waitFor("partner counts", () -> texts(view(c, R.id.tabs)).equals("全部(9)|好评(5)|差评(1)|晒图(4)|"));
        waitFor("partner reviews", () -> reviews(page(c, R.id.tabs, 0)).size() == 9);
    }
}
