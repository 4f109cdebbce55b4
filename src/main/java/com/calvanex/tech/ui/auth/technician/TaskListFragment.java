/*
 * Shows a paged task list with pull-to-refresh and load-more. The refreshing flag records whether
 * the next result should replace the list or be appended to it, and requestTasks passes that flag
 * to TaskPresenter.loadTaskProgress. Only TaskListEvents from this fragment's own presenter are
 * handled: they fill the adapter and set the load-more state by comparing the adapter's item count
 * with totalCount.
 */
package com.calvanex.tech.ui.auth.technician;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvanex.tech.R;
import com.calvanex.tech.model.event.TaskListEvent;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.TaskPresenter;
import com.calvanex.tech.ui.adapter.TaskAdapter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.ListDividerDecoration;
import com.calvanex.tech.util.DensityUtil;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class TaskListFragment extends BaseFragment {

    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;
    TaskAdapter taskAdapter;
    /**
     * Starts true so that the first result replaces the list instead of being appended.
     */
    boolean refreshing = true;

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
        return getString(R.string.task_center);
    }

    public TaskPresenter newPresenter() {
        return new TaskPresenter();
    }

    @Override
    public void setupViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets paging, so the result replaces the current items.
                refreshing = true;
                requestTasks();
            }
        });
        recyclerView.setPadding(0,DensityUtil.dp2px(getContext(),10),0,0);
        recyclerView.setClipToPadding(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(R.color.transparent,getContext(),R.dimen.divider_10,0));
        taskAdapter = new TaskAdapter(R.layout.list_item_task);
        taskAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with 20 items shown and a total of 45, another page is requested; with
                // 45 shown, load-more ends.
                if (taskAdapter.getData().size() < ((TaskPresenter)presenter).getTotalCount()) {
                    refreshing = false;
                    requestTasks();
                } else {
                    taskAdapter.loadMoreEnd();
                }
            }
        }, recyclerView);
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_order_empty, null);
        TextView textView=(TextView) emptyView.findViewById(R.id.tv_content);
        textView.setText("暂无活动哦~");
        // The adapter shows this view when it has no items.
        taskAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(taskAdapter);
        // The base setup runs only after the adapter is attached to the list.
        super.setupViews();
    }

    @Override
    public void loadData() {
        refreshing = true;
        requestTasks();
    }

    private void requestTasks() {
        ((TaskPresenter)presenter).loadTaskProgress(refreshing);
    }
    @Subscribe
    public void onEvent(TaskListEvent event) {
        // Events from other presenters on the bus are ignored.
        if (event.presenter != presenter)
            return;
        // Load-more is re-enabled and the refresh spinner stopped before either branch runs, so
        // both success and failure leave the list usable.
        taskAdapter.setEnableLoadMore(true);
        refreshLayout.setRefreshing(false);
        switch (event.eventType) {
            case 1000:
                int dataSize = 0;
                if (event.dataList != null) {
                    dataSize = event.dataList.size();
                }
                if (refreshing) {
                    taskAdapter.setNewData(event.dataList);
                } else {
                    // An empty page appends nothing, but the size check below can still end
                    // load-more.
                    if (dataSize > 0)
                        taskAdapter.addData(event.dataList);
                }
                // Example: 45 items held and totalCount 45 ends load-more; 40 items held marks
                // this page complete so the next one can load.
                if (taskAdapter.getData().size() >= event.totalCount) {
                    taskAdapter.loadMoreEnd();
                } else {
                    taskAdapter.loadMoreComplete();
                }
                break;
            case 1001:
                // A failed load-more marks the footer as failed instead of showing a message; a
                // failed refresh shows the event's message.
                if(!refreshing){
                    taskAdapter.loadMoreFail();
                    break;
                }
                showEventMessage(event);
                break;
        }
    }
}
