/*
 * Drives a technician's chat jobs through the real screens. It injects IM messages into
 * TIMManager, opens chats from orders or the conversation list, and checks bubbles, toasts, unread
 * counts and notifications. Each test starts from home(), which logs in through AppTest and waits
 * until the IM session is user 10001, and receive() feeds messages and then settles the looper.
 * away() pauses and stops a screen, then either finishes it or restarts and resumes it, so a test
 * can trigger what a screen does on coming back. fresh() resets the shared statics before each
 * test.
 */
package com.calvanex.tech.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvanex.tech.AppTest;
import com.calvanex.tech.R;
import com.calvanex.tech.ui.activity.ChatActivity;
import com.calvanex.tech.ui.activity.ConversationActivity;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.util.ForegroundMonitor;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat jobs J36-J39 of a technician, then the rules they rest on. */
public class ChatTest extends AppTest {
    /** A touch screen; statics that outlive a test: the IM stand-in's chats and the count of started activities. */
    @Before
    public void fresh() throws Exception {
        // Touch mode is set on the instrumentation before any screen is built, so each activity of
        // the test starts in it.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // RECORD_AUDIO is granted on top of AppTest's permissions because talk() holds the voice
        // button and expects a voice bubble.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // TIMManager's conversations map is reached by reflection and emptied, so messages from an
        // earlier test do not count as unread here.
        Field f = TIMManager.class.getDeclaredField("conversations");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(TIMManager.getInstance())).clear();
        // The shared ForegroundMonitor outlives a test, so its count is set back to 0. Otherwise
        // an activity left started earlier would keep it above zero, and the background case of
        // J39 could never be reached.
        f = ForegroundMonitor.class.getDeclaredField("startedCount");
        f.setAccessible(true);
        f.set(ForegroundMonitor.getInstance(), 0);
    }

    /** J36: the home logs the IM in as the user and, when the user comes back to it, shows the unread count. */
    @Test
    public void homeLogsImInAndShowsUnread() {
        FragmentActivity home = home();
        assertEquals("暂无新消息", text(home, R.id.tv_im_tip));
        receive("20001", "在吗");
        receive("20002", "你好", "几点到");
        // Three messages from two senders went in, so after the home is stopped and resumed the
        // tip shows 1 + 2 = 3.
        away(home, true);
        assertEquals("3条未读消息", text(home, R.id.tv_im_tip));
        TIMManager.getInstance().logout(null); // the IM session is lost: the next resume logs in again
        away(home, true);
        // This passes only once the user is logged in as 10001 again, which shows that the second
        // resume started a new login.
        waitForIm();
    }

    /** J37: from an order, the chat with its customer: history, text, voice; the draft is kept for the detail's button. */
    @Test
    public void chatWithCustomerFromOrder() {
        FragmentActivity home = home();
        receive("20001", "师傅几点到？");
        FragmentActivity orders = orders(home);
        // contactRow lays the order lists out first, so the row's contact button exists and can be
        // clicked.
        click(contactRow(orders), R.id.tv_contact);
        ChatActivity chat = next(ChatActivity.class);
        waitFor("customer name", () -> text(chat, R.id.tv_title).equals("李女士"));
        assertEquals(Arrays.asList("them: 师傅几点到？"), bubbles(chat));
        type(chat, R.id.et_content, "马上到");
        click(chat, R.id.tv_send);
        // A 2 s hold yields the third bubble, whose text is 2’ as the expected list below shows.
        talk(chat, 2);
        assertEquals(Arrays.asList("them: 师傅几点到？", "me: 马上到", "me: 2’"), bubbles(chat));
        type(chat, R.id.et_content, "稍等");
        // Leaving with comeBack false finishes the chat, yet the typed draft must survive and
        // appear in the reopened chat's et_content.
        away(chat, false);
        // Clicking the order row itself, not its contact button, opens the order detail, whose own
        // tv_contact leads back to the same chat.
        assertTrue(contactRow(orders).performClick());
        FragmentActivity detail = next(ISatCommonActivity.class);
        settle();
        assertTrue(view(detail, R.id.tv_contact).isShown());
        click(detail, R.id.tv_contact);
        ChatActivity again = next(ChatActivity.class);
        settle();
        assertEquals("稍等", text(again, R.id.et_content));
        // Three bubbles again: the received message and both sent ones are reloaded along with the
        // draft.
        assertEquals(3, bubbles(again).size());
    }

    /** J38: the conversation list from the home: names and avatars from the server, last message, time, unread; open, delete. */
    @Test
    public void conversationListFromHome() {
        FragmentActivity home = home();
        receive("20001", "在吗");
        receive("20002", "你好", "几点到");
        click(home, R.id.ll_im_message);
        ConversationActivity list = next(ConversationActivity.class);
        // Names appear only after the server answers, so both rows are awaited before any row is
        // read.
        waitFor("names", () -> rowOf(list, "李女士") != null && rowOf(list, "王先生") != null);
        View wang = rowOf(list, "王先生");
        assertEquals("几点到", text(wang, R.id.last_message));
        // Only the HH:mm shape of the time is checked, because the messages carry the time of the
        // test run.
        assertTrue(text(wang, R.id.message_time).matches("\\d\\d:\\d\\d"));
        assertEquals("2", text(wang, R.id.unread_num));
        // The wait ends once the avatar's drawable is no longer a GradientDrawable, that is, once
        // the server image has replaced the first one shown.
        waitFor("avatar", () -> !(((ImageView) rowOf(list, "王先生").findViewById(R.id.avatar)).getDrawable() instanceof GradientDrawable));
        ChatActivity chat = tapRow(list, "王先生");
        assertEquals(Arrays.asList("them: 你好", "them: 几点到"), bubbles(chat));
        away(chat, false);
        away(list, true);
        // Reading the chat and then coming back to the list clears that conversation's unread
        // count, so its badge turns INVISIBLE.
        assertEquals(View.INVISIBLE, rowOf(list, "王先生").findViewById(R.id.unread_num).getVisibility());
        // A long press opens a dialog; item 0 deletes the conversation, and the row is gone after
        // settling.
        assertTrue(rowOf(list, "王先生").performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // 删除会话
        settle();
        assertNull(rowOf(list, "王先生"));
        // The observer count is taken just before the destroy, so the check is exactly one fewer
        // whatever else is subscribed.
        int observers = com.calvanex.tech.model.event.MessageEvent.getInstance().countObservers();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(list); // closed: its presenter is let go
        assertEquals(observers - 1, com.calvanex.tech.model.event.MessageEvent.getInstance().countObservers());
    }

    /** J39: a message while the app is in the background is notified; the notification opens the conversation list. */
    @Test
    public void backgroundMessageNotifies() throws Exception {
        home();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        receive("20002", "你好");
        assertEquals(0, shadowOf(nm).getAllNotifications().size()); // in the foreground: none
        // Pausing and stopping every resumed activity drops ForegroundMonitor's count to zero, as
        // the home button would.
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(a); // the home button
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
        }
        receive("20002", "几点到");
        // get(0) is the background message's notification, since the foreground message above
        // posted none.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("几点到", shadowOf(n).getContentText().toString());
        // Sending the content intent must open the conversation list, and the notification is
        // cleared once that list is shown.
        n.contentIntent.send();
        ConversationActivity list = next(ConversationActivity.class);
        waitFor("the conversation", () -> rowOf(list, "王先生") != null);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    // ---- rules the chat jobs rest on

    /** Chat refused while the IM logs in (a login starts); a short voice is not sent; a text after a lost IM session fails. */
    @Test
    public void chatRefusedOrNotSent() {
        FragmentActivity orders = orders(home());
        // With the IM logged out before the tap, the chat is refused with a toast while a new
        // login runs, and no ChatActivity is started.
        TIMManager.getInstance().logout(null);
        click(contactRow(orders), R.id.tv_contact);
        waitForToast("IM正在登陆中，请稍后再试");
        waitForIm();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(contactRow(orders), R.id.tv_contact);
        ChatActivity chat = next(ChatActivity.class);
        // A 0 s hold is too short: a toast and no voice bubble.
        talk(chat, 0);
        waitForToast("说话时间太短");
        // The session is dropped again, so the text sent next stays as a single bubble marked
        // failed.
        TIMManager.getInstance().logout(null);
        type(chat, R.id.et_content, "在的");
        click(chat, R.id.tv_send);
        assertEquals(Arrays.asList("me: 在的 (failed)"), bubbles(chat));
    }

    /** A customer with no order of the technician's cannot be answered (custom/canChat). */
    @Test
    public void noChatWithoutSharedOrder() throws Exception {
        FragmentActivity home = home();
        receive("20003", "你好");
        click(home, R.id.ll_im_message);
        ChatActivity chat = tapRow(next(ConversationActivity.class), "陈女士");
        // canChat is private in ChatActivity; the test waits for it to turn false before typing,
        // so the refusal comes from that answer.
        java.lang.reflect.Field canChat = ChatActivity.class.getDeclaredField("canChat");
        canChat.setAccessible(true);
        waitFor("the custom/canChat answer", () -> !canChat.getBoolean(chat));
        type(chat, R.id.et_content, "您好");
        click(chat, R.id.tv_send);
        waitForToast("暂时不能与对方聊天");
        // The refused text adds no bubble, and only the received message remains.
        assertEquals(Arrays.asList("them: 你好"), bubbles(chat));
    }

    /** History comes 20 messages a page, newest shown; scrolling to the top loads older ones, then says there are no more. */
    @Test
    public void historyPagesOnScrollingUp() {
        FragmentActivity home = home();
        String[] texts = new String[25];
        // Twenty-five messages, 第1条 to 第25条, go in order from one sender.
        for (int i = 0; i < 25; i++) texts[i] = "第" + (i + 1) + "条";
        receive("20001", texts);
        click(home, R.id.ll_im_message);
        ChatActivity chat = tapRow(next(ConversationActivity.class), "李女士");
        ListView lv = view(chat, R.id.list);
        // One page holds the newest 20, so the top bubble is message 25 - 20 + 1 = 6 and the last
        // visible position is 19, with the newest at the bottom.
        assertEquals(Arrays.asList(20, 19, "them: 第6条"), Arrays.asList(bubbles(chat).size(), lv.getLastVisiblePosition(), bubbles(chat).get(0)));
        // Scrolling to position 0 loads the older page, and the 5 messages left bring the list to
        // 25 with the first on top.
        lv.smoothScrollToPosition(0);
        waitFor("older page", () -> bubbles(chat).size() == 25);
        assertEquals("them: 第1条", bubbles(chat).get(0));
        // A second scroll to the top has nothing older to load and shows the toast instead.
        lv.smoothScrollToPosition(0);
        waitForToast("没有更多消息了");
    }

    // ---- helpers

    static FragmentActivity home() {
        FragmentActivity home = login(TECH);
        // The home is returned only after the IM login too, since most chat steps need the
        // session.
        waitForIm();
        return home;
    }

    static void waitForIm() {
        // 10001 is the IM user the app is expected to log in as for the TECH seed user.
        waitFor("IM login as the user", () -> "10001".equals(TIMManager.getInstance().getLoginUser()));
    }

    static FragmentActivity orders(FragmentActivity home) {
        click(home, R.id.view_order);
        FragmentActivity orders = next(ISatCommonActivity.class);
        // settle lets the order pages load before contactRow searches their rows.
        settle();
        return orders;
    }

    /** Messages from a customer, delivered by the IM. */
    static void receive(String from, String... texts) {
        for (String text : texts) {
            // Each text becomes its own single-element message, so n texts arrive as n separate
            // messages from that sender.
            TIMMessage m = new TIMMessage();
            TIMTextElem e = new TIMTextElem();
            e.setText(text);
            m.addElement(e);
            TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, from, from, m);
        }
        // Settling once after the whole batch lets the app process every message before the test
        // reads a screen.
        settle();
    }

    /** The first order row that shows 联系ta (order 1003, 李女士's), its list laid out in full. */
    static View contactRow(FragmentActivity orders) {
        ViewPager pages = view(orders, R.id.viewpager);
        for (int p = 0; p < pages.getChildCount(); p++) {
            RecyclerView rv = pages.getChildAt(p).findViewById(R.id.recycler_view);
            // Measuring 1080 wide and up to 8000 high, then laying out, binds rows beyond one
            // screen, so every row's tv_contact can be checked.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
            for (int i = 0; i < rv.getChildCount(); i++) {
                // isShown is tested rather than visibility, so a button hidden through a parent
                // view does not count.
                if (rv.getChildAt(i).findViewById(R.id.tv_contact).isShown()) return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no order shows 联系ta");
    }

    static View rowOf(Activity conversations, String name) {
        ListView list = view(conversations, R.id.list);
        // Only laid-out children are searched, so a row outside the list's current children reads
        // as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.name))) return list.getChildAt(i);
        }
        return null;
    }

    static ChatActivity tapRow(ConversationActivity list, String name) {
        waitFor(name, () -> rowOf(list, name) != null);
        ListView lv = view(list, R.id.list);
        // The item click goes through the ListView as a tap would, with the row's position taken
        // from getPositionForView.
        lv.performItemClick(rowOf(list, name), lv.getPositionForView(rowOf(list, name)), 0);
        ChatActivity chat = next(ChatActivity.class);
        // The chat counts as open only once its title shows the tapped name.
        waitFor("chat with " + name, () -> text(chat, R.id.tv_title).equals(name));
        return chat;
    }

    /** The chat's bubbles, top to bottom: "them: ..." or "me: ...", marked if sending failed. */
    static List<String> bubbles(ChatActivity chat) {
        ListView list = view(chat, R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no convertView, so bubbles outside the
            // visible area are included too.
            View row = list.getAdapter().getView(i, null, list);
            // A visible rightPanel marks the user's own message; otherwise the left side holds the
            // customer's.
            boolean me = row.findViewById(R.id.rightPanel).getVisibility() == View.VISIBLE;
            out.add((me ? "me: " : "them: ") + texts(row.findViewById(me ? R.id.rightMessage : R.id.leftMessage))
                    + (me && row.findViewById(R.id.sendError).getVisibility() == View.VISIBLE ? " (failed)" : ""));
        }
        return out;
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        // Every TextView under the view is joined depth first, so a bubble made of several text
        // parts reads as one string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void click(View parent, int id) {
        assertTrue(parent.findViewById(id).performClick());
        settle();
    }

    /** Holds 按住说话 for the given seconds. */
    static void talk(Activity chat, int seconds) {
        view(chat, R.id.tv_voice).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The looper clock moves by the seconds plus 300 ms between DOWN and UP, so a 2 s hold
        // spans 2300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 300));
        view(chat, R.id.tv_voice).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
    }

    /** The user leaves a screen: for another one, then comes back to it; or back (it is gone). */
    static void away(Activity a, boolean comeBack) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // finish comes before pause and stop, as on a back press. With comeBack the screen is
        // instead restarted, started and resumed, as on returning from another screen.
        if (!comeBack) a.finish();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        if (comeBack) {
            in.callActivityOnRestart(a);
            in.callActivityOnStart(a);
            in.callActivityOnResume(a);
        }
        settle();
    }
}
