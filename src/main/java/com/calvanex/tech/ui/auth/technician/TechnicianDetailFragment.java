/*
 * Shows one technician's profile, monthly statistics and a paged list of that technician's orders
 * for a chosen month. The technician arrives as a parcelable argument. setupViews wires the title
 * action, the month labels and the list, then loadMonth draws the labels for selectedMonth and
 * asks a separate OrderPresenter for the first page of orders, while loadData asks the
 * TechnicianPresenter for the detail and counts. Results come back as EventBus events, and each
 * handler drops events from any presenter but its own. isFirstPage, shared between loadOrders and
 * the order handler, decides whether a page replaces or extends the list.
 */
package com.calvanex.tech.ui.auth.technician;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.OrderPresenter;
import com.calvanex.tech.presenter.TechnicianPresenter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.account.ProductCommentListFragment;
import com.calvanex.tech.ui.widget.ListDividerDecoration;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.ImageLoader;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.model.entity.OrderInfo;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.OrderListEvent;
import com.calvanex.tech.model.event.TechnicianCountEvent;
import com.calvanex.tech.model.event.TechnicianDetailEvent;
import com.calvanex.tech.model.request.TUserDetailRequest;
import com.calvanex.tech.ui.adapter.OrderListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

/**
 * 技师详情
 */
