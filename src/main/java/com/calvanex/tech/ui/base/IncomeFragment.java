/*
 * Shows the user's current and historical income and a paged, month-filtered list of income
 * records, and opens an income statistics screen and a withdrawal screen. Pull-to-refresh,
 * load-more and the month picker all go through requestIncome, which sends the shared refresh flag
 * and the selected month string to the WalletPresenter. Results come back as EventBus events, and
 * only those from this fragment's own presenter are used. TUserIncomeListEvent fills the adapter,
 * and MyInfoEvent updates the stored money figures and the two amount labels. Each time the
 * fragment resumes, onResume asks for the user info again.
 */
package com.calvanex.tech.ui.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.WalletPresenter;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.OrderUtil;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.MyInfoEvent;
import com.calvanex.tech.model.event.TUserIncomeListEvent;
import com.calvanex.tech.ui.adapter.CommonIncomeAdapter;
import com.calvanex.tech.ui.account3.WithdrawFragment;
import com.calvanex.tech.ui.widget.ListDividerDecoration;
import com.calvanex.tech.ui.widget.datepick.DatePickDialog;
import com.calvanex.tech.ui.widget.datepick.OnDateSelectListener;
import com.calvanex.tech.ui.widget.datepick.bean.DatePickType;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

/**
 * 钱包收入页面
 */
public class IncomeFragment extends BaseFragment implements View.OnClickListener {

    //数字
    @ViewInject(R.id.tv_money)
    TextView moneyView;
    //历史收入
    @ViewInject(R.id.tv_total_money) TextView totalMoneyView;
    //时间选择
    @ViewInject(R.id.tv_month) TextView monthView;
    //时间选择 点击图片
    @ViewInject(R.id.iv_time) ImageView timeView;
    //详情
    @ViewInject(R.id.tv_detail) TextView detailView;
    //刷新 控价
    @ViewInject(R.id.swipeRefreshLayout) SwipeRefreshLayout refreshLayout;
    //列表
    @ViewInject(R.id.recycler_view) RecyclerView recyclerView;

    /**
     * Holds the income rows loaded so far. Its data size is compared with the presenter total and
     * with event.totalCount to decide whether another page exists.
     */
    CommonIncomeAdapter adapter;
    //日期处理
    String date;
    //是否刷新
    boolean refresh = true;


