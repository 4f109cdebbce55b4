/*
 * Shows a paged comment list under a header of tag labels, each with its count, for either the
 * user named in the Category argument or the city saved in preferences under "cmCityCode".
 * onCreate reads cateType, userId and custom from that Category. setupViews builds the adapter and
 * header and starts the first load. loadComments handles the first load, pull-to-refresh,
 * load-more and label toggling, and each call sends both a comment-page request and a tag-count
 * request. Replies arrive as events filtered to this fragment's presenter: the list event fills
 * the adapter and advances the page, and the tag event rebuilds the labels.
 */
package com.calvanex.tech.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.donkingliang.labels.LabelsView;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.CommentListPresenter;
import com.calvanex.tech.util.PrefsUtil;
import com.calvanex.tech.model.entity.Category;
import com.calvanex.tech.model.entity.CommentTag;
import com.calvanex.tech.model.entity.OrderComment;
import com.calvanex.tech.model.event.ProductCommentListEvent;
import com.calvanex.tech.model.event.ProductCommentTagEvent;
import com.calvanex.tech.ui.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class ProductCommentFragment extends BaseFragment {

    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Kept in the same order as the labels shown, so a click position indexes straight into this
     * list.
     */
    List<CommentTag> commentTags;
    LabelsView labelsView;
    View headerView;
    /**
     * A value of 4 is sent to the presenter as type 0 with the flag true. Any other value is sent
     * unchanged with false.
     */
    int cateType;
    /**
     * The next page to request. loadComments resets it to 1, and a successful list event
     * increments it.
     */
    int page = 1;
    /**
     * The active tag filter; an empty string means no filter.
     */
    String label ="";
    /**
     * Decides whether a reply replaces the list or is appended to it. It is set before every load
     * because the event handler reads it.
     */
    boolean refresh = true;
    String userId;
    private List<OrderComment> comments ;
    private CommentAdapter adapter ;
    private boolean custom;

    //需要强转 presenter
    @Override
    public BasePresenter createPresenter() {
        return createCommentPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            Category category = getArguments().getParcelable("category");
            if(category != null) {
                // getCateType is parsed with Integer.valueOf, so a non-numeric value throws
                // NumberFormatException. Without a Category, userId stays null and the city branch
                // is used.
                cateType = Integer.valueOf(category.getCateType());
                userId = category.tUserId;
                custom = category.custom;
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_swipe_refresh;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public CommentListPresenter createCommentPresenter() {
        return new CommentListPresenter();
    }

    @Override
    public void setupViews() {

        // Inflated without a parent and added as an adapter header, so the labels scroll above the
        // comments.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_tag_header, null);
        labelsView = (LabelsView) headerView.findViewById(R.id.labels);

        comments = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommentAdapter(R.layout.item_waiter_comments_list, custom);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh = true;
                loadComments(cateType, refresh);
            }
        });
        adapter.setEmptyView(createNoDataView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // No total check is made here; the list event handler decides when loading ends.
                refresh = false;
                loadComments(cateType, refresh);
            }
        }, recyclerView);
        adapter.addHeaderView(headerView);

        labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {

            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // Tapping the active label again clears the filter, and tapping any other label
                // switches to it. For example, tapping position 2 sets label to that tag's label,
                // and a second tap sets it back to "".
                CommentTag commentTag = commentTags.get(position);
                if(!ProductCommentFragment.this.label.equals(commentTag.label)) {
                    ProductCommentFragment.this.label = commentTag.label;
                } else {
                    ProductCommentFragment.this.label = "";
                }
                //切换时刷新评论列表
                refresh = true;
                loadComments(cateType, true);
            }
        });

        refresh = true;
        loadComments(cateType, refresh);

        super.setupViews();
    }


    /**
     * When reset is true, comments is cleared and page goes back to 1. Both branches then request
     * comments and tag counts for the same page.
     */
    private void loadComments(int type, boolean reset) {
        if(reset) {
            comments.clear();
            page = 1;
        }

        if(!TextUtils.isEmpty(userId)) {
            if(type == 4) {
                ((CommentListPresenter) presenter).loadProductComments(userId, 0, true, page, label);
                ((CommentListPresenter) presenter).loadCommentTagCount(userId, 0, true, page);
            } else {
                ((CommentListPresenter) presenter).loadProductComments(userId, type, false, page, label);
                ((CommentListPresenter) presenter).loadCommentTagCount(userId, type, false, page);
            }
        } else {
            // With no userId, comments are loaded for the city code saved in preferences.
            String cityCode = PrefsUtil.getString(getContext(), "cmCityCode");
            if(type == 4) {
                ((CommentListPresenter) presenter).loadCityComments(cityCode, 0, true, page, label);
                ((CommentListPresenter) presenter).loadCityCommentTagCount(cityCode, 0, true, page);
            } else {
                ((CommentListPresenter) presenter).loadCityCommentTagCount(cityCode, type, false, page);
                ((CommentListPresenter) presenter).loadCityComments(cityCode, type, false, page, label);
            }
        }

    }

    @Subscribe
    public void onEvent(ProductCommentListEvent event) {
        // Ignores events with no presenter and events from other fragments' presenters.
        if(event.presenter == null || event.presenter != presenter) {
            return;
        }
        hideLoading();
        refreshLayout.setRefreshing(false);
        switch (event.eventType) {
            case 1000:
                // A null list counts as length 0.
                int length = event.page.list ==null ? 0: event.page.list.size();
                // page advances only on a refresh or a non-empty append, so an empty page does not
                // skip ahead. For example, a refresh that returns 10 rows moves page from 1 to 2.
                if(refresh) {
                    page++;
                    adapter.setNewData(event.page.list);
                } else if (length > 0){
                    page++;
                    adapter.addData(event.page.list);
                } else {
                    adapter.loadMoreEnd();
                }
                // Stops load-more once the loaded rows reach totalCount; otherwise it marks this
                // load as complete.
                if(event.page.totalCount <= adapter.getData().size()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }

                break;
            case 1001:
                // Only the message is shown here; the adapter footer is not changed.
                showEventMessage(event);
                break;
        }
    }

    @Subscribe
    public void onEvent(ProductCommentTagEvent event) {
        if(event.presenter == null || event.presenter != presenter) {
            return;
        }
        hideLoading();
        switch (event.eventType) {
            case 1000:
                commentTags = event.data;
                List<String> labelNames = new ArrayList<>() ;
                if(commentTags != null) {
                    for(CommentTag tags : commentTags) {
                        // Each label reads as the tag text and its count separated by a space.
                        labelNames.add(tags.label + " " + tags.count);
                    }
                    // The header is INVISIBLE, so it keeps its space, when there are no tags. When
                    // commentTags is null the visibility is left unchanged and the labels are set
                    // to an empty list.
                    if(commentTags != null && commentTags.size() > 0) {
                        headerView.setVisibility(View.VISIBLE);
                    } else {
                        headerView.setVisibility(View.INVISIBLE);
                    }
                }
                labelsView.setLabels(labelNames);
                break;

            case 1001:
                showEventMessage(event);
                break;

        }
    }



}
