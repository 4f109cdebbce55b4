/*
 * Shows the paged messages of one category, whose type code and name arrive as arguments. Each
 * request is built in loadData from busiType and pageNum; onResume and pull-to-refresh reset to
 * page 1 with an empty messages list, while the adapter's load-more callback advances the page.
 * Results come back as MessageListEvent: pages are appended to messages until totalCount is
 * reached, and failures step the page back. Tapping a row opens MessageDetailFragment with that
 * entity under the "msg" argument.
 */
package com.calvanex.tech.ui.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.MessagePresenter;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.DensityUtil;
import com.calvanex.tech.util.HtmlUtils;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.model.entity.BusiMsgEntity;
import com.calvanex.tech.model.event.MessageListEvent;
import com.calvanex.tech.model.request.MessageListRuquest;
import com.calvanex.tech.ui.widget.ListDividerDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class MessageListFragment extends BaseFragment{
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;

    private MessageAdapter adapter;
    /**
     * Category code from the arguments, sent as the request type with every page.
     */
    int busiType = 0;
    String busiTypeName;
    /**
     * 1-based page to request next; onResume, refresh, load more and the error path all change it.
     */
    int pageNum=1;
    /**
     * Holds every loaded page and is the very list given to the adapter, so appending to it and
     * calling setNewData shows all pages so far.
     */
    List<BusiMsgEntity> messages=new ArrayList<>();

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public MessagePresenter newPresenter() {
        return new MessagePresenter();
    }

    @Override
    public String getTitle() {
        return "消息中心";
    }

    @Override
    public int getLayoutId() {
        // Reuses the category screen's layout, which supplies the recycler_view and
        // swipeRefreshLayout ids injected above.
        return R.layout.fragment_message_category;
    }

    @Override
    public void setupViews() {
        busiType=getArguments().getInt("busiType");
        busiTypeName=getArguments().getString("busiTypeName");
        // Runs after initTitle, so the category name replaces the fixed title from getTitle.
        titleView.setTitleText(busiTypeName);
        adapter = new MessageAdapter(R.layout.list_item_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(R.color.line, getContext(), R.dimen.general_layout_margin_smaller));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 and drops the accumulated items before
                // requesting. A new list, so the adapter keeps showing the old one until the result.
                pageNum=1;
                messages=new ArrayList<>();
                loadData();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle=new Bundle();
                Parcelable msg=(Parcelable)adapter.getItem(position);
                bundle.putParcelable("msg",msg);
                // Hands the entity to the detail screen under the same "msg" key that
                // MessageDetailFragment reads.
                Navigator.startCommonActivityWithBundle(getContext(),MessageDetailFragment.class.getName(),bundle);
            }
        });

        adapter.setEmptyView(createNoDataView());
        // Fires when the list is scrolled to its end; the page is advanced before loadData builds
        // the request.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNum++;
                loadData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // setupViews does not load. The first request comes from here, and the list is rebuilt
        // from page 1 each time the fragment resumes, including after returning from a detail
        // screen. The adapter keeps the old list until the result arrives.
        pageNum=1;
        messages=new ArrayList<>();
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Each call requests exactly one page: the category type plus the current pageNum.
        MessageListRuquest ruquest=new MessageListRuquest();
        ruquest.type=busiType;
        ruquest.pageNum=pageNum;
        ((MessagePresenter) presenter).loadSysMessages(ruquest);
    }

    @Subscribe
    @SuppressWarnings("unchecked")
    public void onEvent(MessageListEvent event) {
        // Only results from this fragment's own presenter count, since every registered subscriber
        // receives each MessageListEvent.
        if (event.presenter == null) return;
        if (event.presenter != presenter) return;

        refreshLayout.setRefreshing(false);
        switch (event.eventType) {
            case 1000:
                // Example with totalCount 25 and pages of 10: sizes go 10, 20, 25, and at 25
                // loadMoreEnd stops further paging. A page arriving when messages already holds
                // totalCount items is not appended.
                if(messages.size()<event.data.totalCount){
                    messages.addAll(event.data.list);
                    adapter.setNewData(messages);
                }
                // Called on every success, followed by loadMoreEnd once the count is reached.
                adapter.loadMoreComplete();
                if (event.data.totalCount <= messages.size()) {
                    adapter.loadMoreEnd();
                }
                break;
            case 1001:
                // A failed load-more asks for the same page again on the next try.
                if (pageNum > 1) {
                    pageNum--;
                    adapter.loadMoreFail();
                }
                // Both failure paths report the message; on page 1 this report is all that
                // happens.
                showEventMessage(event);
                break;
        }

    }

    class MessageAdapter extends BaseQuickAdapter<BusiMsgEntity, BaseViewHolder> {
        int itemHeight = 0;

        public MessageAdapter(int layoutResId) {
            super(layoutResId);
            itemHeight = DensityUtil.dp2px(ISATApplication.getInstance(), 70);
        }


        @Override
        protected void convert(BaseViewHolder helper, BusiMsgEntity item) {
            bindItem(helper, item);
        }

        protected void bindItem(final BaseViewHolder helper, final BusiMsgEntity msg) {
            helper.setText(R.id.tv_title, msg.title);
            helper.setText(R.id.tv_content, HtmlUtils.toPlainText(msg.content));
            // A missing timestamp clears tv_date, so a recycled row does not keep the previous
            // row's date.
            if(msg.timeCreate!=null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(msg.timeCreate);
                helper.setText(R.id.tv_date,DateFormatUtil.formatDate(calendar.getTimeInMillis()));
            } else {
                helper.setText(R.id.tv_date, "");
            }

            // The arrow shows only for state 0; any other state hides it.
            if(msg.state==0) {
                helper.setVisible(R.id.img_arrow,true);
            } else {
                helper.setVisible(R.id.img_arrow,false);
            }
        }

    }
}
