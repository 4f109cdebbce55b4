/*
 * Robolectric tests for the city partner's screens: the home page's counts, badges and city
 * switch, the technician list with its sort, city and name filters, the wallet's monthly income
 * pages, and the login check screen. Each test logs in as PARTNER and waits until the server's
 * replies show up in view text. It then taps entries and checks the fragment in the next started
 * ISatCommonActivity. Tests shape the replies by editing the shared server.db before or during a
 * run. The static helpers at the bottom reach into the drop-down menu by child position, so they
 * rely on its layout order.
 */
package com.calvanex.tech.partner;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calvanex.tech.AppTest;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.ui.account.CallTechnicianFragment;
import com.calvanex.tech.ui.account.ProductCommentListFragment;
import com.calvanex.tech.ui.account2.ProfileEditFragment;
import com.calvanex.tech.ui.account3.WithdrawFragment;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.activity.TestActivity;
import com.calvanex.tech.ui.auth.technician.SettingsFragment;
import com.calvanex.tech.ui.auth.technician.TechnicianDetailFragment;
import com.calvanex.tech.ui.base.LoginFragment;
import com.calvanex.tech.ui.base.MessageListFragment;
import com.calvanex.tech.ui.base.SearchHistoryFragment;
import com.calvanex.tech.ui.order.OrderTabFragment;
import com.calvanex.tech.ui.partner.TechnicianFragment;
import com.calvanex.tech.ui.partner.WalletFragment;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers such as login, waitFor, click, text, view, badge, next, fragment and settle, and the
 * server field, come from the superclass; none are declared here.
 */
public class PartnerTest extends AppTest {

