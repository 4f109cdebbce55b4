/*
 * Lists the hotels in a pull-to-refresh RecyclerView. The first load and each swipe both go
 * through loadHotels; the result comes back as a HotelListEvent, which either fills the adapter
 * from the presenter's hotel list or shows the event message.
 */
package com.calvanex.tech.ui.hotel;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.Hotel;
import com.calvanex.tech.model.event.HotelListEvent;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.HotelPresenter;
import com.calvanex.tech.ui.adapter.HotelManagerAdapter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.ListDividerDecoration;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class HotelManagerFragment extends BaseFragment {
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    HotelManagerAdapter adapter;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    public String getTitle() {
        return "酒店管理";
    }

    public HotelPresenter newPresenter() {
        return new HotelPresenter();
    }

    @Override
    public void setupViews() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHotels();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(R.color.divider, getContext(), R.dimen.divider, 0));
        adapter = new HotelManagerAdapter(R.layout.list_item_hotel_manager);
        recyclerView.setAdapter(adapter);
        super.setupViews();
    }

    @Override
    public void loadData() {
        loadHotels();
    }

    /**
     * Shared by loadData and the refresh listener, so both paths end in the same HotelListEvent
     * handler.
     */
    public void loadHotels() {
        ((HotelPresenter) presenter).loadHotels();
    }

    /**
     * Events from other HotelPresenter instances are ignored by comparing event.presenter. The
     * refresh indicator is stopped before the switch so it ends on success, on failure and on any
     * other event type.
     */
    @Subscribe
    public void onEvent(HotelListEvent event) {
        if (event.presenter != presenter) return;
        swipeRefreshLayout.setRefreshing(false);
        switch (event.eventType) {
            case 1000:
                List<Hotel> list = ((HotelPresenter) presenter).getHotels();
                adapter.setNewData(list);
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }
}
