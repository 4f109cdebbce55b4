/*
 * Shows the account balance, the lifetime income total and a paged income list for one chosen
 * month, with a title button that opens withdrawal. The month picker, pull-to-refresh and
 * load-more all call loadData, and isRefresh tells loadData and the response handler whether to
 * start again from page one or to append. pageNum advances only when a response arrives, so the
 * next page number depends on the order request then response. The lifetime total comes from a
 * separate UserPresenter and its own event.
 */
package com.calvanex.tech.ui.partner;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.presenter.WalletPresenter;
import com.calvanex.tech.ui.account3.WithdrawFragment;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.datepick.DatePickDialog;
import com.calvanex.tech.ui.widget.datepick.bean.DatePickType;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.util.PrefsUtil;
import com.calvanex.tech.model.entity.ServiceIncomeLogEntity;
import com.calvanex.tech.model.event.CMCountEvent;
import com.calvanex.tech.model.event.TUserIncomeListEvent;
import com.calvanex.tech.model.request.IncomeListRequest;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

public class WalletFragment extends BaseFragment<WalletPresenter>{
    @ViewInject(R.id.tv_total_money)
    TextView totalIncomeText;

    @ViewInject(R.id.money)
    TextView moneyText;
    @ViewInject(R.id.img_time)
    ImageView timeIcon;
    @ViewInject(R.id.tv_month)
    TextView monthText;

    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;

    private IncomeAdapter adapter;
    /**
     * Set before every loadData call; true makes the next response replace the list, and false
     * makes it append.
     */
    boolean isRefresh = true;

    /**
     * Holds the next page to request; it is reset to 1 on refresh and increased only by the
     * response handler.
     */
    int pageNum;
    String month;
    int type = 0;
    UserPresenter cmCountPresenter;

    @Override
    public WalletPresenter createPresenter() {
        return new WalletPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cp_wallect;
    }

    @Override
    public String getTitle() {
        return "我的账户";
    }

    @Override
    public void setupViews() {
        cmCountPresenter = new UserPresenter();
        titleView.setRightText("立即提现");
        titleView.setRighTextShow(View.VISIBLE);
        titleView.setRightTextListener((v)->{
            Navigator.startCommonActivity(getContext(), WithdrawFragment.class.getName());
        });
        titleView.setBgColor(R.color.transparent);

        // Picking a month stores it as "yyyy-MM", shows it, and reloads from page one.
        timeIcon.setOnClickListener((v)->{
            DatePickDialog dialog = new DatePickDialog(getContext());
            dialog.setYearLimit(2);
            dialog.setTitle("选择月份");
            dialog.setType(DatePickType.TYPE_YM);
            dialog.setMessageFormat("yyyy-MM");
            dialog.setStartDate(Calendar.getInstance().getTime());
            dialog.setOnChangeListener(null);
            dialog.setOnDateSelectListener((date)->{
                month = new SimpleDateFormat("yyyy-MM").format(date);
                monthText.setText(month);
                isRefresh = true;
                loadData();
            });
            dialog.show();
        });
        adapter = new IncomeAdapter(R.layout.list_item_income);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(()->{
            isRefresh = true;
            loadData();
        });
        // Marks this load as an append, so loadData keeps the pageNum already advanced by the last
        // response.
        adapter.setOnLoadMoreListener(()->{
            isRefresh = false;
            loadData();
        }, recyclerView);
        adapter.setEmptyView(createNoDataView());
        // Defaults to the current month in the same "yyyy-MM" format the picker produces.
        month = new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime());
        monthText.setText(month);

        // The stored city code scopes the lifetime-income request; its result is handled by the
        // CMCountEvent subscriber.
        String cityCode = PrefsUtil.getString(getContext(), "cmCityCode");
        cmCountPresenter.getCityPartnerCount(cityCode);
        // The balance comes from the cached user info and is not refreshed by this screen; without
        // money data it shows "0.00元".
        if(ISATApplication.getUserInfo().money != null) {
           moneyText.setText(ISATApplication.getUserInfo().money.tIncomeAmount + "元");
        } else {
            moneyText.setText("0.00元");
        }
        super.setupViews();
    }


    @Override
    public void loadData() {
        super.loadData();
        // Only a refresh resets the page; a load-more request reuses the current value.
        if(isRefresh) {
            pageNum = 1;
        }
        IncomeListRequest request = new IncomeListRequest();
        request.pageNum = pageNum;
        request.type = type;
        request.month = month;
        presenter.loadIncomeList(request);
    }


    @Subscribe
    public void onEvent(TUserIncomeListEvent event) {
        if (event.presenter != null && event.presenter == presenter) {
            // The spinner is stopped for success and failure alike.
            refreshLayout.setRefreshing(false);
            switch (event.eventType){
                case 1000:
                    LogUtil.i(">>>>>>>" + (event.data.list != null ? event.data.list.size() : 0));

                    int size = event.data.list != null ? event.data.list.size() : 0;
                    // Example: a refresh asks for page 1, and the reply sets the data and moves
                    // pageNum to 2. A load-more then asks for page 2; a non-empty reply is
                    // appended and pageNum becomes 3, while an empty reply ends paging with no
                    // increment.
                    if(isRefresh) {
                        pageNum++;
                        adapter.setNewData(event.data.list);
                    } else {
                        if(size > 0) {
                            pageNum ++;
                            adapter.addData(event.data.list);
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                    // 判断加载更多
                    if(event.data.totalCount > adapter.getData().size()) {
                        // Reached when the server total exceeds the rows held; for example, a
                        // total of 25 with 20 loaded keeps paging open, and 25 of 25 ends it.
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                    break;

                case 1001:
                    showEventMessage(event);
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(CMCountEvent event) {
        // Only the count request made in setupViews is handled here.
        if (event.presenter != null && event.presenter == cmCountPresenter) {
            switch (event.eventType){
                case 1000:
                   if(event.totalOrderMoney != null) {
                       // The amount is shown by its toString; when it is missing, a fixed "0.00元"
                       // text is shown.
                       totalIncomeText.setText("历史收入：" + event.totalOrderMoney.toString());
                   } else {
                       totalIncomeText.setText("历史收入：0.00元");
                   }
                    break;

                case 1001:
                    showEventMessage(event);
                    break;
            }
        }
    }

    /**
     * Lays out one income log row; convert delegates to convertIncome, which sets the title,
     * description, time and signed amount.
     */
    class IncomeAdapter extends BaseQuickAdapter<ServiceIncomeLogEntity, BaseViewHolder> {

        public IncomeAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, ServiceIncomeLogEntity item) {
            convertIncome(helper, item);
        }


        protected void convertIncome(BaseViewHolder holder, ServiceIncomeLogEntity entity) {
            holder.setText(R.id.tv_name, entity.getTitle());
            holder.setText(R.id.tv_desp, entity.getDesp());
            // The recorded time is taken as epoch milliseconds and turned into a Date for
            // DateFormatUtil.
            Calendar recordTime = Calendar.getInstance();
            recordTime.setTimeInMillis(entity.getRecordedTime());
            holder.setText(R.id.tv_time, DateFormatUtil.formatDateTime(recordTime.getTime()));
            // compareTo greater than -1 means zero or more, so 0.00 shows as "+0.00". Negative
            // amounts already carry their own minus sign; a missing amount shows nothing.
            if(entity.getMoney() != null && entity.getMoney().compareTo(BigDecimal.ZERO) > -1) {
                holder.setText(R.id.tv_price, "+" + entity.getMoney().toString());
            } else {
                holder.setText(R.id.tv_price, entity.getMoney() != null ? entity.getMoney().toString() : "");
            }
        }
    }
}
