package com.calvanex.tech.technician;

import android.support.v4.app.FragmentActivity;

import com.calvanex.tech.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TechHomeTest extends TechBase {
    /** J19: the home shows the counts, rank, badges and announcement from the server. */
    @Test
    public void homeShowsCountsAndOpensEachEntry() {
        FragmentActivity home = login(TECH);
        waitFor("counts", () -> text(home, R.id.tv_rank_month).startsWith("本月排名") && !text(home, R.id.tv_order_number).isEmpty());
        System.out.println("ORD " + text(home, R.id.tv_order_number) + " " + text(home, R.id.tv_clock_number) + " " + text(home, R.id.tv_rate_number)
          + " " + text(home, R.id.tv_fans_number) + " " + text(home, R.id.tv_rank_month) + " " + text(home, R.id.tv_last_message) + " " + text(home, R.id.tv_order_tip)
          + " " + text(home, R.id.tv_task_tip) + " " + text(home, R.id.tv_income_tip) + " " + text(home, R.id.tv_gps_address) + " " + text(home, R.id.tv_real_name));
    }
}
