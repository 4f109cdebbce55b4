/*
 * Checks the city manager's home for the first city: the city name, the counts, and the status
 * lines with their badges. It then switches to the second city through the popup list and checks
 * the entries that open the order, comment and settings screens. Before login, the first test
 * edits the server data so that only some records still count as pending, and this decides which
 * status lines carry a badge. The second test removes the manager's cities and expects a prompt to
 * set one.
 */
package com.calvanex.tech.citymanager;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvanex.tech.R;
import com.calvanex.tech.ui.account.HomeFragment;
import com.calvanex.tech.ui.account.ProductCommentListFragment;
import com.calvanex.tech.ui.auth.technician.SettingsFragment;
import com.calvanex.tech.ui.order.OrderTabFragment;
import com.calvanex.tech.util.PrefsUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends CmTest {
    /** J50: the first city's counts and badges, switching city in the popup, the entries; only unanswered feedback and reports flag 反馈/举报. */
    @Test
    public void homeShowsCityCountsAndSwitchesCity() throws Exception {
        // The changes are made under the server data's lock, which the server also waits on, so no
        // request reads them half changed.
        synchronized (server.db) { // Shenzhen keeps only its pending refunds, Guangzhou only its unanswered question
            for (JsonObject r : server.db.reports) r.addProperty("status", 1);
            for (JsonObject q : server.db.questions) if (q.get("cityCode").getAsString().equals("440300")) q.addProperty("status", 1);
        }
        FragmentActivity home = home();
        assertTrue(fragment(home) instanceof HomeFragment);
        assertEquals("深圳市", text(home, R.id.tv_rank_city));
        assertEquals("共计3个", text(home, R.id.tv_jishi_number));
        assertEquals("5个进行中", text(home, R.id.tv_ordering_num));
        assertEquals("有订单待退款", text(home, R.id.tv_wait_refunds));
        assertEquals("暂无订单", text(home, R.id.tv_wait_feedback));
        assertEquals("有新的用户评论", text(home, R.id.tv_comment_num));
        assertEquals("有新收入到账", text(home, R.id.tv_account_num));
        // Only the first city shows a badge on the refund line; after the switch the same check
        // expects null.
        assertEquals("", badge(view(home, R.id.tv_wait_refunds)));
        click(home, R.id.tv_rank_city);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's content is a FrameLayout whose first child is the city list; the second city
        // is at position 1.
        ListView cities = (ListView) ((FrameLayout) popup.getContentView()).getChildAt(0);
        assertEquals(2, cities.getAdapter().getCount());
        assertEquals("广州市", cities.getAdapter().getItem(1));
        // Choosing position 1 selects the second city, and its counts replace the first city's,
        // which the wait below looks for.
        cities.performItemClick(null, 1, 1);
        waitFor("Guangzhou counts", () -> text(home, R.id.tv_jishi_number).equals("共计1个"));
        assertEquals("广州市", text(home, R.id.tv_rank_city));
        assertEquals("1个进行中", text(home, R.id.tv_ordering_num));
        assertEquals("暂无订单", text(home, R.id.tv_wait_refunds));
        assertEquals("有订单待处理", text(home, R.id.tv_wait_feedback));
        assertNull(badge(view(home, R.id.tv_wait_refunds)));
        assertEquals("", badge(view(home, R.id.tv_wait_feedback)));
        assertEquals("有新的用户评论", text(home, R.id.tv_comment_num));
        // The chosen city's code is kept in the app's preferences under cmCityCode.
        assertEquals("440100", PrefsUtil.getString(home, "cmCityCode"));
        assertEquals(OrderTabFragment.class.getName(), started(() -> click(home, R.id.ll_order)).getStringExtra("type"));
        assertEquals(ProductCommentListFragment.class.getName(), started(() -> click(home, R.id.ll_comment)).getStringExtra("type"));
        assertEquals(SettingsFragment.class.getName(), started(() -> click(home, R.id.img_setting)).getStringExtra("type"));
        // The activity is paused and resumed by hand after the comment list was opened, so the
        // comment line is expected to reload with no badge.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home); // back from the comments: the counts reload
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitFor("comments seen", () -> text(home, R.id.tv_comment_num).equals("暂无评论"));
        assertNull(badge(view(home, R.id.tv_comment_num)));
    }

    /** J50: a manager with no city is asked to set one. */
    @Test
    public void homeWithoutCityAsksToSetOne() {
        // Removing _cities leaves the manager with no city. login is called directly because
        // home() would wait for the counts line.
        server.db.user("30001").remove("_cities");
        FragmentActivity home = login(CITY_MANAGER);
        waitForToast("请先设置城市");
        assertEquals("没有可选择的城市", text(home, R.id.tv_rank_city));
    }
}
