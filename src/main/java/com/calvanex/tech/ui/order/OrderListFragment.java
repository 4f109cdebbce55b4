/*
 * Shows one paged list of orders for the status, city code and hotel id passed in the fragment
 * arguments, plus a month that only arrives later by event. Loading goes through this fragment's
 * own OrderPresenter. Results come back as EventBus events, and each handler acts only on events
 * tagged with that presenter. The shared refreshing flag decides whether a reply replaces the list
 * or is appended to it, so it is set before every loadOrders call. Order actions call the
 * presenter and, on success, post a 1002 OrderListEvent, which makes every subscribed list reload.
 */
package com.calvanex.tech.ui.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.OrderInfo;
import com.calvanex.tech.model.event.EndServiceEvent;
import com.calvanex.tech.model.event.OrderListEvent;
import com.calvanex.tech.model.event.OrderOpEvent;
import com.calvanex.tech.model.event.SOSEvent;
import com.calvanex.tech.model.event.SetOutEvent;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.OrderPresenter;
import com.calvanex.tech.ui.adapter.OrderListAdapter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.account.ProductCommentListFragment;
import com.calvanex.tech.ui.widget.AppRemindDialog;
import com.calvanex.tech.ui.widget.ListDividerDecoration;
import com.calvanex.tech.util.Navigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单列表
 *
 */

