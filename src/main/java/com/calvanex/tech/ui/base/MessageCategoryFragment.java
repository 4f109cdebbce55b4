/*
 * Shows one row per message category with its content as plain text, an unread-count badge and an
 * icon chosen by category code. setupViews builds the list, wires pull-to-refresh and row taps,
 * then asks the MessagePresenter for the categories. The answer comes back as a
 * MessageCategoryListEvent handled in onEvent, which either replaces the adapter data or reports
 * the failure through showEventMessage. Tapping a row opens the business list for that category's
 * type and name.
 */
package com.calvanex.tech.ui.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.MessagePresenter;
import com.calvanex.tech.util.DensityUtil;
import com.calvanex.tech.util.HtmlUtils;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.model.entity.BusiMsgDto;
import com.calvanex.tech.model.event.MessageCategoryListEvent;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MessageCategoryFragment extends BaseFragment {
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;

    private CategoryAdapter adapter;

    @Override
    public BasePresenter createPresenter() {
        // Declared as the base presenter type, but loadData casts it back to MessagePresenter, so
        // newPresenter must keep returning one.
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
        return R.layout.fragment_message_category;
    }

    @Override
    public void setupViews() {
        // Overrides the base setupViews without calling super, so the explicit loadData at the end
        // is the only initial request.
        adapter = new CategoryAdapter(R.layout.list_item_message_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh repeats the full category request; the spinner is stopped in onEvent.
                loadData();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BusiMsgDto msg = (BusiMsgDto) adapter.getItem(position);
                // Passes the row's type code and display name on to the list screen.
                Navigator.openBusinessList(getContext(),msg.busiType,msg.busiTypeName);
            }
        });

        // Shown by the adapter whenever its data list is empty.
        adapter.setEmptyView(createNoDataView());

        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        ((MessagePresenter) presenter).loadMessageCategories();
    }

    @Subscribe
    @SuppressWarnings("unchecked")
    public void onEvent(MessageCategoryListEvent event) {
        // EventBus delivers the event to every registered subscriber, so only events from this
        // fragment's own presenter are handled; one without a presenter is dropped.
        if (event.presenter == null) return;
        if (event.presenter != presenter) return;

        // The spinner stops for both outcomes, before branching.
        refreshLayout.setRefreshing(false);
        switch (event.eventType) {
            // Type 1000 replaces all rows with the event's data and 1001 goes to the shared error
            // display; any other type only stops the spinner.
            case 1000:
                adapter.setNewData(event.data);
                break;
            case 1001:
                showEventMessage(event);
                break;
        }

    }

    class CategoryAdapter extends BaseQuickAdapter<BusiMsgDto, BaseViewHolder> {
        int itemHeight = 0;

        public CategoryAdapter(int layoutResId) {
            super(layoutResId);
            itemHeight = DensityUtil.dp2px(ISATApplication.getInstance(), 70);
        }


        @Override
        protected void convert(BaseViewHolder helper, BusiMsgDto item) {
            bindItem(helper, item);
        }

        protected void bindItem(final BaseViewHolder helper, final BusiMsgDto msg) {
            helper.setText(R.id.tv_title, msg.busiTypeName + "");
            // The content may carry markup, so it is reduced to plain text for the row preview.
            helper.setText(R.id.tv_content, HtmlUtils.toPlainText(msg.content));

        /*消息类型：1 系统消息，2 商家公告，3 打赏消息，4 评论消息，5 订单消息*/
            switch (msg.busiType) {
                // Codes outside these five set no icon in this bind.
                case 1016001: //系统
                    helper.setImageResource(R.id.img_type, R.drawable.ic_message_system);
                    break;
                case 1016002:
                    helper.setImageResource(R.id.img_type, R.drawable.ic_message_gonggao);
                    break;
                case 1016003:
                    helper.setImageResource(R.id.img_type, R.drawable.ic_message_dashang);
                    break;
                case 1016004:
                    helper.setImageResource(R.id.img_type, R.drawable.ic_message_comment);
                    break;
                case 1016005:
                    helper.setImageResource(R.id.img_type, R.drawable.ic_message_order);
                    break;
            }
            TextView badgeOverView = helper.getView(R.id.tv_content);
            // One badge per row, kept in the view's tag and reused when the row is recycled.
            Badge badge = (Badge) badgeOverView.getTag();
            if (badge == null) {
                badge = new QBadgeView(MessageCategoryFragment.this.getContext()).bindTarget(badgeOverView);
                badgeOverView.setTag(badge);
            }
            // A positive count such as 3 shows a badge reading 3 and hides the arrow; a null, zero
            // or negative count hides the badge without animation and shows the arrow.
            if (msg.unreadNum != null && msg.unreadNum > 0) {
                badge.setBadgeNumber(msg.unreadNum.intValue());
                helper.setVisible(R.id.img_arrow, false);
            } else {
                badge.hide(false);
                helper.setVisible(R.id.img_arrow, true);
            }
        }

    }
}
