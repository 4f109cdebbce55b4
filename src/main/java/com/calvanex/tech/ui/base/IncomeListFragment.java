/*
 * Shows one income category's log for a month as a paged, swipe-to-refresh list. setupViews reads
 * the category type from the "category" argument, wires refresh (restart at page one) and load
 * more (next page), and starts the first load. loadData sends the page, type and month to the
 * WalletPresenter. Results arrive as TUserIncomeListEvent on the event bus; only events from this
 * fragment's own presenter are handled, and they either replace the list or append to it. A
 * SelectMonthEvent switches the month and reloads from page one.
 */
package com.calvanex.tech.ui.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.WalletPresenter;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.DensityUtil;
import com.calvanex.tech.model.entity.Category;
import com.calvanex.tech.model.entity.ServiceIncomeLogEntity;
import com.calvanex.tech.model.event.SelectMonthEvent;
import com.calvanex.tech.model.event.TUserIncomeListEvent;
import com.calvanex.tech.model.request.IncomeListRequest;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class IncomeListFragment extends BaseFragment {
    @ViewInject(value = R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(value = R.id.recycler_view)
    RecyclerView recyclerView;
    private IncomeListAdapter adapter;
    /**
     * Category passed in through the arguments, read once in setupViews.
     */
    Category category;
    List<ServiceIncomeLogEntity> items = new ArrayList<>();
    /**
     * Decides what the next response does: true replaces the adapter data, false appends to it.
     */
    boolean firstPage = true;
    /**
     * Page to request next; it is advanced only after a successful response, so a failed load more
     * asks for the same page again.
     */
    int pageNumber = 1;
    /**
     * Numeric type sent with each request; it stays 0 when no category argument is given.
     */
    int categoryType;
    // month of the list being shown, used again for refresh and load more
    String month = new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime());

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_swipe_refresh;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * loadData and both event handlers cast presenter to WalletPresenter, so this must return one.
     */
    public WalletPresenter newPresenter() {
        return new WalletPresenter();
    }

    @Override
    public void setupViews() {
        if (getArguments() != null) {
            category = getArguments().getParcelable("category");
            if (category != null) {
                // The type string is parsed as a decimal int (for example "100" gives 100); a
                // non-numeric value throws NumberFormatException here.
                categoryType = Integer.valueOf(category.getCateType());
            }
        }
        adapter = new IncomeListAdapter(R.layout.list_item_income);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                items.clear();
                // Restarting at page one makes the response replace the shown rows instead of
                // appending to them.
                firstPage = true;
                pageNumber = 1;
                loadData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNumber already points at the next page, because the previous response
                // advanced it.
                firstPage = false;
                loadData();
            }
        }, recyclerView);
        // The empty view appears whenever the adapter holds no rows, including after an empty
        // first page.
        adapter.setEmptyView(createNoDataView());
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // A first-page load always asks for page 1, whatever pageNumber had reached.
        if (firstPage) {
            pageNumber = 1;
        }
        IncomeListRequest request = new IncomeListRequest();
        request.pageNum = pageNumber;
        request.type = categoryType;
        request.month = month;
        ((WalletPresenter) presenter).loadIncomeList(request);
    }

    @Subscribe
    public void onEvent(SelectMonthEvent event) {
        // A month change always restarts at page one, and storing the month makes later refresh
        // and load more query the same month.
        firstPage=true;
        if (firstPage) {
            pageNumber = 1;
        }
        month = event.month;
        IncomeListRequest request = new IncomeListRequest();
        request.pageNum = pageNumber;
        request.type = categoryType;
        request.month = event.month;
        ((WalletPresenter) presenter).loadIncomeList(request);
    }

    @Subscribe
    public void onEvent(TUserIncomeListEvent event) {
        if (event.presenter == null) return;
        // Every subscribed list fragment receives every list event, so the identity check keeps
        // each tab to the responses for its own requests.
        if (event.presenter != presenter) return;
        // Stops the refresh spinner on both success and failure.
        swipeRefreshLayout.setRefreshing(false);
        switch (event.eventType) {
            case 1000:
                // A null list counts as an empty page.
                int pageSize = event.data.list != null ? event.data.list.size() : 0;
                if (firstPage) {
                    // After the first page, pageNumber becomes 2.
                    pageNumber++;
                    adapter.setNewData(event.data.list);
                } else {
                    if (pageSize > 0) {
                        pageNumber++;

                        adapter.addData(event.data.list);
                    } else {
                        // An empty later page means there is nothing more to fetch.
                        adapter.loadMoreEnd();
                    }
                }
                // For example, with totalCount 25, showing 20 rows keeps load more open, while
                // showing 25 ends it.
                if (event.data.totalCount > adapter.getData().size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                break;
            case 1001:
                // Only a failed load more marks the footer as failed; a failed first page just
                // shows the message.
                if (!firstPage) adapter.loadMoreFail();
                showEventMessage(event);
                break;
        }
    }

    class IncomeListAdapter extends BaseQuickAdapter<ServiceIncomeLogEntity, BaseViewHolder> {
        int iconSize = 0;

        public IncomeListAdapter(int layoutResId) {
            super(layoutResId);
            // 70 dp converted to pixels once, using the application context.
            iconSize = DensityUtil.dp2px(ISATApplication.getInstance(), 70f);
        }

        @Override
        protected void convert(BaseViewHolder holder, ServiceIncomeLogEntity item) {
            // Binding goes through bindItem so a subclass can change it without touching convert.
            bindItem(holder, item);
        }


        protected void bindItem(BaseViewHolder holder, ServiceIncomeLogEntity item) {
            holder.setText(R.id.tv_name, item.getTitle());
            holder.setText(R.id.tv_desp, item.getDesp());
            Calendar cal = Calendar.getInstance();
            // recordedTime is read as epoch milliseconds.
            cal.setTimeInMillis(item.getRecordedTime());
            holder.setText(R.id.tv_time, DateFormatUtil.formatDateTime(cal.getTime()));
            // Non-null amounts of zero or more get a "+": 12.50 shows "+12.50", 0 shows "+0",
            // -3.00 shows "-3.00", and no amount shows nothing.
            if (item.getMoney() != null&&item.getMoney().compareTo(BigDecimal.ZERO)>-1) {
                holder.setText(R.id.tv_price, "+" + item.getMoney().toString());
            } else {
                holder.setText(R.id.tv_price,item.getMoney() == null ? "" : item.getMoney().toString());
            }
        }
    }
}
