/*
 * Shows the user's withdrawal records as a paged list. loadData and pull-to-refresh set isRefresh
 * to true and request the first page; load-more sets it to false and asks for the next page while
 * the adapter holds fewer items than the presenter's total. Each reply arrives as a
 * WithdrawRecordListEvent that replaces or appends items, feeds the summary decoration and decides
 * whether more pages remain. Because isRefresh is shared between a request and the handling of its
 * reply, the reply is read against the most recent request type.
 */
package com.calvanex.tech.ui.account3;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvanex.tech.R;
import com.calvanex.tech.model.event.WithdrawRecordListEvent;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.WalletPresenter;
import com.calvanex.tech.ui.adapter.WithdrawRecordAdapter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.DictSuspensionDecoration;
import com.calvanex.tech.ui.widget.ListDividerDecoration;
import com.calvanex.tech.util.Navigator;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class WithdrawRecordListFragment extends BaseFragment {

    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;


    DictSuspensionDecoration summaryDecoration;
    WithdrawRecordAdapter adapter;
    /**
     * True for a first-page load and false for a next-page load; the event handler uses it to
     * choose between replacing and appending.
     */
    boolean isRefresh = true;


    @Override
    public BasePresenter createPresenter() {
        return newWithdrawPresenter();
    }

    public WalletPresenter newWithdrawPresenter() {
        return new WalletPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    public String getTitle() {
        return "提现记录";
    }

    @Override
    public void setupViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                loadRecords();
            }
        });

        // Created with null data and given the adapter's full list after each successful load.
        summaryDecoration = new DictSuspensionDecoration(getContext(), null);
        recyclerView.addItemDecoration(new ListDividerDecoration(R.color.line, getContext(),R.dimen.divider, 0));
        recyclerView.addItemDecoration(summaryDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WithdrawRecordAdapter(R.layout.list_item_withdraw_record);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Passes the tapped record under "record", the key WithdrawRecordDetailFragment
                // reads in onCreate.
                bundle.putParcelable("record", WithdrawRecordListFragment.this.adapter.getItem(position));
                Navigator.startCommonActivityWithBundle(getContext(), WithdrawRecordDetailFragment.class.getName(), bundle);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, with 20 records loaded and a total of 45 another page is requested;
                // with 45 of 45, loading is marked as ended.
                if (adapter.getData().size() < ((WalletPresenter) presenter).getTotal()) {
                    isRefresh = false;
                    loadRecords();
                } else {
                    adapter.loadMoreEnd();
                }
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        super.setupViews();
    }

    @Override
    public void loadData() {
        isRefresh = true;
        loadRecords();
    }

    private void loadRecords() {
        // Load-more is switched off during a refresh so a scroll cannot start a page load that
        // would race the first-page reply.
        if (isRefresh) {
            adapter.setEnableLoadMore(false);
        }
        ((WalletPresenter) presenter).loadWithdrawRecords(isRefresh);
    }

    @Subscribe
    public void onEvent(WithdrawRecordListEvent recordListEvent) {
        if (recordListEvent.presenter == presenter) {
            // Load-more is switched back on and the refresh spinner stopped on success and failure
            // alike.
            adapter.setEnableLoadMore(true);
            refreshLayout.setRefreshing(false);
            switch (recordListEvent.eventType) {
                // success
                case 1000:
                    // A null list is counted as size 0.
                    int size = recordListEvent.dataList != null ? recordListEvent.dataList.size() : 0;
                    if (isRefresh) {
                        // A refresh replaces the data even when the list is empty or null, while a
                        // page load appends only when it brought items.
                        adapter.setNewData(recordListEvent.dataList);
                    } else if (size > 0) {
                        adapter.addData(recordListEvent.dataList);
                    }
                    summaryDecoration.setDatas(adapter.getData());
                    // Compares against the server's totalCount in the event; for example, 40
                    // loaded of 45 keeps paging, 45 of 45 ends it.
                    if (adapter.getData().size() < recordListEvent.totalCount) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                    break;
                // failure
                case 1001:
                    // A failed page load is reported to the adapter's load-more footer, while a
                    // failed refresh shows the event's message.
                    if (!isRefresh) {
                        adapter.loadMoreFail();
                    } else {
                        showEventMessage(recordListEvent);
                    }
                    break;
            }
        }
    }
}
