package com.calvanex.tech.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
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
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.model.database.DatabaseHolder;
import com.calvanex.tech.model.entity.user.UserInfo;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat jobs J36-J39 of a technician, and the rules they rest on. */
public class ChatTest extends AppTest {
    private final Set<Activity> started = new LinkedHashSet<>(), resumed = new LinkedHashSet<>();

    /** The stored user, the IM stand-in and the foreground count are static: they would carry the last test's login, chats and activities. */
    @Before
    public void freshIm() throws Exception {
        DatabaseHolder.getInstance(true).getDb().delete(UserInfo.class);
        ISATApplication.getInstance().setUserInfo(null);
        java.lang.reflect.Field f = TIMManager.class.getDeclaredField("conversations");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(TIMManager.getInstance())).clear();
        f = ForegroundMonitor.class.getDeclaredField("startedCount");
        f.setAccessible(true);
        f.set(ForegroundMonitor.getInstance(), 0);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity a) { started.add(a); }
            public void onActivityStopped(Activity a) { started.remove(a); }
            public void onActivityResumed(Activity a) { resumed.add(a); }
            public void onActivityPaused(Activity a) { resumed.remove(a); }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    // ---- J36-J39, each from the app's start

    /** J36: the home logs the IM in as the user and shows the unread count after the user comes back to it. */
    @Test
    public void homeLogsImInAndShowsUnread() {
        FragmentActivity home = login(TECH);
        waitForIm();
        assertEquals("暂无新消息", text(home, R.id.tv_im_tip));
        receive("20001", "在吗");
        receive("20002", "你好");
        receive("20002", "几点到");
        leaveAndComeBack(home);
        assertEquals("3条未读消息", text(home, R.id.tv_im_tip));
        // The IM session is lost; the next resume logs in again.
        TIMManager.getInstance().logout(null);
        leaveAndComeBack(home);
        waitForIm();
    }

    /** J37: from an order, the chat with its customer: history, text, voice, and the draft kept for the detail's button. */
    @Test
    public void chatWithCustomerFromOrder() {
        FragmentActivity home = login(TECH);
        waitForIm();
        receive("20001", "师傅几点到？");
        FragmentActivity orders = openOrders(home);
        click(contactRow(orders), R.id.tv_contact);
        ChatActivity chat = next(ChatActivity.class);
        waitFor("customer name", () -> text(chat, R.id.tv_title).equals("李女士"));
        assertEquals(Arrays.asList("them: 师傅几点到？"), bubbles(chat));
        type(chat, R.id.et_content, "马上到");
        click(chat, R.id.tv_send);
        assertEquals("", text(chat, R.id.et_content));
        // Press to talk for two seconds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        touch(chat, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(chat, MotionEvent.ACTION_UP);
        settle();
        assertEquals(Arrays.asList("them: 师傅几点到？", "me: 马上到", "me: 2’"), bubbles(chat));
        // An unsent text stays as the draft when the user leaves.
        type(chat, R.id.et_content, "稍等");
        leave(chat);
        assertTrue(contactRow(orders).performClick());
        settle();
        FragmentActivity detail = next(ISatCommonActivity.class);
        settle();
        click(detail, R.id.tv_contact);
        ChatActivity again = next(ChatActivity.class);
        settle();
        assertEquals("稍等", text(again, R.id.et_content));
        assertEquals(3, bubbles(again).size());
    }

    /** J38: the conversation list from the home: names and avatars from the server, last message, time, unread; open and delete. */
    @Test
    public void conversationListFromHome() {
        FragmentActivity home = login(TECH);
        waitForIm();
        receive("20001", "在吗");
        receive("20002", "你好");
        receive("20002", "几点到");
        click(home, R.id.ll_im_message);
        ConversationActivity list = next(ConversationActivity.class);
        waitFor("names", () -> rowOf(list, "李女士") != null && rowOf(list, "王先生") != null);
        View wang = rowOf(list, "王先生");
        assertEquals("几点到", ((TextView) wang.findViewById(R.id.last_message)).getText().toString());
        assertEquals("2", ((TextView) wang.findViewById(R.id.unread_num)).getText().toString());
        assertTrue(!((TextView) wang.findViewById(R.id.message_time)).getText().toString().isEmpty());
        System.out.println("AVATAR " + ((ImageView) wang.findViewById(R.id.avatar)).getDrawable());
        ListView lv = view(list, R.id.list);
        lv.performItemClick(wang, lv.indexOfChild(wang), 0);
        ChatActivity chat = next(ChatActivity.class);
        waitFor("chat", () -> text(chat, R.id.tv_title).equals("王先生"));
        assertEquals(Arrays.asList("them: 你好", "them: 几点到"), bubbles(chat));
        leave(chat);
        leaveAndComeBack(list);
        assertEquals(View.INVISIBLE, rowOf(list, "王先生").findViewById(R.id.unread_num).getVisibility());
        // Delete 王先生's conversation.
        assertTrue(rowOf(list, "王先生").performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        settle();
        assertNull(rowOf(list, "王先生"));
        assertEquals(1, lv.getAdapter().getCount());
    }

    /** J39: a message while the app is in the background is notified; the notification opens the conversation list. */
    @Test
    public void backgroundMessageNotifies() throws Exception {
        login(TECH);
        waitForIm();
        receive("20002", "你好");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        goHome();
        receive("20002", "几点到");
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("几点到", shadowOf(n).getContentText().toString());
        n.contentIntent.send();
        ConversationActivity list = next(ConversationActivity.class);
        waitFor("the conversation", () -> rowOf(list, "王先生") != null);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    // ---- rules the chat jobs rest on

    /** While the IM is not logged in, a chat is refused with a toast and a login is started. */
    @Test
    public void chatRefusedWhileImLogsIn() {
        FragmentActivity home = login(TECH);
        waitForIm();
        FragmentActivity orders = openOrders(home);
        TIMManager.getInstance().logout(null);
        click(contactRow(orders), R.id.tv_contact);
        waitForToast("IM正在登陆中，请稍后再试");
        waitForIm();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A customer with no order of the technician's may not be answered (custom/canChat). */
    @Test
    public void noChatWithoutSharedOrder() {
        FragmentActivity home = login(TECH);
        waitForIm();
        receive("20003", "你好");
        click(home, R.id.ll_im_message);
        ConversationActivity list = next(ConversationActivity.class);
        waitFor("name", () -> rowOf(list, "陈女士") != null);
        ListView lv = view(list, R.id.list);
        lv.performItemClick(rowOf(list, "陈女士"), 0, 0);
        ChatActivity chat = next(ChatActivity.class);
        settle();
        type(chat, R.id.et_content, "您好");
        click(chat, R.id.tv_send);
        waitForToast("暂时不能与对方聊天");
        assertEquals(Arrays.asList("them: 你好"), bubbles(chat));
    }

    // ---- helpers

    static void waitForIm() {
        waitFor("IM login as the user", () -> "10001".equals(TIMManager.getInstance().getLoginUser()));
    }

    /** A text message from a customer, delivered by the IM. */
    static void receive(String from, String text) {
        TIMMessage m = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText(text);
        m.addElement(e);
        TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, from, from, m);
        settle();
    }

    static FragmentActivity openOrders(FragmentActivity home) {
        click(home, R.id.view_order);
        FragmentActivity orders = next(ISatCommonActivity.class);
        settle();
        return orders;
    }

    /** The first order row that shows 联系ta (order 1003 of 李女士). */
    static View contactRow(FragmentActivity orders) {
        ViewPager pages = view(orders, R.id.viewpager);
        for (int p = 0; p < pages.getChildCount(); p++) {
            RecyclerView rv = pages.getChildAt(p).findViewById(R.id.recycler_view);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
            for (int i = 0; i < rv.getChildCount(); i++) {
                View contact = rv.getChildAt(i).findViewById(R.id.tv_contact);
                if (contact.isShown()) return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no order shows 联系ta");
    }

    /** The chat's bubbles, top to bottom, as "me: ..." (with a sending or failed mark) or "them: ...". */
    static List<String> bubbles(ChatActivity chat) {
        ListView list = view(chat, R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            boolean me = row.findViewById(R.id.rightPanel).getVisibility() == View.VISIBLE;
            String status = !me ? "" : row.findViewById(R.id.sending).getVisibility() == View.VISIBLE ? " (sending)"
                    : row.findViewById(R.id.sendError).getVisibility() == View.VISIBLE ? " (failed)" : "";
            out.add((me ? "me: " : "them: ") + texts(row.findViewById(me ? R.id.rightMessage : R.id.leftMessage)) + status);
        }
        return out;
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    static View rowOf(Activity conversations, String name) {
        ListView list = view(conversations, R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) return row;
        }
        return null;
    }

    static void click(View parent, int id) {
        assertTrue(parent.findViewById(id).performClick());
        settle();
    }

    static void touch(Activity chat, int action) {
        long now = SystemClock.uptimeMillis();
        view(chat, R.id.tv_voice).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    /** The user goes back from a screen: it pauses, stops and finishes. */
    static void leave(Activity a) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        a.finish();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        settle();
    }

    /** The user opens another screen over this one and comes back to it. */
    static void leaveAndComeBack(Activity a) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        in.callActivityOnRestart(a);
        in.callActivityOnStart(a);
        in.callActivityOnResume(a);
        settle();
    }

    /** The home button: every screen of the app pauses and stops. */
    void goHome() {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        for (Activity a : new ArrayList<>(resumed)) in.callActivityOnPause(a);
        for (Activity a : new ArrayList<>(started)) in.callActivityOnStop(a);
        settle();
    }
}
