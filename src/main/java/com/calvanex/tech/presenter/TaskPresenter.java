package com.calvanex.tech.presenter;

import com.calvanex.tech.model.event.BaseEvent;
import com.calvanex.tech.model.event.TaskListEvent;
import com.calvanex.tech.model.request.PageRequest;

import rx.Subscription;

public class TaskPresenter extends BasePresenter {

    private boolean isRefresh;

    // 分页的页码
    private int pageNum = 1;

    // 数据的数量
    private int totalCount;

    // 获取数据数量
    public int getTotalCount() {
        return totalCount;
    }
    /**
     * A refresh asks for page 1; otherwise the next page in pageNum is sent. onSuccess resets
     * pageNum to 1 on refresh and then advances it, so after a refresh the next load asks for page
     * 2.
     */
    public void loadTaskProgress( boolean isRefresh) {
        this.isRefresh = isRefresh;
        PageRequest request = new PageRequest();

        request.pageNum = pageNum;
        if (isRefresh) {
            request.pageNum = 1;
        }

        Subscription subscription = this.getApiClient().request("document/task/getMyTaskProgress", request, TaskListEvent.class, this);
        subscriptions.add(subscription);
    }


    @Override
    public void onSuccess(BaseEvent event) {
        if (event instanceof TaskListEvent) {
            TaskListEvent.TaskListDto dto = ((TaskListEvent) event).data;
            if (dto != null) {
                //同事们, 这里装换了


                // 数据
                ((TaskListEvent) event).dataList = dto.list;
                if(isRefresh){
                    pageNum = 1;
                }
                ++pageNum;
                event.totalCount = dto.totalCount;

                totalCount = dto.totalCount;


            }
        }
        super.onSuccess(event);
    }
}
