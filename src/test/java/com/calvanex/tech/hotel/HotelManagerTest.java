/*
 * Robolectric tests drive the hotel manager's screens against the test server's seeded data: the
 * home dashboard with its month switch and hotel picker, the home when no hotel is managed, the
 * monthly hotel ranking, the managed hotels with their commission, and the avatar change in the
 * profile. Each test logs in as the hotel manager, taps views, waits for text that depends on the
 * server, and then checks the screen or the records kept in server.db. Tests that change server.db
 * do it under its lock and before login, so the app's first requests already see the change. The
 * jpeg helper writes real image files where the picture pick and crop steps read them.
 */
package com.calvanex.tech.hotel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calvanex.tech.AppTest;
import com.calvanex.tech.R;
import com.calvanex.tech.constant.StoragePaths;
import com.calvanex.tech.ui.account2.ProfileEditFragment;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.base.IncomeFragment;
import com.calvanex.tech.ui.hotel.HotelManagerFragment;
import com.calvanex.tech.ui.hotel.HotelRankFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import static com.calvanex.tech.message.MessageTest.row;
import com.calvanex.tech.message.MessageTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HotelManagerTest extends AppTest {
    /** J59: the first hotel with its counts and this month's orders, other months, the picker (closed by a tap beside it), the wallet. */
    @Test
    public void dashboardShowsHotelCountsAndMonths() {
        FragmentActivity home = login(HOTEL_MANAGER);
        // All three values are in one condition, so the wait ends only once the first hotel's name
        // and both of its counts are on screen together; the single assertions after it then read
        // settled values.
        waitFor("first hotel", () -> "悦来酒店(南山店)".equals(text(home, R.id.tv_hotel_name))
                && "3".equals(text(home, R.id.tv_total_number)) && "共计：1单".equals(text(home, R.id.tv_total_order_num)));
        assertEquals("1", text(home, R.id.tv_today_number));
        assertEquals("1", text(home, R.id.tv_month_number));
        // The rank is matched against any digit from 1 to 3 rather than one fixed place, so the
        // test does not depend on how the three seeded hotels tie or order this month.
        assertTrue(text(home, R.id.tv_rank_month).matches("本月排名[1-3]"));
        assertEquals("￥0.00", text(home, R.id.tv_total_money));
        Calendar c = Calendar.getInstance();
        // The expected label is built from the device clock in the same year and month pattern, so
        // the check holds in whatever month the test runs.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(c.getTime()), text(home, R.id.tv_current_month));
        click(home, R.id.tv_last_month);
        // The money total is read only after this wait, once the previous month's order total of 2
        // has replaced this month's 1.
        waitFor("last month", () -> "共计：2单".equals(text(home, R.id.tv_total_order_num)));
        assertEquals("￥30.00", text(home, R.id.tv_total_money));
        // Calendar moves the expected label back one month and carries the year, so running in
        // January expects December of the year before.
        c.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(c.getTime()), text(home, R.id.tv_current_month));
        click(home, R.id.tv_next_month);
        waitFor("this month", () -> "共计：1单".equals(text(home, R.id.tv_total_order_num)));

        // picker is the overlay that lists the hotels; names holds one child per managed hotel,
        // two in the seed.
        View picker = view(home, R.id.hotelTab);
        LinearLayout names = view(home, R.id.ll_hotel);
        click(home, R.id.tv_hotel_name);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(2, names.getChildCount());
        // Settling lets the overlay lay out first, so the right edge and height of names used as
        // the touch point below are real numbers and not zero.
        settle();
        long t = SystemClock.uptimeMillis();
        // A down event 10 pixels right of the names list, at half its height, falls inside the
        // overlay but outside the list; the overlay is expected to close on it.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, names.getRight() + 10, names.getHeight() / 2f, 0));
        assertEquals(View.GONE, picker.getVisibility());
        click(home, R.id.tv_hotel_name);
        // performClick returns true only when a click listener ran, so this also proves that the
        // second row reacts to a tap.
        assertTrue(names.getChildAt(1).performClick());
        assertEquals(View.GONE, picker.getVisibility());
        // The count is checked together with the name, so the wait ends only when the second
        // hotel's figures have loaded, not just its name.
        waitFor("second hotel", () -> "海景酒店(福田店)".equals(text(home, R.id.tv_hotel_name)) && "1".equals(text(home, R.id.tv_total_number)));

        click(home, R.id.tv_account);
        assertTrue(fragment(next(ISatCommonActivity.class)) instanceof IncomeFragment);
    }

    /** J59 without a hotel: the home stays empty, the picker does not open, the ranking asks for a hotel first. */
    @Test
    public void managerWithoutHotels() {
        synchronized (server.db) {
            // An empty managerId on every hotel leaves the manager with no hotel before the app's
            // first request.
            for (JsonObject h : server.db.hotels) h.addProperty("managerId", "");
        }
        FragmentActivity home = login(HOTEL_MANAGER);
        assertEquals(View.VISIBLE, view(home, R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, view(home, R.id.scrollView).getVisibility());
        click(home, R.id.tv_hotel_name);
        assertEquals(View.GONE, view(home, R.id.hotelTab).getVisibility());
        // The layout keeps this row hidden until a hotel is shown; the tap still reaches the code's check.
        click(home, R.id.tv_rank_month);
        waitForToast("请先选择酒店");
    }

    /** J60: the top three, the rest, and the own hotel's rank and orders in the header. */
    @Test
    public void rankingShowsTopThreeRestAndOwnHotel() {
        synchronized (server.db) {
            // deepCopy leaves the seeded hotel unchanged; the copy gets its own id and name and
            // has no orders, so the ranking is expected to place it fourth with 0 orders.
            JsonObject h = server.db.hotels.get(2).deepCopy();
            h.addProperty("id", 5);
            h.addProperty("name", "新开酒店");
            server.db.hotels.add(h);
        }
        FragmentActivity home = login(HOTEL_MANAGER);
        waitFor("rank", () -> text(home, R.id.tv_rank_month).matches("本月排名[1-3]"));
        // substring(4) drops the four-character label before the digit, keeping only the rank, for
        // example "2", which the ranking header must repeat.
        String rank = text(home, R.id.tv_rank_month).substring(4);
        click(home, R.id.tv_rank_month);
        FragmentActivity screen = next(ISatCommonActivity.class);
        assertTrue(fragment(screen) instanceof HotelRankFragment);
        RecyclerView top = view(screen, R.id.recycler_hot), rest = view(screen, R.id.recycler_hotel);
        // getData counts only the data items, while BaseQuickAdapter's getItemCount can also count
        // header, footer and loading views.
        waitFor("ranking", () -> ((BaseQuickAdapter<?, ?>) top.getAdapter()).getData().size() == 3);
        Set<String> names = new HashSet<>();
        // Rank numbers are asserted in row order, but names go into a set, because which hotel
        // holds which of the three places is not fixed.
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 1), MessageTest.text(row(top, i), R.id.tv_rank));
            names.add(MessageTest.text(row(top, i), R.id.tv_hotel_name));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("悦来酒店(南山店)", "海景酒店(福田店)", "华庭酒店")), names);
        assertEquals(View.VISIBLE, rest.getVisibility());
        // Four hotels with three in the top list leave exactly one row for the rest, numbered with
        // its rank and a trailing mark.
        assertEquals(1, rest.getAdapter().getItemCount());
        assertEquals("4、", MessageTest.text(row(rest, 0), R.id.tv_rank));
        assertEquals("新开酒店", MessageTest.text(row(rest, 0), R.id.tv_hotel_name));
        assertEquals("接0单", MessageTest.text(row(rest, 0), R.id.tv_order_num));
        // The header names the manager's first hotel with its 1 order and the same rank the home
        // showed.
        assertEquals("悦来酒店(南山店)", text(screen, R.id.tv_hotel_name));
        assertEquals("接1单", text(screen, R.id.tv_order_num));
        assertEquals("本月排名第" + rank + "名", text(screen, R.id.tv_hotel_rank));
    }

    /** J61: the hotels row of the profile lists the managed hotels with their commission per order. */
    @Test
    public void managedHotelsShowCommission() {
        click(login(HOTEL_MANAGER), R.id.img_user);
        FragmentActivity profile = next(ISatCommonActivity.class);
        // The hotels row of the profile opens a second common screen, which must host
        // HotelManagerFragment.
        click(profile, R.id.rl_manager);
        FragmentActivity hotels = next(ISatCommonActivity.class);
        assertTrue(fragment(hotels) instanceof HotelManagerFragment);
        RecyclerView list = view(hotels, R.id.recycler_view);
        waitFor("hotels", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("悦来酒店(南山店)", MessageTest.text(row(list, 0), R.id.tv_hotel_name));
        assertEquals("每单提成15元", MessageTest.text(row(list, 0), R.id.tv_price));
        assertEquals("海景酒店(福田店)", MessageTest.text(row(list, 1), R.id.tv_hotel_name));
        assertEquals("每单提成12元", MessageTest.text(row(list, 1), R.id.tv_price));
    }

    /** J62: the profile names the user's city; a picture from the gallery, cropped, is uploaded, and saving stores it as the avatar. */
    @Test
    public void newAvatarIsUploadedAndSaved() throws Exception {
        click(login(HOTEL_MANAGER), R.id.img_user);
        FragmentActivity profile = next(ISatCommonActivity.class);
        assertTrue(fragment(profile) instanceof ProfileEditFragment);
        assertEquals("吴经理", text(profile, R.id.tv_name));
        assertEquals(HOTEL_MANAGER, text(profile, R.id.tv_phone));
        // Only the city is waited for; name and phone are asserted at once as the profile opens.
        waitFor("city named", () -> "深圳市".equals(text(profile, R.id.tv_city)));
        click(profile, R.id.rl_user_logo);
        Dialog menu = ShadowDialog.getLatestDialog();
        // The second menu entry is the one this test expects to start the picture pick.
        assertTrue(menu.findViewById(R.id.tv_menu2).performClick());
        // The gallery and the crop screen are platform activities: their results come back as Android delivers them.
        File picked = jpeg(new File(StoragePaths.cacheDir, "picked.jpg"));
        // The pick result carries the written file's URI as its data, as a picture pick returns
        // it.
        answer(profile, new Intent().setData(Uri.fromFile(picked)));
        // The crop step's output is written beforehand at the path the profile reads once the crop
        // result comes back.
        jpeg(new File(StoragePaths.imageDir + "temp.jpg"));
        // The keys known before the crop result let the test find the upload as the one new key in
        // server.db.files.
        Set<String> keys = new HashSet<>(server.db.files.keySet());
        // The crop result comes back with no data; the image is read from the file written above.
        answer(profile, null);
        waitFor("upload", () -> server.db.files.size() > keys.size());
        String key = server.db.files.keySet().stream().filter(k -> !keys.contains(k)).findFirst().get();
        click(profile, R.id.tv_right);
        waitForToast("修改成功");
        // Saving must store the full download address of the uploaded file, server base URL plus
        // "files/" plus its key, in the user's visible record.
        assertEquals(server.getBaseUrl() + "files/" + key,
                server.db.user("40001").getAsJsonObject("visible").get("avator").getAsString());
    }

    /**
     * Creates the parent folders, writes a blank 300 by 300 bitmap as JPEG at quality 90, and
     * returns the same file so a call can be used inline; try-with-resources closes the stream
     * before the file is returned, so the image is complete on disk.
     */
    static File jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
