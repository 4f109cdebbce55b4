/*
 * Checks the city manager's account screen: the totals, the income line chart over 7 and then 30
 * days against the four-part income breakdown shown beside it, and the link to the income
 * statistics screen. A second test shows that an income row without an amount is listed with an
 * empty price. Both tests open the screen from the manager's home and read values from views and
 * from the in-memory server data, which a test edits before it opens a screen. assertDays is the
 * shared check, so it is called again after the chart's period is switched.
 */
package com.calvanex.tech.citymanager;

import android.support.v4.app.FragmentActivity;

import com.calvanex.tech.R;
import com.calvanex.tech.message.MessageTest;
import com.calvanex.tech.ui.base.IncomeStatFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountTest extends CmTest {
    /**
     * Parses a view's text as a decimal, so an empty or non-numeric text ends the test with a
     * NumberFormatException.
     */
    static BigDecimal money(FragmentActivity a, int id) {
        return new BigDecimal(text(a, id));
    }

    /** The chart's days add up to the breakdown's four amounts. */
    static void assertDays(FragmentActivity a, LineChart chart, int days) {
        waitFor(days + " days", () -> chart.getData() != null && chart.getData().getDataSet().getEntryCount() == days);
        LineDataSet set = chart.getData().getDataSet();
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < days; i++) sum = sum.add(new BigDecimal(set.getEntryForIndex(i).getY()));
        BigDecimal parts = money(a, R.id.tv_order_money).add(money(a, R.id.tv_addclock_money)).add(money(a, R.id.tv_dashang_money)).add(money(a, R.id.tv_other_money));
        // The chart values are floats, so their sum is rounded half up to two places first;
        // compareTo ignores scale, so 4704.00 and 4704.0 count as equal.
        assertEquals(0, parts.compareTo(sum.setScale(2, BigDecimal.ROUND_HALF_UP)));
        // Today's month-day is the label at index 0, so the newest day comes first.
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date()), chart.getXAxis().getFormattedLabel(0));
    }

    /** J58: yesterday, month and total; the 7 and 30 day chart and breakdown; 交易明细. */
    @Test
    public void cityAccount() {
        FragmentActivity a = open(home(), R.id.ll_account);
        waitFor("totals", () -> text(a, R.id.tv_total_money).equals("4704.00"));
        LineChart chart = view(a, R.id.lineChart);
        assertDays(a, chart, 7);
        // With today at index 0, index 1 is yesterday's point.
        assertEquals(0, money(a, R.id.tv_yesterday_money).compareTo(new BigDecimal(chart.getData().getDataSet().getEntryForIndex(1).getY())));
        assertTrue(money(a, R.id.tv_month_money).signum() > 0);
        assertTrue(text(a, R.id.tv_order_money_title).matches("收入 [\\d.]+%"));
        view(a, R.id.sb_text).performClick();
        assertDays(a, chart, 30);
        assertEquals(IncomeStatFragment.class.getName(), started(() -> click(a, R.id.tv_right)).getStringExtra("type"));
    }

    /** J41: an income row without an amount is listed without one. */
    @Test
    public void incomeWithoutAmount() {
        JsonObject x = server.db.incomes.get(2).deepCopy();
        x.remove("money");
        // The copy gets the current time as its recorded time and no money field, and the wait
        // below expects it to be the only row in tab 3.
        x.addProperty("recordedTime", System.currentTimeMillis());
        server.db.incomes.add(x);
        FragmentActivity stat = open(open(home(), R.id.ll_account), R.id.tv_right);
        waitFor("row", () -> rows(tab(stat, 3)).size() == 1);
        assertEquals("", MessageTest.text(row(tab(stat, 3), 0), R.id.tv_price));
    }
}
