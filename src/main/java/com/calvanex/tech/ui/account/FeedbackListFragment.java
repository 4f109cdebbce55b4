/*
 * Shows the user's questions for the city code stored in preferences, paging with pageNum alone:
 * refresh sets it to 1, load-more increments it before the request, and a failed load-more steps
 * it back. loadData sends a CMQueListRequest through the UserPresenter, and the result comes back
 * as a CMQueListEvent. onEvent gathers the rows into feedbackList, which is then handed to the
 * adapter as its data. Each row shows the question with its time and, once answered, the reply and
 * reply time. Tapping a row opens FeedbackDetailFragment with the entity under the "feedback" key.
 */
package com.calvanex.tech.ui.account;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.Category;
import com.calvanex.tech.model.entity.UserQuestionsEntity;
import com.calvanex.tech.model.event.CMQueListEvent;
import com.calvanex.tech.model.request.CMQueListRequest;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.ListDividerDecoration;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class FeedbackListFragment extends BaseFragment {

    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;

    private FeedbackAdapter adapter;

    Category category;
    int cateType;

    /**
     * Holds every page loaded since the last page-1 response. onEvent hands this same list to the
     * adapter after each success.
     */
    List<UserQuestionsEntity> feedbackList=new ArrayList<>();


    /**
     * Page of the request being sent. Nothing here stops it from being changed by a refresh or
     * load-more while an earlier request is still pending.
     */
    int pageNum=1;

    @Override
    public BasePresenter createPresenter() {
        return createUserPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_swipe_refresh;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public UserPresenter createUserPresenter() {
        return new UserPresenter();
    }

    @Override
    public void setupViews() {
        if(getArguments()!=null){

            category=getArguments().getParcelable("category");
            if(category!=null){
                // Only type 0 changes the request. See loadData.
                cateType=Integer.valueOf(category.getCateType());
            }
        }
        adapter=new FeedbackAdapter(R.layout.item_feedback);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(R.color.line,getContext(),R.dimen.divider));
        recyclerView.setAdapter(adapter);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The rows shown stay until the page-1 response replaces them in onEvent.
                pageNum=1;
                loadData();
            }
        });

        adapter.setEmptyView(createNoDataView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request is sent. The failure branch of onEvent undoes it.
                pageNum++;
                loadData();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserQuestionsEntity entity= (UserQuestionsEntity) adapter.getItem(position);
                Bundle bundle=new Bundle();
                bundle.putParcelable("feedback",entity);
                Navigator.startCommonActivityWithBundle(getContext(),FeedbackDetailFragment.class.getName(),bundle);
            }
        });
        // pageNum is still 1 here, so the first response clears feedbackList before filling it.
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();

        CMQueListRequest request=new CMQueListRequest();
        request.cityCode= PrefsUtil.getString(getContext(),"cmCityCode");
        request.pageNum=pageNum;
        // 0 is also the value when no category argument is given, so such a list asks for status 0
        // as well.
        if(cateType==0) {
            request.status = 0;
        }
        ((UserPresenter) presenter).loadQuestionList(request);
    }

    @Subscribe
    public void onEvent(CMQueListEvent event){
        // Every instance receives the same event type from the bus, so events from another
        // fragment's presenter are ignored.
        if(event.presenter==null||event.presenter!=presenter){
            return;
        }
        refreshLayout.setRefreshing(false);
        switch (event.eventType){
            case 1000:
                // Rows are appended only while fewer than totalCount are held. With totalCount 25
                // and 20 held, the last page of 5 is taken; once 25 are held, further pages are
                // dropped. A page-1 response first clears the rows of an earlier load.
                if(pageNum==1) feedbackList.clear();
                if(feedbackList.size()<event.data.totalCount) {
                    feedbackList.addAll(event.data.list);
                }
                adapter.setNewData(feedbackList);
                // The footer is reset first, and the check below turns it into the end state once
                // every row is held.
                adapter.loadMoreComplete();
                // For example, with totalCount 12 and 12 rows held, paging ends. With 10 rows
                // held, the footer stays ready for another page.
                if(event.data.totalCount<=feedbackList.size()) {
                    adapter.loadMoreEnd();
                }
                break;
            case 1001:
                showEventMessage(event);
                // A failed load-more steps the page back and marks the footer, so a retry asks
                // for the same page.
                if(pageNum>1) {
                    pageNum--;
                    adapter.loadMoreFail();
                }
                break;
        }
    }

    class FeedbackAdapter extends BaseQuickAdapter{

        public FeedbackAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            bindItem(holder, (UserQuestionsEntity) item);
        }

        protected void bindItem( BaseViewHolder holder, UserQuestionsEntity entity) {
            holder.setText(R.id.tv_title,entity.questionContent);
            // The creation time is preferred, and the update time is shown when it is null. Both
            // are passed to Date as epoch milliseconds.
            if(entity.createTime!=null) {
                holder.setText(R.id.tv_date, "提问时间：" + DateFormatUtil.formatDateTime(new Date(entity.createTime)));
            }else {
                holder.setText(R.id.tv_date, "提问时间：" + DateFormatUtil.formatDateTime(new Date(entity.updateTime)));
            }
            // Status 0 means no reply yet, so the reply views are set to GONE. Any other status
            // fills them in and shows them.
            if(entity.status==0){
                holder.setText(R.id.tv_status,"未回复");
                holder.setGone(R.id.tv_feedback_content,false);
                holder.setGone(R.id.tv_feedback_date,false);
            }else{
                holder.setText(R.id.tv_status,"已回复");
                holder.setText(R.id.tv_feedback_date, "回复时间：" + DateFormatUtil.formatDateTime(new Date(entity.replyTime)));
                holder.setText(R.id.tv_feedback_content,entity.replyContent);
                holder.setGone(R.id.tv_feedback_content,true);
                holder.setGone(R.id.tv_feedback_date,true);
            }
        }

    }
}
