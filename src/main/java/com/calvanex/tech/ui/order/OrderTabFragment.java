/*
 * Hosts four order-list pages in a ViewPager with icon tabs, passing the hotel id and city code
 * from its own arguments into the pager adapter. A title-bar button opens a year-month picker. The
 * picked month is not handed to the pages directly; it is posted as a 1002 OrderListEvent, which
 * each list fragment handles by storing the month and reloading. The fragment loads nothing
 * itself, so it has no presenter.
 */
package com.calvanex.tech.ui.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvanex.tech.R;
import com.calvanex.tech.model.event.OrderListEvent;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.ui.adapter.OrderPagerAdapter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.datepick.DatePickDialog;
import com.calvanex.tech.ui.widget.datepick.OnDateSelectListener;
import com.calvanex.tech.ui.widget.datepick.bean.DatePickType;
import com.calvanex.tech.util.DateFormatUtil;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单列表显示Fragment
 *
 */

public class OrderTabFragment extends BaseFragment {


    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;
    @ViewInject(R.id.viewpager)
    ViewPager viewPager;

    /**
     * Indexed by tab position together with tabIcons, so both arrays need at least as many entries
     * as the pager adapter has pages.
     */
    String[] tabTitles = {"进行中","待评价","取消/售后","已完成"};
    int[] tabIcons = {
            R.drawable.order_ing_selector,
            R.drawable.order_uncomment_selector,
            R.drawable.order_refund_selector,
            R.drawable.order_complete_selector
    };
    long hotelId;
    String cityCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle!=null){
            cityCode = bundle.getString("cityCode");
            hotelId = bundle.getLong("hotelId");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }



    @Override
    public void onMenuAction() {
        // 弹窗进行时间选择
        DatePickDialog dialog = new DatePickDialog(getContext());
        dialog.setTitle("选择月份");
        dialog.setType(DatePickType.TYPE_YM);
        dialog.setMessageFormat("yyyy-MM");
        // The picker opens on the current date.
        dialog.setStartDate(Calendar.getInstance().getTime());
        dialog.setOnDateSelectListener(new OnDateSelectListener() {
            @Override
            public void onDateSelect(Date date) {
                // The chosen date is reduced to a year-month string and carried in the event's
                // month field.
                String month = DateFormatUtil.formatYearMonth(date.getTime());
                OrderListEvent orderListEvent = new OrderListEvent(1002);
                orderListEvent.month = month;
                EventBus.getDefault().post(orderListEvent);
            }
        });
        dialog.show();
    }

    @Override
    public String getTitle() {
        return getString(R.string.fragment_order);
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is created because loading happens inside the child list fragments.
        return null;
    }

    @Override
    public void setupViews() {
        titleView.setRightImageRes(R.drawable.ic_time_white);
        titleView.setRightImageShow(View.VISIBLE);
        titleView.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderTabFragment.this.onMenuAction();
            }
        });

        OrderPagerAdapter adapter = new OrderPagerAdapter(getChildFragmentManager(),hotelId,cityCode);
        // With four pages, a limit of 3 keeps every page's fragment created at once, rather than
        // only the current page's neighbours.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // Tabs are created here from the adapter, so getTabAt in the loop below returns tabs only
        // after this call.
        tabLayout.setupWithViewPager(viewPager);
        // 给每个 Tab 设置自定义的布局
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.layout_order_tab_item);
            TextView tvType = (TextView) tab.getCustomView().findViewById(R.id.tv_type);
            if (i == 0) {
                // The first tab's label is marked selected by hand so its selector drawable shows
                // the selected look from the start.
                tab.getCustomView().findViewById(R.id.tv_type).setSelected(true);
            }
            tvType.setText(tabTitles[i]);
            tvType.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[i], 0, 0);
        }
        super.setupViews();
    }
}
