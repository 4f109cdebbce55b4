/*
 * Covers the feedback screen's two tabs, unanswered questions and pending reports: listing them,
 * opening a detail, contacting the sender by phone or mail, and replying, with each reply checked
 * in the server's stored record. reply is shared by both kinds of detail. It taps reply with the
 * field empty to get the refusal, then types and sends, and returns once the detail is finishing.
 * Another test switches the manager's userType on the server so that requests are refused. This
 * shows that a refused next page can be asked for again and that a refused pull to refresh keeps
 * the rows.
 */
package com.calvanex.tech.citymanager;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.InformAgainstEntity;
import com.calvanex.tech.model.entity.UserQuestionsEntity;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class FeedbackTest extends CmTest {
    /** A blank reply is refused; a reply closes the screen. */
    static void reply(FragmentActivity d, String text) {
        click(d, R.id.btn_replay);
        waitForToast("回复内容不能为空");
        type(d, R.id.et_replay_content, text);
        click(d, R.id.btn_replay);
        waitForToast("回复成功");
        // Callers read the server records right after this returns, so it returns only once the
        // detail is finishing.
        waitFor("closed", d::isFinishing);
    }

    /** J56: unanswered and history lists, a question's detail, contact by phone or mail, reply. */
    @Test
    public void answerFeedback() {
        FragmentActivity tabs = open(home(), R.id.ll_feedback);
        RecyclerView questions = tab(tabs, 0);
        waitFor("unanswered", () -> rows(questions).size() == 2);
        FragmentActivity history = open(tabs, R.id.tv_right);
        waitFor("history", () -> rows(tab(history, 0)).size() == 3 && rows(tab(history, 1)).size() == 3);
        row(questions, 0).performClick();
        FragmentActivity d = next(ISatCommonActivity.class);
        assertEquals("技师迟到了半小时，希望平台加强管理。", text(d, R.id.tv_title2));
        // started first drains any activity started earlier, so this intent is the one the contact
        // tap sends.
        Intent dial = started(() -> click(d, R.id.tv_contact));
        assertEquals("tel:13900000001", dial.getDataString());
        reply(d, "已提醒技师准时到达");
        JsonObject q = server.db.questions.get(0);
        assertEquals(1, q.get("status").getAsInt());
        assertEquals("已提醒技师准时到达", q.get("replyContent").getAsString());
        row(questions, 1).performClick();
        FragmentActivity mail = next(ISatCommonActivity.class);
        Intent chooser = started(() -> click(mail, R.id.tv_contact));
        // The mail contact goes through a chooser, and the send intent with the address is wrapped
        // in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"wang@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** A pull to refresh; Robolectric runs no view animation, so the listener that the pull's end calls is called here. */
    static void pull(RecyclerView rv) throws Exception {
        // Reflection reads SwipeRefreshLayout's private listener field; the list's parent has to
        // be that layout, or the cast fails.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(rv.getParent())).onRefresh();
        settle();
    }

    /** J56: a next page the server refuses comes when asked again; a refused refresh keeps the rows. */
    @Test
    public void refusedPageAskedAgainAndRefusedRefreshKeepsRows() throws Exception {
        // With the two seeded unanswered questions, nine copies with new ids make eleven rows: ten
        // on the first page and one on the second, as the waits expect.
        for (int i = 0; i < 9; i++) {
            JsonObject q = server.db.questions.get(0).deepCopy();
            q.addProperty("id", 9000 + i);
            server.db.questions.add(q);
        }
        FragmentActivity tabs = open(home(), R.id.ll_feedback);
        RecyclerView questions = tab(tabs, 0);
        waitFor("page 1", () -> rows(questions).size() == 10);
        JsonObject cm = server.db.user("30001");
        cm.addProperty("userType", 1); // the server refuses for a while
        scrollEnd(questions);
        waitForToast("当前账号无权进行此操作");
        cm.addProperty("userType", 3);
        row(questions, 0); // away and back: the last row is shown anew
        row(questions, 5);
        scrollEnd(questions);
        waitFor("page 2", () -> rows(questions).size() == 11);
        cm.addProperty("userType", 1);
        // Clearing the toasts means the wait below can only match the refresh's refusal and not
        // the earlier toast with the same text.
        ShadowToast.reset();
        pull(questions);
        waitForToast("当前账号无权进行此操作");
        // The eleven rows from both pages are still there after the refused refresh.
        assertEquals(11, rows(questions).size());
    }

    /** J57: pending reports, a report's detail with its image, contact, reply. */
    @Test
    public void handleReport() {
        FragmentActivity tabs = open(home(), R.id.ll_feedback);
        RecyclerView reports = tab(tabs, 1);
        waitFor("pending reports", () -> rows(reports).size() == 2);
        // The second pending report has id 8101, and it is the row opened below.
        assertEquals(8101L, ((InformAgainstEntity) rows(reports).get(1)).id);
        row(reports, 1).performClick();
        FragmentActivity d = next(ISatCommonActivity.class);
        assertEquals("被举报人：张伟", text(d, R.id.tv_tuser_name));
        GridView images = view(d, R.id.gv_image);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(server.getBaseUrl() + "files/seed/r1.png", images.getAdapter().getItem(0));
        // The contact tap is repeated on each check of the wait until the started intent dials the
        // expected number.
        waitFor("phone", () -> {
            Intent i = started(() -> click(d, R.id.tv_contact));
            return "tel:13900000001".equals(i.getDataString());
        });
        reply(d, "已核实，扣除技师当月奖励");
        JsonObject r = server.db.reports.get(0);
        assertEquals(1, r.get("status").getAsInt());
        assertEquals("已核实，扣除技师当月奖励", r.get("feedback").getAsString());
    }
}