public class OrderListFragment extends BaseFragment {

    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    private OrderListAdapter adapter;
    /**
     * Passed unchanged to the presenter as the list filter; it stays 0 when the fragment has no
     * arguments.
     */
    int status;
    /**
     * True means the next reply replaces the data (pull-to-refresh or reload) and false means it
     * is appended (load more). The flag is read again when the reply arrives, so a newer request
     * that flips it first changes how an older reply is applied.
     */
    public boolean refreshing = true;
    /**
     * Stays null until a 1002 event carrying a month arrives. After that it is kept, and a later
     * 1002 event without a month reuses the old value.
     */
    String month;
    long hotelId;
    String cityCode;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them status is 0, cityCode is null and hotelId is 0.
        Bundle bundle = getArguments();
        if (bundle!=null){
            status = bundle.getInt("status");
            cityCode = bundle.getString("cityCode");
            hotelId = bundle.getLong("hotelId");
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

    public OrderPresenter newPresenter(){
        return new OrderPresenter();
    }

    @Override
    public void setupViews() {
        // 初始化SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                loadOrders();
            }
        });

        // 设置RecyclerView的布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(R.color.transparent,getContext(),R.dimen.divider_10,0));
        // 初始化Adapter
        adapter = new OrderListAdapter(R.layout.item_myorder_list,null);
        // A page is requested only while fewer rows are shown than the presenter's total. For
        // example, 20 shown of 35 loads the next page, while 35 of 35 ends paging.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (adapter.getData().size()<((OrderPresenter) presenter).getTotalCount()){
                    refreshing = false;
                    loadOrders();
                }else {
                    adapter.loadMoreEnd();
                }

            }
        },recyclerView);
        // 设置空数据view
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_order_empty,null);
        adapter.setEmptyView(view);
        // Tapping a row opens the order screen with its id, except for users whose userType is 4,
        // for whom the tap does nothing.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ISATApplication.getUserInfo().userType==4){
                    return;
                }
                OrderInfo orderInfo = OrderListFragment.this.adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putLong("orderId",orderInfo.id);
                Navigator.startCommonActivityWithBundle(getContext(),OrderAcceptFragment.class.getName(),bundle);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                OrderInfo order = OrderListFragment.this.adapter.getItem(position);
                Bundle bundle = new Bundle();
                switch (view.getId()){
                    // Both sign buttons open the same screen as a row tap, but without the
                    // userType check.
                    case R.id.tv_start_sign:// 开始签到
                    case R.id.tv_sign_again:// 再签到
                        bundle.putLong("orderId", order.id);
                        Navigator.startCommonActivityWithBundle(getContext(), OrderAcceptFragment.class.getName(),bundle);
                        break;
                    case R.id.tv_contact: // 联系ta
                        Navigator.openChat(getContext(), order.userId);
                        break;
                    case R.id.tv_sos: // 一键报警
                        showSosDialog();

                        break;
                    // Accepting calls confirmOrder with 0 and no reason; the reject dialog calls
                    // it with 1 and the typed reason.
                    case R.id.tv_accept: // 接受
                        // The loading indicator shown here is hidden by one of the result handlers
                        // below when the presenter replies.
                        showLoading();
                        ((OrderPresenter) presenter).confirmOrder(order.id,0,null);
                        break;
                    case R.id.tv_reject:// 拒绝
                        showRejectDialog(order.id,"拒绝接单","请问是否确定拒绝接受此单，如果拒绝，请填写具体原因，该订单将由平台统一安排！");
                        break;
                    case R.id.tv_out: // 出发
                        showLoading();
                        ((OrderPresenter) presenter).setOutOrder(order.id);
                        break;
                    case R.id.tv_start_service: // 开始服务
                        showLoading();
                        ((OrderPresenter) presenter).startService(order.id);
                        break;
                    case R.id.tv_complete: // 完成服务
                        showLoading();
                        ((OrderPresenter) presenter).endService(order.id);
                        break;
                    case R.id.tv_comment_custom: // 评价客户
                        // The comment screen receives the order id, any existing comment id and
                        // the customer id.
                        bundle.putLong("orderId",order.id);
                        bundle.putLong("commentId",order.tuserCommentId);
                        bundle.putString("tUserId",order.userId);
                        Navigator.startCommonActivityWithBundle(getContext(),CommentAddFragment.class.getName(),bundle);
                        break;
                    case  R.id.tv_comment: // 评价商品
                        bundle.putString("tuserId",order.userId);
                        bundle.putBoolean("custom",true);
                        Navigator.startCommonActivityWithBundle(getContext(),ProductCommentListFragment.class.getName(),bundle);
                        break;

                }
            }
        });
        recyclerView.setAdapter(adapter);
        super.setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page, so the list is fresh after returning from the
        // detail or comment screens.
        reload();
    }

    public void reload() {
        refreshing = true;
        loadOrders();
    }

    public void loadOrders() {
        // While a refresh is in flight, load-more is switched off so a scroll cannot start an
        // overlapping page request. The OrderListEvent handler switches it back on when the reply
        // arrives.
        if (refreshing){
            adapter.setEnableLoadMore(false);
        }
        ((OrderPresenter) presenter).loadOrders(status,refreshing,cityCode,hotelId,month);
    }

    /**
     * 显示拒绝接单的原因
     */
    public void showRejectDialog(final long orderId,String title,String content){
        final  AppRemindDialog dialog = new AppRemindDialog(getContext());
        // Adds a text field for the reason, which the confirm handler reads with getReason.
        dialog.showReasonInput();
        dialog.setTitle(title)
                .setContent(content)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason keeps the dialog open and sends nothing.
                if (TextUtils.isEmpty(dialog.getReason())){
                    ToastUtils.show(getContext(),"请填写拒绝接单原因");
                    return;
                }
                dialog.dismiss();
                showLoading();
                ((OrderPresenter) presenter).confirmOrder(orderId,1,dialog.getReason());
            }
        }).show();
    }

    @Subscribe
    public void onEvent(OrderListEvent event){
        // 1002 is a reload request and is handled before the presenter check, so it reaches every
        // list regardless of sender. It is posted by the month picker and by each successful order
        // action.
        if (event.eventType == 1002){
            if (event.month!=null){
                month = event.month;
            }
            reload();
        }

        // Load replies are matched to this fragment's own presenter, so lists for other statuses
        // ignore them.
        if (event.presenter == presenter){
            adapter.setEnableLoadMore(true);
            swipeRefreshLayout.setRefreshing(false);
            switch (event.eventType){
                case 1000:
                    // A null list counts as zero rows. During paging an empty reply appends
                    // nothing; during refresh the data is replaced either way.
                    int count = event.dataList == null ? 0 :event.dataList.size();
                    if (refreshing){
                        adapter.setNewData(event.dataList);
                    }else if (count>0){
                        adapter.addData(event.dataList);
                    }
                    // Paging ends once the rows shown reach the reported total. For example, 20
                    // rows plus 15 appended gives 35 against a total of 35, so loadMoreEnd is
                    // called.
                    if (adapter.getData().size() >= event.totalCount){
                        adapter.loadMoreEnd();
                    }else {
                        adapter.loadMoreComplete();
                    }
                    break;
                case 1001:
                    // A failed page request marks the load-more footer as failed so it can be
                    // retried. A failed refresh shows the event's message instead.
                    if (!refreshing){
                        adapter.loadMoreFail();
                    }else {
                        showEventMessage(event);
                    }

                    break;
            }
        }
    }


    @Subscribe
    public void onEvent(EndServiceEvent event){
        if (event.presenter == presenter){
            hideLoading();
            switch (event.eventType){
                case 1000:
                    ToastUtils.show(getContext(), R.string.op_success);
                    // A successful action triggers a 1002 reload in every subscribed list,
                    // including this one, so the changed order moves to its new status tab.
                    EventBus.getDefault().post(new OrderListEvent(1002));
                    break;
                case 1001:
                    showEventMessage(event);
                    break;
            }

        }
    }

    @Subscribe
    public void onEvent(OrderOpEvent event){
        if (event.presenter == presenter){
            hideLoading();
            switch (event.eventType){
                case 1000:
                    // Same flow as the end-service reply: hide loading, report success and request
                    // a reload of all lists.
                    ToastUtils.show(getContext(), R.string.op_success);
                    EventBus.getDefault().post(new OrderListEvent(1002));
                    break;
                case 1001:
                    showEventMessage(event);
                    break;
            }

        }
    }

    @Subscribe
    public void onEvent(SetOutEvent event){
        if (event.presenter == presenter){
            hideLoading();
            switch (event.eventType){
                case 1000:
                    // Same success and failure handling as the other order actions.
                    ToastUtils.show(getContext(), R.string.op_success);
                    EventBus.getDefault().post(new OrderListEvent(1002));
                    break;
                case 1001:
                    showEventMessage(event);
                    break;
            }

        }
    }

    @Subscribe
    public void onEvent( SOSEvent event){

        // Loading is not hidden here because showSosDialog never shows it.
        if (event.presenter == presenter){
            switch (event.eventType){
                case 1000:
                    ToastUtils.show(getContext(),"报警成功");
                    break;
                case 1001:
                    showEventMessage(event);
                    break;
            }

        }
    }

    public void showSosDialog(){
        // The alarm needs the last known location. Without one, locating is restarted and the user
        // is asked to try again, and no dialog is shown.
        final BDLocation bdLocation = ISATApplication.getInstance().getLastLocation();
        if (bdLocation == null){
            ISATApplication.getInstance().restartLocation();
            ToastUtils.show(getContext(),"正在获取位置，请稍后再试");
            return;
        }
        final  AppRemindDialog dialog = new AppRemindDialog(getContext());
        dialog.setTitle("请问是否确定一键报警")
                .setContent("服务中遇到紧急情况，您可点击一键报警，报警后，您的服务信息将发送至管理员。危急情况请优先保证自身安全，远离危险点！")
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((OrderPresenter) presenter).sendSos(bdLocation.getLatitude(),bdLocation.getLongitude(),bdLocation.getAddrStr());
            }
        }).show();
    }
}
