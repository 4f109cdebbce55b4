package com.calvanex.tech.citymanager;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvanex.tech.AppTest;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the city manager job tests. */
public abstract class CmTest extends AppTest {
    /** The city manager's home once its counts are shown. */
    static FragmentActivity home() {
        FragmentActivity home = login(CITY_MANAGER);
        waitFor("counts", () -> text(home, R.id.tv_jishi_number).startsWith("共计"));
        return home;
    }

    /** The list of tab i of a tab screen (the pager keeps both tabs). */
    static RecyclerView tab(FragmentActivity a, int i) {
        Fragment f = fragment(a).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
        return f.getView().findViewById(R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> rows(RecyclerView rv) {
        return ((BaseQuickAdapter<T, ?>) rv.getAdapter()).getData();
    }

    static List<String> names(RecyclerView rv) {
        List<String> r = new ArrayList<>();
        for (Object u : rows(rv)) r.add(((UserInfo) u).getRealName());
        return r;
    }

    /** The row's view, scrolled into sight. */
    static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        settle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Scrolls to the last row, which asks for the next page. */
    static void scrollEnd(RecyclerView rv) {
        row(rv, rv.getAdapter().getItemCount() - 1);
    }

    /** The next activity the app starts (after the tap given), as its Intent. */
    static Intent started(Runnable tap) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        tap.run();
        settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <D extends Dialog> D dialog(Class<D> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (D) ShadowDialog.getLatestDialog();
    }
}