    @Override
    public BasePresenter createPresenter() {
        return createIncomePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_wallect;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_wallet);
    }

    /**
     * Other methods cast presenter to WalletPresenter, so an override of this method must still
     * return one.
     */
    public WalletPresenter createIncomePresenter() {
        return new WalletPresenter();
    }

    @Override
    public void setupViews() {

        titleView.setBgColor(R.color.transparent);
        titleView.setRighTextShow(0);
        titleView.setRightText(getString(R.string.immediate_cash));
        // The click is handled in onClick, where the R.id.tv_right branch opens WithdrawFragment.
        titleView.setRightTextListener(this);
        monthView.setOnClickListener(this);
        detailView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting refresh makes the response replace the list instead of appending to it.
                refresh = true;
                requestIncome();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(R.color.transparent, getContext(), R.dimen.divider_10, 0));

        adapter = new CommonIncomeAdapter(R.layout.list_item_income);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // A new page is requested only while fewer rows are loaded than the presenter's
                // total. For example, 20 loaded out of a total of 20 goes to loadMoreEnd and stops
                // the footer.
                if(adapter.getData().size() < ((WalletPresenter)presenter).getTotal() ){
                    refresh = false;
                    requestIncome();
                } else {
                    adapter.loadMoreEnd();
                }

            }
        }, recyclerView);
        // The empty view hides its text and shows only the no-income image when the adapter has no
        // rows.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_order_empty, null);
        emptyView.findViewById(R.id.tv_content).setVisibility(View.GONE);
        ((ImageView)emptyView.findViewById(R.id.iv_img)).setImageResource(R.drawable.ic_no_income);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        // Sets date to the current month if it is still empty, so every income request carries a
        // month.
        updateMonthLabel();
        super.setupViews();
    }

    /**
     * Shows "本月" whenever date equals the current month as formatted by formatYearMonth, and the
     * raw date string otherwise. On the first call an empty date is filled with the current month,
     * so the label reads "本月". After a past month is picked, the label shows that month's string.
     */
    public void updateMonthLabel() {
        if(TextUtils.isEmpty(date)) {
            date = DateFormatUtil.formatYearMonth(new Date().getTime());
            monthView.setText("本月");
        } else if (DateFormatUtil.formatYearMonth(new Date().getTime()).equals(date)) {
            monthView.setText("本月");
        } else {
            monthView.setText(date);
        }
    }

    @Override
    public void loadData() {
        // Shows the cached amounts straight away, then asks for the first page of the list.
        updateMoneyDisplay();
        // 加载  收益列表
        refresh = true;
        requestIncome();
    }


    /**
     * 更新收入的界面显示
     */
    public void updateMoneyDisplay() {
        // Shows zero amounts when there is no user or the user has no money record.
        UserInfo user = ISATApplication.getUserInfo();
        if(user != null) {
            if(user.money != null) {
                moneyView.setText(OrderUtil.formatDouble(user.money.tIncomeAmount) + "元");
                totalMoneyView.setText("历史收入：" + OrderUtil.formatDouble(user.money.tIncomeHistoryAmount));
            } else {
                moneyView.setText("0.00元");
                totalMoneyView.setText("历史收入：0.00");
            }

        } else {
            moneyView.setText("0.00元");
            totalMoneyView.setText("历史收入：0.00");
        }
    }

    /**
     * 请求收入列表
     */
    private void requestIncome() {
        ((WalletPresenter)presenter).loadIncomeListPage(refresh, date);
    }


    @Override
    public void onResume() {
        super.onResume();
        // 重新加载用户信息
        UserInfo user = ISATApplication.getUserInfo();

        // With no user, nothing is requested. Otherwise the reply arrives as a MyInfoEvent and
        // refreshes the amount labels.
        if(user != null) {
            ((WalletPresenter) presenter).loadUserInfo(user.id);
        }
    }

    @Subscribe
    public void onEvent(TUserIncomeListEvent event) {
        // Every subscriber receives this event, so only replies to this fragment's own presenter
        // are used.
        if(event.presenter!= presenter){
            return;
        }
        // Load-more is re-enabled and the spinner is stopped before either outcome is handled.
        adapter.setEnableLoadMore(true);
        refreshLayout.setRefreshing(false);
        switch (event.eventType) {
            case 1000:

                // A null list counts as length 0. A refresh passes the list to setNewData as it
                // is, while an append adds only a non-empty list.
                int length = event.dataList == null ? 0: event.dataList.size();
                if(refresh) {
                    adapter.setNewData(event.dataList);
                } else if (length > 0) {
                    adapter.addData(event.dataList);
                }

                // With 30 rows loaded and a totalCount of 30, loadMoreEnd is called. With 20 of
                // 30, loadMoreComplete lets the next scroll fire the load-more listener again.
                if(adapter.getData().size() >= event.totalCount) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }

                break;
            case 1001:
                // A failed append shows the load-more failure footer, while a failed refresh shows
                // the event message.
                if(!refresh)
                    adapter.loadMoreFail();
                else
                    showEventMessage(event);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_time:
            case R.id.tv_month:
                // The dialog picks a year and month within a two-year limit, starting from today.
                // Picking a date runs the listener below.
                DatePickDialog datePickDlg = new DatePickDialog(getContext());
                // 设置上下年分限制
                datePickDlg.setYearLimit(2);
                // 设置标题
                datePickDlg.setTitle("选择月份");
                // 设置类型
                datePickDlg.setType(DatePickType.TYPE_YM);
                // 设置消息体的显示格式，日期格式
                datePickDlg.setMessageFormat("yyyy-MM");
                // 设置开始时间
                datePickDlg.setStartDate(Calendar.getInstance().getTime());
                // 设置选择回调
                datePickDlg.setOnDateSelectListener(new OnDateSelectListener() {

                    @Override
                    public void onDateSelect(Date date) {
                        // The listener's parameter shadows the field, hence
                        // IncomeFragment.this.date. The new month reloads the list from its first
                        // page.
                        IncomeFragment.this.date = DateFormatUtil.formatYearMonth(date.getTime());
                        updateMonthLabel();
                        refresh = true;
                        requestIncome();
                    }
                });
                // 显示
                datePickDlg.show();
                break;

            case R.id.tv_detail:
                //详情
                Navigator.startCommonActivity(getContext(), IncomeStatFragment.class.getName());
                break;
            case R.id.tv_right: //立即提款
                Navigator.startCommonActivity(getContext(), WithdrawFragment.class.getName());
                break;

        }
    }


    @Subscribe
    public void onEvent(MyInfoEvent event) {
        if(event.presenter != presenter) {
            return;
        }

        switch (event.eventType) {
            case 1000:
                //设置金额相关的显示
                ISATApplication.getUserInfo().money = event.data.money;
                updateMoneyDisplay();
                break;
        }

    }

}
