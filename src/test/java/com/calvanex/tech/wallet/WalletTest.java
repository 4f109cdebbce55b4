package com.calvanex.tech.wallet;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calvanex.tech.AppTest;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.WithdrawRecord;
import com.calvanex.tech.ui.account3.AlipayBindFragment;
import com.calvanex.tech.ui.account3.SmsVerifyFragment;
import com.calvanex.tech.ui.account3.WithdrawPwdSetFragment;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.base.IncomeFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Wallet jobs J40-J46 of a technician and a hotel manager, and the rules they rest on. */
public class WalletTest extends AppTest {
    static final String MONTH = "yyyy-MM";

    /** Logs in and opens the wallet from the home's account entry. */
    static FragmentActivity wallet(String phone) {
        FragmentActivity home = login(phone);
        click(home, phone.equals(HOTEL_MANAGER) ? R.id.tv_account : R.id.ll_account);
        return next(ISatCommonActivity.class);
    }

    /** Logs in and opens 立即提现 from the wallet. */
    static FragmentActivity withdraw(String phone) {
        click(wallet(phone), R.id.tv_right);
        return next(ISatCommonActivity.class);
    }

    /** Taps the digits on the open password keypad. */
    static void keypad(FragmentActivity a, String digits) {
        View keys = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PasswordKeypad")).getDialog().getWindow().getDecorView();
        for (char c : digits.toCharArray()) tap(keys, String.valueOf(c));
    }

    /** Adds n copies of the technician's first income row, dated now (the wallet then has three pages). */
    static void addIncomes(int n) {
        for (int i = 0; i < n; i++) {
            JsonObject x = server.db.incomes.get(0).deepCopy();
            x.addProperty("id", 70000 + i);
            x.addProperty("recordedTime", System.currentTimeMillis() - i);
            server.db.incomes.add(x);
        }
    }

