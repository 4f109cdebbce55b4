package com.calvanex.tech.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvanex.tech.ui.order.OrderListFragment;

/**
 * The four order tabs, each an OrderListFragment for one query type: 1 进行中, 2 待评价,
 * 3 取消/售后 (sent to the server as 6) and 4 已完成. OrderTabFragment sets the tab titles.
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

    private static final int[] STATUSES = {1, 2, 3, 4};
    private final long hotelId;
    private final String cityCode;

    public OrderPagerAdapter(FragmentManager fm, long hotelId, String cityCode) {
        super(fm);
        this.hotelId = hotelId;
        this.cityCode = cityCode;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", STATUSES[position]);
        bundle.putString("cityCode", cityCode);
        bundle.putLong("hotelId", hotelId);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return STATUSES.length;
    }
}
