/*
 * Shows a technician ranking for one category, with the top three entries in a grid, the rest in a
 * vertical list, and a card for the current user. onCreate reads the category type from the
 * arguments and derives an item size from the screen width. setupViews builds both adapters and
 * pull-to-refresh. loadData fills the card from stored user info and then asks the presenter for
 * the ranking. The result comes back as a TUserRankEvent on the event bus, which fills both lists
 * and the card.
 */
package com.calvanex.tech.ui.auth.technician;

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

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.TechHomePresenter;
import com.calvanex.tech.util.DensityUtil;
import com.calvanex.tech.util.ImageLoader;
import com.calvanex.tech.util.StringDefaults;
import com.calvanex.tech.model.entity.Category;
import com.calvanex.tech.model.entity.Rank;
import com.calvanex.tech.model.entity.TUserRankData;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.TUserRankEvent;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.adapter.RankAdapter;
import com.calvanex.tech.ui.widget.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class TechnicianRankListFragment extends BaseFragment {

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_technician_rank_list;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recycler_hot)
    RecyclerView hotRecycler;
    @ViewInject(R.id.recycler_user)
    RecyclerView userRecycler;
    @ViewInject(R.id.iv_user_img)
    ImageView userImageView;
    @ViewInject(R.id.tv_user_name)
    TextView userNameView;
    @ViewInject(R.id.tv_order_num)
    TextView orderNumView;
    @ViewInject(R.id.tv_user_rank)
    TextView userRankView;

    /**
     * 排名类别："1" 为月排名，其他为周排名
     */
    private String categoryType;
    RankAdapter hotAdapter;
    RankAdapter userAdapter;
    private int itemSize;

    public TechHomePresenter newPresenter() {
        return new TechHomePresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Category category = bundle.getParcelable("category");
            // The category's type string picks the month or week wording in showUserRank;
            // categoryType stays null when no arguments were given.
            categoryType = category.getCateType();
        }
        // The space left after 300dp is split into six. For example, on a 1080 px wide screen at
        // density 3, 1080 - 900 = 180, so itemSize is 30.
        int width = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(getContext(), 300.0F);
        itemSize = width / 6;
    }

    @Override
    public void setupViews() {
        // A pull reloads the same category; the spinner is stopped in onEvent for both success and
        // error results.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((TechHomePresenter) presenter).loadTechRank(categoryType);
            }
        });

        // Three columns hold the first three ranks that showRankList hands to hotAdapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        hotRecycler.setLayoutManager(gridLayoutManager);
        hotAdapter = new RankAdapter(R.layout.list_item_hotel, itemSize, true);
        hotRecycler.setAdapter(hotAdapter);

        // The vertical list is indented by itemSize on each side, reusing the value given to both
        // adapters.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) userRecycler.getLayoutParams();
        layoutParams.leftMargin = itemSize;
        layoutParams.rightMargin = itemSize;
        userRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        userRecycler.addItemDecoration(new ListDividerDecoration(
                R.color.line, getContext(), R.dimen.divider, 0));
        userAdapter = new RankAdapter(R.layout.list_item_hotel_ver, itemSize, false);
        userRecycler.setAdapter(userAdapter);


        super.setupViews();
    }

    @Override
    public void loadData() {
        UserInfo userInfo = ISATApplication.getUserInfo();
        if (userInfo != null) {
            // Placeholder card until the ranking arrives: a null order count is shown as zero and
            // the rank as 0.
            showUserRank(userInfo.visible.avator, userInfo.privacy.name, null, 0);
        }

        ((TechHomePresenter) presenter).loadTechRank(categoryType);
    }

    /**
     * The order count is wrapped in a green font tag for Html.fromHtml. Category "1" gets the
     * monthly text and anything else the weekly text. For example, orderNum "12" and rank 5 in a
     * weekly category show 接12单 and 本周排名第5名.
     */
    private void showUserRank(String avatar, String name, String orderNum, int rank) {
        ImageLoader.display(userImageView, avatar);
        userNameView.setText(name);
        orderNumView.setText(Html.fromHtml("接<font color=\"#4fc898\">"
                + StringDefaults.replaceNullWithZero(orderNum) + "</font>单"));
        if (categoryType.equals("1")) {
            userRankView.setText("本月排名第" + rank + "名");
        } else {
            userRankView.setText("本周排名第" + rank + "名");
        }
    }

    @Subscribe
    public void onEvent(TUserRankEvent response) {
        // Every subscriber receives every TUserRankEvent, so results requested by another
        // presenter instance are ignored here.
        if (response.presenter != presenter) {
            return;
        }

        refreshLayout.setRefreshing(false);
        switch (response.eventType) {
            case 1001:
                showEventMessage(response);
                break;

            case 1000:
                List<TUserRankData> rankDataList = response.data;
                List<Rank> list = new ArrayList<Rank>();
                // TUserRankData entries are copied into a List<Rank> for the adapters. A null list
                // leaves both lists as they were, but the user card is still updated.
                if (rankDataList != null) {
                    list.addAll(rankDataList);
                    showRankList(list);
                }
                TUserRankData myUser = response.myUser;
                showUserRank(myUser.avator, myUser.name, myUser.orderNum, myUser.rank);
                break;
        }
    }

    private void showRankList(List<Rank> list) {
        // More than three entries split at index 3. For example, 10 entries give 3 in the grid and
        // 7 in the list. Three or fewer go only to the grid, and the vertical list is hidden.
        if (list != null && list.size() > 3) {
            userRecycler.setVisibility(View.VISIBLE);
            List<Rank> hotList = list.subList(0, 3);
            hotAdapter.setNewData(hotList);
            List<Rank> userList = list.subList(3, list.size());
            userAdapter.setNewData(userList);
        } else {
            userRecycler.setVisibility(View.GONE);
            hotAdapter.setNewData(list);
        }
    }
}
