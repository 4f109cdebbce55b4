/*
 * Tests the city manager's refund requests: the pending and handled tabs, and agreeing to a full
 * or partial refund or rejecting with a reason, both from the list rows and from the order detail.
 * Each outcome is read back from the server's stored order. The helpers check an order's
 * refundsStatus and refundMoney, and they drive the rejection dialog through its refusal of an
 * empty reason. Some tests hold the server data's lock so that requests wait, or switch the
 * manager's userType so that the server refuses. This checks the screens when answers arrive late
 * or are refused.
 */
package com.calvanex.tech.citymanager;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.OrderInfo;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.widget.InputDialog;
import com.calvanex.tech.ui.widget.RefundsAgreeDialog;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

public class RefundsTest extends CmTest {
    /**
     * Reads the id of the order at the given position in the list adapter's data.
     */
    static long id(RecyclerView rv, int row) {
        return ((OrderInfo) rows(rv).get(row)).id;
    }

    static void assertRefund(long order, int refundsStatus, String money) {
        JsonObject o = server.db.order(order);
        assertEquals(refundsStatus, o.get("refundsStatus").getAsInt());
        // compareTo is used so that 50 and 50.00 count as equal, which BigDecimal.equals would
        // reject because of the different scale.
        assertEquals(0, new BigDecimal(money).compareTo(o.get("refundMoney").getAsBigDecimal()));
    }

    static void reject(InputDialog d) {
        // The first tap has an empty reason and must bring the refusal toast; only then is a
        // reason filled in and sent.
        d.findViewById(R.id.tv_yes).performClick();
        waitForToast("请填写不同意退款的理由");
        ((EditText) d.findViewById(R.id.et_desp)).setText("客户已到店消费");
        d.findViewById(R.id.tv_yes).performClick();
    }

    /** J55: the two tabs; a partial refund (empty or too large refused) and a rejection (no reason refused) from the list. */
    @Test
    public void refundsHandledInTheList() {
        FragmentActivity tabs = open(home(), R.id.ll_refund);
        RecyclerView pending = tab(tabs, 0), done = tab(tabs, 1);
        waitFor("both tabs", () -> rows(pending).size() == 2 && rows(done).size() == 2);
        assertEquals(1024L, id(pending, 0));
        // The two handled orders are checked by the sum of their ids, so their order in the list
        // does not matter.
        assertEquals(1016L + 1017L, id(done, 0) + id(done, 1));
        row(pending, 0).findViewById(R.id.tv_accept).performClick();
        RefundsAgreeDialog agree = dialog(RefundsAgreeDialog.class);
        // rb_section chooses the partial refund, which needs an amount to be typed.
        agree.findViewById(R.id.rb_section).performClick();
        View confirm = agree.findViewById(R.id.btn_confirm_refunds);
        confirm.performClick();
        waitForToast("部分退款金额不能为空");
        ((EditText) agree.findViewById(R.id.et_refunds_money)).setText("198.01");
        confirm.performClick();
        waitForToast("退款金额不能大于订单金额");
        ((EditText) agree.findViewById(R.id.et_refunds_money)).setText("50");
        confirm.performClick();
        waitForToast("处理成功！");
        waitFor("reloaded", () -> rows(pending).size() == 1);
        // After the partial refund, order 1024 has status 8 with 50 refunded. The row left is
        // order 1015, which the rejection below moves to status 10 with nothing refunded.
        assertRefund(1024, 8, "50");
        row(pending, 0).findViewById(R.id.tv_reject).performClick();
        reject(dialog(InputDialog.class));
        waitFor("reloaded", () -> rows(pending).isEmpty());
        assertRefund(1015, 10, "0");
        assertEquals("客户已到店消费", server.db.order(1015).get("_refundReply").getAsString());
    }

    /** J55: from the order detail (one pair of buttons): a full refund, then a rejection; each closes the detail and reloads the list. */
    @Test
    public void refundsHandledInTheOrderDetail() {
        FragmentActivity tabs = open(home(), R.id.ll_refund);
        RecyclerView pending = tab(tabs, 0);
        waitFor("requests", () -> rows(pending).size() == 2);
        FragmentActivity d;
        synchronized (server.db) { // a slow server: agree is tapped before the detail has come
            row(pending, 1).performClick();
            d = next(ISatCommonActivity.class);
            click(d, R.id.tv_refund_agree);
        }
        waitFor("detail", () -> view(d, R.id.layout_fund).getVisibility() == View.VISIBLE);
        int buttons = 0;
        // Counts the agree buttons shown anywhere in the window; exactly one must be visible.
        for (View v : all(d.getWindow().getDecorView(), View.class)) if (v.getId() == R.id.tv_refund_agree && v.isShown()) buttons++;
        assertEquals(1, buttons);
        dialog(RefundsAgreeDialog.class).findViewById(R.id.btn_confirm_refunds).performClick();
        waitFor("closed", d::isFinishing);
        waitFor("reloaded", () -> rows(pending).size() == 1);
        // The full refund gives order 1015 all 198 back with refund status 8, and the order's own
        // status becomes 9.
        assertRefund(1015, 8, "198");
        assertEquals(9, server.db.order(1015).get("status").getAsInt());
        row(pending, 0).performClick();
        FragmentActivity d2 = next(ISatCommonActivity.class);
        waitFor("detail", () -> view(d2, R.id.layout_fund).getVisibility() == View.VISIBLE);
        click(d2, R.id.tv_refund_reject);
        reject(dialog(InputDialog.class));
        waitFor("closed", d2::isFinishing);
        waitFor("reloaded", () -> rows(pending).isEmpty());
        assertRefund(1024, 10, "0");
    }

    /** J55: a next page the server refuses comes when asked again, not skipped; a refusal of the server (the request was handled meanwhile) is shown, also after a second page was loaded. */
    @Test
    public void refundErrorShownAfterLoadMore() throws Exception {
        // With the two seeded requests, ten copies of order 1015 make twelve pending rows: ten on
        // page one and two on page two.
        for (int i = 0; i < 10; i++) {
            JsonObject o = server.db.order(1015).deepCopy();
            o.addProperty("id", 2000 + i);
            server.db.orders.add(o);
        }
        FragmentActivity tabs = open(home(), R.id.ll_refund);
        RecyclerView pending = tab(tabs, 0);
        waitFor("page 1", () -> rows(pending).size() == 10);
        JsonObject cm = server.db.user("30001");
        cm.addProperty("userType", 1); // the server refuses for a while
        scrollEnd(pending);
        // No toast is expected here; the wait reads the adapter's mLoading field until the refused
        // load has ended.
        waitFor("refused", () -> !(Boolean) field(pending.getAdapter(), "mLoading"));
        cm.addProperty("userType", 3);
        row(pending, 0); // away and back: the last row is shown anew
        row(pending, 5);
        scrollEnd(pending);
        waitFor("page 2", () -> rows(pending).size() == 12);
        row(pending, 11).findViewById(R.id.tv_accept).performClick();
        RefundsAgreeDialog agree = dialog(RefundsAgreeDialog.class);
        // The order is marked refunded on the server after the dialog opened, so the confirm
        // reaches a request that is no longer pending, and the server's refusal must still appear
        // as a toast.
        server.db.order(id(pending, 11)).addProperty("refundsStatus", 8);
        agree.findViewById(R.id.btn_confirm_refunds).performClick();
        waitForToast("该订单没有待处理的退款申请");
    }
}