public class TechnicianDetailFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public BasePresenter createPresenter() {
        // Returns a TechnicianPresenter, which the casts in loadData depend on.
        return createTechnicianPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_technician_detail;
    }

    @Override
    public String getTitle() {
        return "技师详情";
    }

    public TechnicianPresenter createTechnicianPresenter() {
        return new TechnicianPresenter();
    }

    @ViewInject(R.id.tv_good_rate)
    TextView goodRateView;
    @ViewInject(R.id.tv_fans_num)
    TextView fansNumView;
    @ViewInject(R.id.tv_real_name)
    TextView realNameView;
    @ViewInject(R.id.img_user)
    ImageView avatarView;
    @ViewInject(R.id.tv_total_money)
    TextView totalMoneyView;
    @ViewInject(R.id.tv_total_order_num)
    TextView totalOrderNumView;
    @ViewInject(R.id.tv_order_num)
    TextView orderNumView;
    @ViewInject(R.id.tv_rank)
    TextView rankView;
    @ViewInject(R.id.tv_time_manage)
    TextView timeManageView;
    @ViewInject(R.id.tv_addclock_rate)
    TextView addClockRateView;
    @ViewInject(R.id.tv_last_month)
    TextView lastMonthView;
    @ViewInject(R.id.tv_current_month)
    TextView currentMonthView;
    @ViewInject(R.id.tv_next_month)
    TextView nextMonthView;
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    OrderListAdapter orderAdapter;
    //从上一页面传递
    UserInfo userInfo;

    OrderPresenter orderPresenter;
    String selectedMonth; //yyyy-MM
    boolean isFirstPage;

    @Override
    public void setupViews() {
        // The caller must put a UserInfo under the "userInfo" key. If it is absent, a toast is
        // shown and the rest of setup is skipped, including super.setupViews(), the adapter and
        // orderPresenter.
        userInfo = getArguments().getParcelable("userInfo");
        if (userInfo == null) {
            ToastUtils.showToast(getContext(), "用户信息不存在");
            return;
        }
        titleView.setRighTextShow(View.VISIBLE);
        titleView.setRightText("查看评价");
        titleView.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the technician's id to the comment list under the key "tuserId".
                bundle.putString("tuserId", userInfo.id);
                Navigator.startCommonActivityWithBundle(getContext(), ProductCommentListFragment
                        .class.getName(), bundle);
            }
        });
        // Order requests go through this presenter, not the fragment's main presenter, so the
        // OrderListEvent handler filters on it.
        orderPresenter = new OrderPresenter();
        timeManageView.setOnClickListener(this);
        currentMonthView.setOnClickListener(this);
        nextMonthView.setOnClickListener(this);
        lastMonthView.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(R.color.transparent,
                getContext(), R.dimen.divider_10, 0));
        orderAdapter = new OrderListAdapter(R.layout.item_myorder_list, null);
        // Each load-more request clears isFirstPage, so the next OrderListEvent appends to the
        // list instead of replacing it.
        orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isFirstPage = false;
                loadOrders();
            }
        }, recyclerView);
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout
                .layout_order_empty, null);
        orderAdapter.setEmptyView(emptyView);
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrderInfo order = orderAdapter.getItem(position);
            }
        });
        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final OrderInfo order = orderAdapter.getItem(position);
                switch (view.getId()) {
                    default:
                        break;
                }
            }
        });

        recyclerView.setAdapter(orderAdapter);
        // selectedMonth must be set before loadMonth, which parses it, and before any month click,
        // which shifts it.
        selectedMonth = DateFormatUtil.formatYearMonth(Calendar.getInstance().getTime());
        super.setupViews();
        showUserInfo();
        loadMonth();
    }


    public void loadOrders() {
        showLoading();
        // The isFirstPage value sent here is the same flag the OrderListEvent handler reads to
        // choose between setNewData and addData.
        orderPresenter.loadTUserOrders(0, isFirstPage, userInfo.id, selectedMonth);
    }

    private void showUserInfo() {
        // privacy is read without a null check; only visible is guarded, so the avatar is left
        // unchanged when visible is absent.
        realNameView.setText(userInfo.privacy.name);
        if (userInfo.visible != null) {
            ImageLoader.display(avatarView, userInfo.visible.avator);
        }
    }

    private void loadMonth() {
        // Parses the "yyyy-MM" selectedMonth, shows it in full with year and month, and shows only
        // the month number on the neighbouring labels.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        try {
            Date date = sdf.parse(selectedMonth);
            SimpleDateFormat currentMonthFormat = new SimpleDateFormat("yyyy年MM月");
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM月");
            currentMonthView.setText(currentMonthFormat.format(date));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, 1);
            nextMonthView.setText(monthFormat.format(calendar.getTime()));
            // The calendar already stands one month ahead, so -2 lands on the month before the
            // selected one. From month 12, +1 shows 01 of the next year, and -2 then shows 11.
            calendar.add(Calendar.MONTH, -2);
            lastMonthView.setText(monthFormat.format(calendar.getTime()));
            // A new month always starts over from the first page, so its orders replace the
            // previous month's list.
            isFirstPage = true;
            loadOrders();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadData() {
        // Requests the technician detail and the monthly counts; loadMonth requests the orders.
        super.loadData();
        // Needs userInfo from setupViews, since its id fills both requests.
        TUserDetailRequest tuserRequest = new TUserDetailRequest();
        tuserRequest.userId = userInfo.id;
        ((TechnicianPresenter) presenter).loadTechnicianDetail(tuserRequest);
        ((TechnicianPresenter) presenter).loadTechnicianCount(userInfo.id);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The current-month label also routes here but matches no case, so tapping it does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_time_manage:
                bundle.putParcelable("userInfo", userInfo);
                Navigator.startCommonActivityWithBundle(getContext(), TimeManagerFragment
                        .class.getName(), bundle);
                break;
            case R.id.tv_last_month:
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                    // Shifts selectedMonth back one month and formats it with the same pattern it
                    // was parsed with, so it stays "yyyy-MM". Calendar handles a year change, and
                    // loadMonth then redraws the labels and reloads the orders.
                    Date date = sdf.parse(selectedMonth);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.MONTH, -1);
                    selectedMonth = sdf.format(calendar.getTime());
                    loadMonth();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_next_month:
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                    // Same as the previous-month case, moving one month forward instead.
                    Date date = sdf.parse(selectedMonth);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.MONTH, 1);
                    selectedMonth = sdf.format(calendar.getTime());
                    loadMonth();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(TechnicianDetailEvent event) {
        // Compares by identity, so detail events raised by other screens' presenters are ignored.
        if (event.presenter != presenter) return;
        switch (event.eventType) {
            case 1000:
                // The 1000 branch replaces the argument's UserInfo with the fetched one, so later
                // clicks pass the fresh copy on to other screens.
                userInfo = event.data;
                showUserInfo();
                break;
            case 1001:
                showEventMessage(event);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(TechnicianCountEvent event) {
        if (event.presenter != presenter) return;
        switch (event.eventType) {
            case 1000:
                // Each nullable count gets its own fallback: rank shows 1, order number and fans
                // 0, and add-clock rate "0". goodRate is printed as it arrives.
                rankView.setText("本月排名" + (event.rank == null ? 1 : event.rank));
                orderNumView.setText(String.valueOf(event.totalOrderNum == null ? 0 : event
                        .totalOrderNum));
                addClockRateView.setText((event.addClockRate == null ? "0" : event.addClockRate
                        .toString()) + "%");
                goodRateView.setText(event.goodRate + "%");
                fansNumView.setText((event.fansNum == null ? 0L : event.fansNum) + "");
                break;
            case 1001:
                showEventMessage(event);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(OrderListEvent event) {
        if (event.presenter != orderPresenter) return;
        // Load-more is re-enabled and the spinner hidden before the branch, so both happen on
        // every outcome.
        orderAdapter.setEnableLoadMore(true);
        hideLoading();
        switch (event.eventType) {
            case 1000:
                int size = event.dataList == null ? 0 : event.dataList.size();
                if (isFirstPage) {
                    // On the first page the list is replaced even when dataList is empty or null,
                    // which clears the previous month's orders. On later pages an empty result
                    // leaves the list unchanged.
                    orderAdapter.setNewData(event.dataList);
                } else {
                    if (size > 0) {
                        orderAdapter.addData(event.dataList);
                    }
                }
                // Stops further load-more requests once the list holds totalCount items. For
                // example, with totalCount 25 and pages of 10, 10 and 5, the third response brings
                // the size to 25 and loadMoreEnd is called.
                if (event.totalCount == orderAdapter.getData().size()) {
                    orderAdapter.loadMoreEnd();
                } else {
                    orderAdapter.loadMoreComplete();
                }
                totalMoneyView.setText("￥" + (event.totalMonthMoney == null ? "0" : event.totalMonthMoney.toString()));
                // The order total shown here comes from event.page.totalCount, while the end check
                // above uses event.totalCount.
                totalOrderNumView.setText("共计：" + event.page.totalCount + "单");
                break;
            case 1001:
                // A failed later page marks the footer as failed and keeps the loaded items. A
                // failed first page shows the event's message instead.
                if (!isFirstPage) {
                    orderAdapter.loadMoreFail();
                } else {
                    showEventMessage(event);
                }
                break;
            default:
                break;
        }
    }

}
