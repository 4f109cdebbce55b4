/*
 * Shows the monthly hotel ranking with the hotel passed under the "hotel" argument in a header.
 * loadData and the refresh listener read hotel.id, so the fragment expects that argument. Ranks
 * from loadHotelRank arrive as a HotelRankListEvent: the first three go into a three-column grid
 * and the rest into a vertical list below it, which is hidden when there are three or fewer. The
 * header is first filled from the passed hotel with no order count and rank 0, then overwritten
 * with the rank entry whose id matches the hotel's id.
 */
package com.calvanex.tech.ui.hotel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.Hotel;
import com.calvanex.tech.model.entity.HotelRank;
import com.calvanex.tech.model.entity.Rank;
import com.calvanex.tech.model.event.HotelRankListEvent;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.HotelPresenter;
import com.calvanex.tech.ui.adapter.RankAdapter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.ListDividerDecoration;
import com.calvanex.tech.util.DensityUtil;
import com.calvanex.tech.util.ImageLoader;
import com.calvanex.tech.util.StringDefaults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class HotelRankFragment extends BaseFragment {
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recycler_hot)
    RecyclerView recyclerHot;
    @ViewInject(R.id.recycler_hotel)
    RecyclerView recyclerHotel;
    @ViewInject(R.id.iv_hotel_img)
    ImageView ivHotelImg;
    @ViewInject(R.id.tv_hotel_name)
    TextView tvHotelName;
    @ViewInject(R.id.tv_order_num)
    TextView tvOrderNum;
    @ViewInject(R.id.tv_hotel_rank)
    TextView tvHotelRank;
    Hotel hotel;
    RankAdapter hotAdapter;
    RankAdapter hotelAdapter;
    private int itemWidth;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            hotel = bundle.getParcelable("hotel");
        }
        // Screen width less 300dp, split into six; for example a 1080-pixel screen where 300dp is
        // 900 pixels gives (1080 - 900) / 6 = 30 pixels. Both adapters receive it, and it also
        // sets the vertical list's side margins.
        itemWidth = (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(getContext(), 300)) / 6;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hotel_rank;
    }

    @Override
    public String getTitle() {
        return "酒店排行榜";
    }

    public HotelPresenter newPresenter() {
        return new HotelPresenter();
    }

    @Override
    public void setupViews() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((HotelPresenter) presenter).loadHotelRank(hotel.id);
            }
        });
        recyclerHot.setLayoutManager(new GridLayoutManager(getContext(), 3));
        hotAdapter = new RankAdapter(R.layout.list_item_hotel, itemWidth, true);
        recyclerHot.setAdapter(hotAdapter);
        // The vertical list is indented by itemWidth on both sides.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerHotel.getLayoutParams();
        params.leftMargin = itemWidth;
        params.rightMargin = itemWidth;
        recyclerHotel.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerHotel.addItemDecoration(new ListDividerDecoration(R.color.line, getContext(), R.dimen.divider, 0));
        hotelAdapter = new RankAdapter(R.layout.list_item_hotel_ver, itemWidth, false);
        recyclerHotel.setAdapter(hotelAdapter);
        super.setupViews();
    }

    @Override
    public void loadData() {
        bindHeader(hotel.picUrl, hotel.name, null, 0);
        ((HotelPresenter) presenter).loadHotelRank(hotel.id);
    }

    /**
     * A null orderNum goes through StringDefaults.replaceNullWithZero before being placed inside a
     * colored HTML font tag; rank is printed as given, so the first call shows 0.
     */
    private void bindHeader(String picUrl, String name, String orderNum, int rank) {
        ImageLoader.display(ivHotelImg, picUrl);
        tvHotelName.setText(name);
        tvOrderNum.setText(Html.fromHtml("接<font color=\"#4fc898\">" + StringDefaults.replaceNullWithZero(orderNum) + "</font>单"));
        tvHotelRank.setText("本月排名第" + rank + "名");
    }

    @Subscribe
    public void onEvent(HotelRankListEvent event) {
        if (event.presenter != presenter) return;
        swipeRefreshLayout.setRefreshing(false);
        switch (event.eventType) {
            case 1000:
                // HotelRank entries are copied into a List<Rank>, and null data becomes an empty
                // list, so showRanks never receives null from here.
                List<HotelRank> ranks = event.data;
                List<Rank> list = new ArrayList<>();
                if (ranks != null) list.addAll(ranks);
                showRanks(list);
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

    /**
     * With five ranks the grid gets entries 0 to 2 and the vertical list entries 3 and 4; both are
     * subList views over the same list. The loop compares each rank id with hotel.id turned into a
     * string, and the first match rebinds the header; with no match the header keeps its earlier
     * values.
     */
    private void showRanks(List<Rank> ranks) {
        if (ranks == null || ranks.size() <= 3) {
            recyclerHotel.setVisibility(View.GONE);
            hotAdapter.setNewData(ranks);
        } else {
            recyclerHotel.setVisibility(View.VISIBLE);
            List<Rank> subList = ranks.subList(0, 3);
            hotAdapter.setNewData(subList);
            hotelAdapter.setNewData(ranks.subList(3, ranks.size()));
        }
        if (ranks == null || ranks.size() <= 0) return;
        for (Rank rank : ranks) {
            if (rank.getId().equals(String.valueOf(hotel.id))) {
                //是店铺 需显示下标题
                bindHeader(rank.getPicUrl(), rank.getName(), rank.getOrderNum(), rank.getRank());
                break;
            }
        }
    }
}
