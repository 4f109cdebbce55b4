/*
 * Robolectric tests of the message centre: the home badge, the five categories with their unread
 * badges, paged announcements that reload on resume, and the detail page that marks a message
 * read, for a technician and for a hotel manager. Tests change the seeded messages in server.db
 * under its lock, drive the UI, and wait for list data to reach expected sizes. The static helpers
 * open the categories from a home, find a seeded message, count list data, and return a row
 * scrolled into view; row and text are public and are also used by the hotel tests. nextController
 * builds the next started screen itself so a test can pause and resume it.
 */
package com.calvanex.tech.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvanex.tech.AppTest;
import com.calvanex.tech.R;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.base.MessageCategoryFragment;
import com.calvanex.tech.ui.base.MessageDetailFragment;
import com.calvanex.tech.ui.base.MessageListFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTest {
    /** J47: the technician's home badge is the unread total; each category shows its unread badge; a tap opens its list. */
    @Test
    public void categoriesShowUnreadAndOpenTheirList() throws Exception {
        FragmentActivity home = login(TECH);
        // 5 is the sum of the technician's unread seeded messages over all categories, shown on
        // the home's message icon.
        waitFor("home badge", () -> "5".equals(badge(view(home, R.id.img_message))));
        FragmentActivity categories = openCategories(home);
        View system = row(categories, 0);
        assertEquals("系统消息", text(system, R.id.tv_title));
        assertEquals("账户安全提醒", text(system, R.id.tv_content));
        // The badge hangs on the content line; while the category has unread messages, its arrow
        // is kept invisible.
        assertEquals("1", badge(system.findViewById(R.id.tv_content)));
        assertEquals(View.INVISIBLE, system.findViewById(R.id.img_arrow).getVisibility());
        assertEquals("订单消息", text(row(categories, 4), R.id.tv_title));
        system.performClick();
        FragmentActivity list = next(ISatCommonActivity.class);
        assertTrue(fragment(list) instanceof MessageListFragment);
        // The system category of the technician holds two messages, listed in the order asserted
        // below.
        waitFor("system messages", () -> items(list) == 2);
        assertEquals("账户安全提醒", text(row(list, 0), R.id.tv_title));
        assertEquals("认证审核通过", text(row(list, 1), R.id.tv_title));
    }

    /** J48: announcements come in pages of ten, the next page when the list is scrolled to its end (again after a failure), and from page 1 again on resume, scrollable meanwhile. */
    @Test
    public void announcementsPageAndReloadOnResume() {
        JsonObject old = find("10001", "节假日服务安排");
        synchronized (server.db) {
            // Eleven copies of an announcement get ids 990001 to 990011 and are each i hours older
            // than the original (3600000 ms per hour), so copy 11 is the oldest; with the two
            // seeded announcements that makes 13, ten on page 1 and three on page 2.
            for (int i = 1; i <= 11; i++) {
                JsonObject m = old.deepCopy();
                m.addProperty("id", 990000 + i);
                m.addProperty("title", "旧公告" + i);
                m.addProperty("timeCreate", old.get("timeCreate").getAsLong() - i * 3600000L);
                server.db.messages.add(m);
            }
        }
        FragmentActivity categories = openCategories(login(TECH));
        row(categories, 1).performClick();
        // The screen is built through its controller because this test later pauses and resumes
        // it.
        ActivityController<ISatCommonActivity> screen = nextController();
        ISatCommonActivity list = screen.get();
        waitFor("page 1", () -> items(list) == 10);
        assertEquals("平台公告", text(view(list, R.id.title), R.id.tv_title));
        assertEquals("平台服务规范升级公告", text(row(list, 0), R.id.tv_title));
        JsonObject bad = old.deepCopy();
        // The copy is added after page 1 has loaded, so only the request for page 2 meets the
        // invalid busiType and fails with the server's check.
        bad.addProperty("busiType", "x");
        synchronized (server.db) {
            server.db.messages.add(bad);
        }
        // Asking for row 9 scrolls to the end of the ten loaded rows, which is what requests the
        // next page.
        row(list, 9);
        waitForToast("参数格式错误：busiType");
        synchronized (server.db) {
            // Without the invalid record the next page request can succeed.
            server.db.messages.remove(bad);
        }
        ((RecyclerView) view(list, R.id.recycler_view)).scrollBy(0, -2000);
        row(list, 9);
        waitFor("page 2", () -> items(list) == 13);
        // 10 plus 3 rows gives 13; the oldest copy sorts last, at index 12.
        assertEquals("旧公告11", text(row(list, 12), R.id.tv_title));

        JsonObject fresh = old.deepCopy();
        fresh.addProperty("id", 990100);
        fresh.addProperty("title", "新公告");
        // A creation time of now puts the new announcement ahead of all others when the list
        // reloads.
        fresh.addProperty("timeCreate", System.currentTimeMillis());
        synchronized (server.db) {
            server.db.messages.add(fresh);
        }
        // Pausing and resuming runs the screen's resume path, which must load page 1 again.
        screen.pause().resume();
        ((RecyclerView) view(list, R.id.recycler_view)).scrollBy(0, -300);
        // The list falls back to ten rows, dropping page 2, with the new announcement first.
        waitFor("reloaded page 1", () -> items(list) == 10 && "新公告".equals(text(row(list, 0), R.id.tv_title)));
    }

    /** J49: a message shows its title, date and HTML body and is marked read, so its category no longer counts it. */
    @Test
    public void openingMessageShowsItAndMarksItRead() throws Exception {
        FragmentActivity home = login(TECH);
        row(openCategories(home), 0).performClick();
        FragmentActivity list = next(ISatCommonActivity.class);
        waitFor("system messages", () -> items(list) == 2);
        row(list, 0).performClick();
        FragmentActivity detail = next(ISatCommonActivity.class);
        assertTrue(fragment(detail) instanceof MessageDetailFragment);
        // find returns the record kept in server.db itself, so the read state set by the server is
        // visible through m below.
        JsonObject m = find("10001", "账户安全提醒");
        assertEquals("账户安全提醒", text(detail, R.id.tv_title_name));
        // The detail shows the creation time as a year-month-day date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(m.get("timeCreate").getAsLong())), text(detail, R.id.tv_date));
        WebView body = view(detail, R.id.tv_content);
        // The WebView's content is read back from the last loadDataWithBaseURL call; the page must
        // contain the message's stored HTML body.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains(m.get("content").getAsString()));
        // Opening the detail must have set state 1 and a readTime on the server's record.
        waitFor("marked read", () -> m.get("state").getAsInt() == 1 && m.has("readTime"));

        FragmentActivity categories = openCategories(home);
        View system = row(categories, 0);
        // Once the only unread system message is read, its category shows no badge and its arrow
        // instead.
        assertNull(badge(system.findViewById(R.id.tv_content)));
        assertEquals(View.VISIBLE, system.findViewById(R.id.img_arrow).getVisibility());
    }

    /** J47 from the hotel home: its badge counts unread system messages only; a category without unread shows its arrow. */
    @Test
    public void hotelHomeBadgeCountsSystemMessages() throws Exception {
        FragmentActivity home = login(HOTEL_MANAGER);
        // For a hotel manager the home badge is 1, the unread system message only.
        waitFor("home badge", () -> "1".equals(badge(view(home, R.id.img_message))));
        FragmentActivity categories = openCategories(home);
        View tips = row(categories, 2);
        assertEquals("打赏消息", text(tips, R.id.tv_title));
        assertNull(badge(tips.findViewById(R.id.tv_content)));
        assertEquals(View.VISIBLE, tips.findViewById(R.id.img_arrow).getVisibility());
        // The second category still has one unread message, so it keeps its badge.
        assertEquals("1", badge(row(categories, 1).findViewById(R.id.tv_content)));
    }

    /**
     * Taps the home's message icon, checks that MessageCategoryFragment was opened, and waits
     * until all five categories are listed before returning the screen.
     */
    static FragmentActivity openCategories(FragmentActivity home) {
        click(home, R.id.img_message);
        FragmentActivity categories = next(ISatCommonActivity.class);
        assertTrue(fragment(categories) instanceof MessageCategoryFragment);
        waitFor("categories", () -> items(categories) == 5);
        return categories;
    }

    /**
     * A linear search of the seeded messages by owner and title; the first match is returned, and
     * a missing message fails the test with an AssertionError.
     */
    static JsonObject find(String userId, String title) {
        for (JsonObject m : server.db.messages)
            if (m.get("userId").getAsString().equals(userId) && m.get("title").getAsString().equals(title)) return m;
        throw new AssertionError("no message " + title);
    }

    /**
     * Counts the adapter's data items of the screen's recycler_view, leaving out any header or
     * footer views BaseQuickAdapter may add.
     */
    static int items(Activity a) {
        RecyclerView rv = view(a, R.id.recycler_view);
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    static View row(Activity a, int pos) {
        return row((RecyclerView) view(a, R.id.recycler_view), pos);
    }

    /** The row at pos, scrolled into view as a user would. */
    public static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        // findViewHolderForAdapterPosition returns null for a position with no bound view, so the
        // list is scrolled and settled before the lookup.
        settle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    public static String text(View row, int id) {
        // The view with that id must be a TextView, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Like next(), but keeps the controller so that the screen can be paused and resumed. */
    public static ActivityController<ISatCommonActivity> nextController() {
        // The one-element array lets the lambda keep the intent it read; getNextStartedActivity
        // removes the intent it returns, so the value from the call that succeeded has to be kept.
        Intent[] started = new Intent[1];
        waitFor("a started screen", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // setup() takes the new screen through create, start and resume, and the controller
        // returned can then drive pause and resume.
        return Robolectric.buildActivity(ISatCommonActivity.class, started[0]).setup();
    }
}