    /** J63: counts and badges of the first city, each entry's screen, then a city switch from the popup. */
    @Test
    public void homeShowsCountsOpensEntriesAndSwitchesCity() throws Exception {
        // login returns the home activity that later assertions and page openings start from.
        FragmentActivity home = login(PARTNER);
        // Waiting on the technician count lets the first city's reply arrive before the exact
        // values are read; checking at once could see the layout's initial text.
        waitFor("counts", () -> text(home, R.id.tv_jishi_number).equals("共计2个"));
        assertEquals("深圳市", text(home, R.id.tv_rank_city));
        assertEquals("4", text(home, R.id.tv_today_order_num));
        assertEquals("782.00", text(home, R.id.tv_today_money));
        assertEquals("5个进行中", text(home, R.id.tv_ordering_num));
        // Here the badge exists with empty text, unlike the null badges asserted after the city
        // switch at the end.
        assertEquals("", badge(view(home, R.id.tv_ordering_num)));
        assertEquals("有新的用户评论", text(home, R.id.tv_comment_num));
        assertEquals("", badge(view(home, R.id.tv_comment_num)));
        assertEquals("有新收入到账", text(home, R.id.tv_account_num));
        waitFor("announcement", () -> text(home, R.id.tv_last_message).equals("平台服务规范升级公告"));
        assertEquals("1", badge(view(home, R.id.img_message)));

        // Kept parallel to entries: tapping entries[i] must open screens.get(i), so both the
        // message icon and the announcement row expect MessageListFragment.
        List<Class<?>> screens = Arrays.asList(ProfileEditFragment.class, OrderTabFragment.class, TechnicianFragment.class,
                SettingsFragment.class, CallTechnicianFragment.class, WalletFragment.class, ProductCommentListFragment.class,
                MessageListFragment.class, MessageListFragment.class);
        int[] entries = {R.id.img_user, R.id.ll_order, R.id.ll_jishi, R.id.img_setting, R.id.tv_call_tuser, R.id.ll_account,
                R.id.ll_comment, R.id.img_message, R.id.ll_announcement};
        for (int i = 0; i < entries.length; i++) {
            Fragment f = openPage(home, entries[i]);
            assertEquals(screens.get(i), f.getClass());
            // Index 1 is the order row, which must pass the current city's code; index 8 is the
            // announcement row, which passes a busiType.
            if (i == 1) assertEquals("440300", f.getArguments().getString("cityCode"));
            if (i == 8) assertEquals(1016002, f.getArguments().getInt("busiType"));
        }

        // Changed before the switch so Guangzhou's reply has no order in progress, which is why
        // "暂无新订单" is expected further down.
        server.db.order(1043).addProperty("status", 4); // Guangzhou's one working order is done
        click(home, R.id.tv_rank_city);
        // The city chooser is a popup whose content view holds the ListView as child 0.
        ListView cities = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        assertEquals(Arrays.asList("深圳市", "广州市"), items(cities.getAdapter()));
        // Position 1 is the second city in the list just asserted, Guangzhou.
        cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1);
        waitFor("Guangzhou counts", () -> text(home, R.id.tv_jishi_number).equals("共计1个"));
        assertEquals("广州市", text(home, R.id.tv_rank_city));
        assertEquals("1", text(home, R.id.tv_today_order_num));
        // the comment and wallet screens were opened since the last comment and income
        assertEquals("暂无评论", text(home, R.id.tv_comment_num));
        assertEquals("暂无收入", text(home, R.id.tv_account_num));
        assertEquals("暂无新订单", text(home, R.id.tv_ordering_num));
        // None of the three rows keeps a badge after the switch.
        for (int id : new int[]{R.id.tv_comment_num, R.id.tv_account_num, R.id.tv_ordering_num}) assertNull(badge(view(home, id)));
        // The order page now receives the newly picked city's code instead of the first city's.
        assertEquals("440100", openPage(home, R.id.ll_order).getArguments().getString("cityCode"));
    }

    /** J63 without cities: the partner is asked to add a technician first; the technician entry still opens. */
    @Test
    public void homeWithoutCitiesAsksForTechnicians() {
        // Blanking every user's cityPartnerUserId leaves the partner with no technicians, so the
        // server offers no cities.
        for (JsonObject u : server.db.users) u.getAsJsonObject("services").addProperty("cityPartnerUserId", "");
        FragmentActivity home = login(PARTNER);
        waitForToast("请先添加技师");
        assertEquals("没有可选择的城市", text(home, R.id.tv_rank_city));
        TechnicianFragment techs = (TechnicianFragment) openPage(home, R.id.ll_jishi);
        // Pending work runs first so the empty list and the dialog state are final when read.
        settle();
        assertEquals(0, rows(techs).size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading ended
    }

    /** J64: the partner's technicians, re-sorted, filtered by city and by name; a tap opens the detail. */
    @Test
    public void techniciansBySortCityAndName() {
        // Both indices are static and survive between tests in one JVM, so they are reset to the
        // first sort and the first city row before the list opens.
        TechnicianFragment.selectedSortIndex = TechnicianFragment.selectedCityIndex = 0; // statics outlive a test
        FragmentActivity home = login(PARTNER);
        waitFor("cities", () -> text(home, R.id.tv_jishi_number).equals("共计2个"));
        TechnicianFragment techs = (TechnicianFragment) openPage(home, R.id.ll_jishi);
        waitFor("rows", () -> rows(techs).size() == 3);
        assertEquals(Arrays.asList("刘洋", "张伟", "孙磊"), rows(techs)); // 好评最高: average score 4.0, 3.6, 3.5
        // Both taps happen while this test holds the server.db lock, so the second tap is made
        // before the first load's reply comes back.
        synchronized (server.db) { // a slow server: the second tap comes while the first load is out
            pick(techs, 0, 1);
            pick(techs, 0, 1);
        }
        waitFor("by orders", () -> rows(techs).equals(Arrays.asList("张伟", "刘洋", "孙磊")));
        // Checking again after settling shows that a late reply to the first load does not reorder
        // the list.
        settle();
        assertEquals(Arrays.asList("张伟", "刘洋", "孙磊"), rows(techs));
        // Tab 0's label takes the name of the chosen sort.
        assertEquals("接单最多", ((TextView) tabs(techs).getChildAt(0)).getText().toString());
        // In the city tab, row 2 is Guangzhou and row 0 is all regions, as the next waits confirm.
        pick(techs, 1, 2);
        waitFor("Guangzhou", () -> rows(techs).equals(Arrays.asList("孙磊")));
        pick(techs, 1, 0);
        waitFor("all cities", () -> rows(techs).size() == 3);
        assertEquals("全部地区", ((TextView) tabs(techs).getChildAt(1)).getText().toString());

        // The right-hand icon opens the search screen; the name typed there filters the existing
        // technician list.
        click(techs.getActivity(), R.id.iv_right);
        FragmentActivity search = next(ISatCommonActivity.class);
        assertTrue(fragment(search) instanceof SearchHistoryFragment);
        type(search, R.id.et_name, "刘");
        click(search, R.id.tv_search);
        waitFor("by name", () -> rows(techs).equals(Arrays.asList("刘洋")));

        ListView list = list(techs);
        // Row 0 is 刘洋 after the name filter, and its detail receives that user's UserInfo with id
        // 10003.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        FragmentActivity detail = next(ISatCommonActivity.class);
        assertTrue(fragment(detail) instanceof TechnicianDetailFragment);
        assertEquals("10003", ((UserInfo) fragment(detail).getArguments().getParcelable("userInfo")).id);
    }

    /** J64: the city filter offers the cities the server gives on opening, not those the home had. */
    @Test
    public void technicianCitiesFollowTheServer() {
        FragmentActivity home = login(PARTNER);
        waitFor("cities", () -> text(home, R.id.tv_jishi_number).equals("共计2个"));
        for (String id : new String[]{"10001", "10003"}) // the partner has no technician in Shenzhen any more
            server.db.user(id).getAsJsonObject("services").addProperty("cityPartnerUserId", "");
        TechnicianFragment techs = (TechnicianFragment) openPage(home, R.id.ll_jishi);
        waitFor("rows", () -> rows(techs).equals(Arrays.asList("孙磊")));
        // The count is read after the server stopped linking the Shenzhen technicians, so it
        // reflects the server's reply when the list opened, not the home page's earlier list of
        // two cities.
        assertEquals(2, menu(techs, 1).getAdapter().getCount());
    }

    /** J65: balance and historical income, a month picked with two pages, another month after paging, withdraw. */
    @Test
    public void walletPagesMonthsAndOpensWithdraw() throws Exception {
        // The twelve entries fall on the 5th, three months back, so they lie outside the current
        // month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -3);
        c.set(Calendar.DAY_OF_MONTH, 5);
        for (int i = 0; i < 12; i++) {
            JsonObject x = new JsonObject();
            // Entry i gets money i+1 and a time i minutes later, so the newest one is 奖励11 with
            // +12 and it appears first.
            x.addProperty("id", 99000 + i);
            x.addProperty("userId", "50001");
            x.addProperty("type", 100);
            x.addProperty("money", i + 1);
            x.addProperty("title", "奖励" + i);
            x.addProperty("desp", "");
            x.addProperty("recordedTime", c.getTimeInMillis() + i * 60000L);
            server.db.incomes.add(x);
        }
        JsonObject noMoney = new JsonObject(); // an entry without an amount
        noMoney.addProperty("userId", "50001");
        noMoney.addProperty("title", "无金额");
        // Dated now so it shows on the wallet's default current-month list.
        noMoney.addProperty("recordedTime", System.currentTimeMillis());
        server.db.incomes.add(noMoney);
        FragmentActivity home = login(PARTNER);
        waitFor("city", () -> text(home, R.id.tv_jishi_number).equals("共计2个"));
        WalletFragment wallet = (WalletFragment) openPage(home, R.id.ll_account);
        Activity w = wallet.getActivity();
        // The balance is the user's tIncomeAmount with 元 appended.
        assertEquals(server.db.user("50001").getAsJsonObject("money").get("tIncomeAmount").getAsString() + "元", text(w, R.id.money));
        waitFor("history", () -> text(w, R.id.tv_total_money).equals("历史收入：4090.00"));
        RecyclerView rv = view(w, R.id.recycler_view);
        waitFor("this month", () -> rv.getAdapter().getItemCount() > 0);
        // The price text is empty for an entry without money, so name plus price equals the title
        // alone.
        assertEquals("无金额", rowText(rv, 0, R.id.tv_name) + rowText(rv, 0, R.id.tv_price));

        pickMonth(w, c);
        // The month label shows the picked month as yyyy-MM.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(c.getTime()), text(w, R.id.tv_month));
        // Twelve entries in that month arrive as a first page of 10; scrolling to row 9 loads the
        // remaining 2.
        waitFor("page 1", () -> rv.getAdapter().getItemCount() == 10);
        assertEquals("奖励11", rowText(rv, 0, R.id.tv_name));
        assertEquals("+12", rowText(rv, 0, R.id.tv_price));
        rv.scrollToPosition(9);
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 12);

        c.add(Calendar.MONTH, 1); // only the partner's cut of order 1011
        pickMonth(w, c);
        waitFor("other month", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals("合伙人订单提成", rowText(rv, 0, R.id.tv_name));
        // Tapping an income row must start no activity.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The right-hand title button opens the withdraw screen.
        click(w, R.id.tv_right);
        assertTrue(fragment(next(ISatCommonActivity.class)) instanceof WithdrawFragment);
    }

    /** J66: the check screen stays open with a user; without one it forces the logout to login and closes. */
    @Test
    public void testActivityChecksLogin() {
        FragmentActivity home = login(PARTNER);
        // setup runs the full lifecycle; with a logged-in user the check screen stays open.
        assertFalse(Robolectric.buildActivity(TestActivity.class).setup().get().isFinishing());
        // After the user is cleared, the check screen finishes, opens login and also finishes the
        // home activity.
        ISATApplication.getInstance().setUserInfo(null);
        assertTrue(Robolectric.buildActivity(TestActivity.class).setup().get().isFinishing());
        assertTrue(fragment(next(ISatCommonActivity.class)) instanceof LoginFragment);
        assertTrue(home.isFinishing());
    }

    /**
     * Requires the click to start an ISatCommonActivity; returns the fragment that activity hosts.
     */
    static Fragment openPage(Activity from, int id) {
        click(from, id);
        return fragment(next(ISatCommonActivity.class));
    }

    /**
     * Each item is turned into text with String.valueOf, so a null item becomes "null".
     */
    static List<String> items(ListAdapter a) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) r.add(String.valueOf(a.getItem(i)));
        return r;
    }

    /**
     * Child 0 of the drop-down view is the strip of tab labels.
     */
    static ViewGroup tabs(TechnicianFragment f) {
        return (ViewGroup) ((ViewGroup) view(f.getActivity(), R.id.dp_down)).getChildAt(0);
    }

    /** The technician list: the drop-down menu's content view. */
    static ListView list(TechnicianFragment f) {
        return (ListView) ((ViewGroup) ((ViewGroup) view(f.getActivity(), R.id.dp_down)).getChildAt(2)).getChildAt(0);
    }

    /** Opens drop-down tab t and returns its list. */
    static ListView menu(TechnicianFragment f, int t) {
        assertTrue(tabs(f).getChildAt(t).performClick());
        // The menus are kept in the last child of the content container, with tab t's list at
        // index t.
        ViewGroup container = (ViewGroup) ((ViewGroup) view(f.getActivity(), R.id.dp_down)).getChildAt(2);
        return (ListView) ((ViewGroup) container.getChildAt(container.getChildCount() - 1)).getChildAt(t);
    }

    /** Opens drop-down tab t and taps its row i. */
    static void pick(TechnicianFragment f, int t, int i) {
        ListView menu = menu(f, t);
        // The row index is passed as both the position and the id.
        menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
        settle();
    }

    /**
     * Each row is read from a freshly built view's name field, one per adapter position; with no
     * adapter yet, the result is an empty list.
     */
    static List<String> rows(TechnicianFragment f) {
        ListView list = list(f);
        List<String> r = new ArrayList<>();
        if (list.getAdapter() != null)
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                r.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        return r;
    }

    static String rowText(RecyclerView rv, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows already on screen can be read.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Opens the month picker, turns year and month to the given date and confirms. */
    static void pickMonth(Activity w, Calendar c) {
        click(w, R.id.img_time);
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> all = new ArrayList<>();
        // All views in the dialog's window are gathered so the pickers and the confirm button can
        // be found without knowing the layout.
        collect(d.getWindow().getDecorView(), all);
        List<NumberPicker> pickers = new ArrayList<>();
        View sure = null;
        for (View v : all) {
            if (v instanceof NumberPicker) pickers.add((NumberPicker) v);
            // If several views carry the 确定 text, the last one found is used.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) sure = v;
        }
        // The first picker is the year and the second the month; Calendar.MONTH counts from 0, so
        // March (2) is set as 3.
        pickers.get(0).setValue(c.get(Calendar.YEAR));
        pickers.get(1).setValue(c.get(Calendar.MONTH) + 1);
        assertTrue(sure.performClick());
        settle();
    }

    static void collect(View v, List<View> out) {
        out.add(v);
        // The walk does not descend into a NumberPicker, so its inner text views are not mistaken
        // for the confirm button.
        if (v instanceof ViewGroup && !(v instanceof NumberPicker))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