    /** The user's income rows of the month and of the type (0 all, 100 the types other than 1, 2 and 4). */
    static List<JsonObject> incomes(String userId, String month, int type) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject x : server.db.incomes) {
            int t = x.get("type").getAsInt();
            if (x.get("userId").getAsString().equals(userId) && new SimpleDateFormat(MONTH).format(new Date(x.get("recordedTime").getAsLong())).equals(month)
                    && (type == 0 || type == t || type == 100 && t != 1 && t != 2 && t != 4)) r.add(x);
        }
        return r;
    }

    /** Scrolls the list to its end until no more pages come; returns the rows. */
    static List<?> rows(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        int n = -1;
        while (n != list.getAdapter().getItemCount()) {
            n = list.getAdapter().getItemCount();
            list.scrollToPosition(n - 1);
            settle();
        }
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** Picks a year and month on the open month dialog and confirms. */
    static void pickMonth(Calendar month) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        for (View v : all(d.getWindow().getDecorView(), View.class)) if (v instanceof NumberPicker) pickers.add((NumberPicker) v);
        pickers.get(0).setValue(month.get(Calendar.YEAR));
        pickers.get(1).setValue(month.get(Calendar.MONTH) + 1);
        tap(d.getWindow().getDecorView(), "确定");
    }

    /** Taps the view showing the text (a dialog button or a keypad key). */
    static void tap(View root, String text) {
        for (View v : all(root, View.class))
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                assertTrue(v.performClick());
                settle();
                return;
            }
        throw new AssertionError("no view " + text);
    }

    /** J40: balance and history from the user, this month's rows over three pages, then last month's. */
    @Test
    public void walletShowsBalanceMonthsAndPages() {
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        addIncomes(22);
        server.db.incomes.get(server.db.incomes.size() - 22).remove("money"); // the newest row has no amount
        FragmentActivity w = wallet(TECH);
        assertTrue(fragment(w) instanceof IncomeFragment);
        JsonObject money = server.db.user("10001").getAsJsonObject("money");
        assertEquals(money.get("tIncomeAmount").getAsBigDecimal().stripTrailingZeros().toPlainString() + "元", text(w, R.id.tv_money));
        assertEquals("历史收入：" + money.get("tIncomeHistoryAmount").getAsBigDecimal().stripTrailingZeros().toPlainString(), text(w, R.id.tv_total_money));
        assertEquals("本月", text(w, R.id.tv_month));
        assertEquals(incomes("10001", new SimpleDateFormat(MONTH).format(new Date()), 0).size(), rows(fragment(w).getView()).size());
        RecyclerView list = view(w, R.id.recycler_view);
        list.scrollToPosition(0);
        settle();
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_price)).getText().toString());
        click(w, R.id.tv_month);
        pickMonth(last);
        assertEquals(new SimpleDateFormat(MONTH).format(last.getTime()), text(w, R.id.tv_month));
        assertEquals(incomes("10001", text(w, R.id.tv_month), 0).size(), rows(fragment(w).getView()).size());
    }

    /** J41: the month's pie by type and each tab's rows; a picked month reloads both; a row tap stays on the screen. */
    @Test
    public void incomeStatisticsByTypeAndMonth() {
        FragmentActivity w = wallet(TECH);
        click(w, R.id.tv_detail);
        FragmentActivity stat = next(ISatCommonActivity.class);
        String month = new SimpleDateFormat(MONTH).format(new Date());
        assertPie(stat, month);
        String[] labels = {"收入", "加钟", "打赏", "其他"};
        int[] types = {1, 2, 4, 100};
        List<Fragment> tabs = fragment(stat).getChildFragmentManager().getFragments();
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((TabLayout) view(stat, R.id.tabs)).getTabAt(i).getText());
            assertEquals(labels[i], incomes("10001", month, types[i]).size(), rows(tabs.get(i).getView()).size());
        }
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        month = new SimpleDateFormat(MONTH).format(last.getTime());
        click(stat, R.id.iv_right);
        pickMonth(last);
        assertPie(stat, month);
        View other = tabs.get(3).getView();
        assertEquals(incomes("10001", month, 100).size(), rows(other).size());
        RecyclerView list = other.findViewById(R.id.recycler_view);
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.performClick());
        settle();
        assertNull(shadowOf(stat).getNextStartedActivity());
    }

    /** The pie's slices: the month's sums of types 1 收入, 4 打赏, 2 加钟 and of the others 其他. */
    static void assertPie(FragmentActivity stat, String month) {
        Map<String, Float> want = new HashMap<>(), got = new HashMap<>();
        want.put("其他", 0f);
        for (JsonObject x : incomes("10001", month, 0)) {
            int t = x.get("type").getAsInt();
            want.merge(t == 1 ? "收入" : t == 2 ? "加钟" : t == 4 ? "打赏" : "其他", x.get("money").getAsFloat(), Float::sum);
        }
        PieDataSet set = ((PieChart) view(stat, R.id.chart1)).getData().getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) got.merge(set.getEntryForIndex(i).getLabel(), set.getEntryForIndex(i).getValue(), Float::sum);
        assertEquals(want, got);
    }

    /** J42: under 100 refused; 全部 copies the balance; a wrong password shows the server's msg and the keypad takes another; success takes it off, as the wallet then shows. */
    @Test
    public void withdrawAllWithPassword() {
        FragmentActivity home = login(TECH);
        click(home, R.id.ll_account);
        click(next(ISatCommonActivity.class), R.id.tv_right);
        FragmentActivity w = next(ISatCommonActivity.class);
        waitFor("account", () -> "13800000001".equals(text(w, R.id.tv_account)));
        JsonObject money = server.db.user("10001").getAsJsonObject("money");
        int records = server.db.withdraws.size();
        type(w, R.id.et_money, "99.9");
        click(w, R.id.tv_commit);
        waitForToast("最小提现金额100元");
        click(w, R.id.tv_all);
        assertEquals(money.get("tWithdrawAmount").getAsBigDecimal().stripTrailingZeros().toPlainString(), text(w, R.id.et_money));
        String amount = text(w, R.id.et_money);
        click(w, R.id.tv_commit);
        keypad(w, "654321");
        waitForToast("提现密码错误");
        assertEquals(records, server.db.withdraws.size());
        keypad(w, PWD);
        waitForToast("提现申请提交成功");
        assertTrue(w.isFinishing());
        assertEquals(0, money.get("tWithdrawAmount").getAsBigDecimal().signum());
        assertEquals(amount, server.db.withdraws.get(records).get("outCash").getAsBigDecimal().stripTrailingZeros().toPlainString());
        click(home, R.id.ll_account);
        FragmentActivity wallet = next(ISatCommonActivity.class);
        waitFor("the new balance", () -> text(wallet, R.id.tv_money).equals("0元"));
    }

    /** J42 without an account: the row offers binding, 提现 is refused, the row opens the binding. */
    @Test
    public void withdrawWithoutAccountAsksToBind() {
        FragmentActivity w = withdraw("13800000003");
        assertEquals("绑定支付宝帐号", text(w, R.id.tv_text));
        type(w, R.id.et_money, "100");
        click(w, R.id.tv_commit);
        waitForToast("请先绑定帐号");
        click(w, R.id.re_account);
        assertTrue(fragment(next(ISatCommonActivity.class)) instanceof AlipayBindFragment);
    }

    /** J43: the hotel manager's account failed review; binding a new one replaces it and opens the password setting. */
    @Test
    public void bindAlipayAccount() {
        FragmentActivity w = withdraw(HOTEL_MANAGER);
        waitFor("failed account", () -> "提现帐号审核失败,姓名与帐号不一致".equals(text(w, R.id.tv_fail)));
        click(w, R.id.re_account);
        FragmentActivity bind = next(ISatCommonActivity.class);
        type(bind, R.id.et_name, "吴经理");
        assertFalse(view(bind, R.id.tv_next).isEnabled());
        type(bind, R.id.et_account, "wu2@example.com");
        click(bind, R.id.tv_next);
        assertTrue(fragment(next(ISatCommonActivity.class)) instanceof WithdrawPwdSetFragment);
        assertTrue(bind.isFinishing());
        JsonObject a = server.db.accounts.stream().filter(x -> x.get("userId").getAsString().equals("40001")).findFirst().get();
        assertEquals("1 wu2@example.com 吴经理", a.get("status").getAsString() + " " + a.get("accountOrOpenid").getAsString() + " " + a.get("name").getAsString());
    }

    /** J44: from the account row when no password is set; empty, unconfirmed and mismatched refused in order. */
    @Test
    public void setWithdrawPassword() {
        JsonObject me = server.db.user("10001");
        me.remove("_wpwd");
        FragmentActivity w = withdraw(TECH);
        waitFor("account", () -> "13800000001".equals(text(w, R.id.tv_account)));
        click(w, R.id.re_account);
        FragmentActivity set = next(ISatCommonActivity.class);
        click(set, R.id.tv_confirm);
        waitForToast("请输入密码");
        type(set, R.id.et_pwd, PWD);
        click(set, R.id.tv_confirm);
        waitForToast("请输入确认密码");
        type(set, R.id.et_pwd_confirm, "123465");
        click(set, R.id.tv_confirm);
        waitForToast("两次密码输入不一致");
        assertFalse(me.has("_wpwd"));
        type(set, R.id.et_pwd_confirm, PWD);
        click(set, R.id.tv_confirm);
        waitForToast("设置密码成功");
        assertEquals(me.get("_pwd"), me.get("_wpwd"));
        assertEquals("1", ISATApplication.getUserInfo().isSetWithdrawPwd);
        assertTrue(set.isFinishing());
    }

    /** J45: 忘记密码 on the keypad sends a code; a wrong code shows the server's msg and clears; the right one opens the password setting. */
    @Test
    public void resetPasswordBySms() {
        FragmentActivity w = withdraw(TECH);
        waitFor("account", () -> "13800000001".equals(text(w, R.id.tv_account)));
        type(w, R.id.et_money, "100");
        click(w, R.id.tv_commit);
        tap(((DialogFragment) w.getSupportFragmentManager().findFragmentByTag("PasswordKeypad")).getDialog().getWindow().getDecorView(), "忘记密码");
        FragmentActivity sms = next(ISatCommonActivity.class);
        assertTrue(fragment(sms) instanceof SmsVerifyFragment);
        assertTrue(text(sms, R.id.tv_title_tip).contains("138****0001"));
        waitFor("code", () -> server.db.smsCodes.containsKey(TECH));
        String code = server.db.smsCodes.get(TECH), wrong = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
        View keys = view(sms, R.id.password_keyboard);
        for (char c : wrong.toCharArray()) tap(keys, String.valueOf(c));
        waitForToast("验证码错误或已过期");
        assertEquals(View.VISIBLE, view(sms, R.id.password_content).getVisibility());
        for (char c : code.toCharArray()) tap(keys, String.valueOf(c));
        assertTrue(fragment(next(ISatCommonActivity.class)) instanceof WithdrawPwdSetFragment);
        assertTrue(sms.isFinishing());
    }

    /** J46: the records over three pages, then a failed record's detail, closed by 完成. */
    @Test
    public void withdrawRecordsAndDetail() {
        for (int i = 0; i < 20; i++) {
            JsonObject r = server.db.withdraws.get(0).deepCopy();
            r.addProperty("id", 71000 + i);
            server.db.withdraws.add(r);
        }
        FragmentActivity w = withdraw(TECH);
        click(w, R.id.tv_right);
        FragmentActivity list = next(ISatCommonActivity.class);
        List<?> rows = rows(fragment(list).getView());
        assertEquals(server.db.withdraws.stream().filter(x -> x.get("userId").getAsString().equals("10001")).count(), rows.size());
        int failed = 0;
        while (((WithdrawRecord) rows.get(failed)).withdrawState == 1) failed++;
        RecyclerView rv = view(list, R.id.recycler_view);
        rv.scrollToPosition(failed);
        settle();
        assertTrue(rv.findViewHolderForAdapterPosition(failed).itemView.performClick());
        FragmentActivity detail = next(ISatCommonActivity.class);
        assertEquals("提现失败", text(detail, R.id.tv_title));
        assertEquals("支付宝帐号信息有误", text(detail, R.id.tv_desp));
        click(detail, R.id.tv_complete);
        assertTrue(detail.isFinishing());
    }
}
