/*
 * Lists refund orders page by page for one category type and the city code from preferences, and
 * lets the user agree to or reject each refund. Pull-to-refresh and loadData reload page 1. The
 * adapter's load-more asks for the next page only while fewer rows are loaded than the presenter's
 * total. Agreeing first asks the presenter whether the order can be refunded, and its
 * OrderRefundsMoneyEvent opens RefundsAgreeDialog with the refundable amount. Rejecting opens an
 * InputDialog for a reason, and both dialogs send their buttons back to onClick, which sends an
 * OrderRefundsRequest with status 1 or -1. A successful OrderRefundsEvent reloads page 1, and
 * selectedOrder carries the tapped row across these asynchronous steps.
 */
package com.calvanex.tech.ui.account;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.OrderPresenter;
import com.calvanex.tech.util.PrefsUtil;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.model.entity.Category;
import com.calvanex.tech.model.entity.OrderInfo;
import com.calvanex.tech.model.event.OrderListEvent;
import com.calvanex.tech.model.event.OrderRefundsEvent;
import com.calvanex.tech.model.event.OrderRefundsMoneyEvent;
import com.calvanex.tech.model.request.OrderRefundsRequest;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.order.OrderAcceptFragment;
import com.calvanex.tech.ui.adapter.RefundListAdapter;
import com.calvanex.tech.ui.widget.InputDialog;
import com.calvanex.tech.ui.widget.ListDividerDecoration;
import com.calvanex.tech.ui.widget.RefundsAgreeDialog;

import java.math.BigDecimal;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

/**
 * 退款单列表
 */
public class RefundListFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;
    private RefundListAdapter adapter;
    /**
     * Parsed from the category's cate type string in setupViews. Without arguments or a category
     * it stays 0, and a non-numeric string makes Integer.valueOf throw NumberFormatException.
     */
    int cateType;
    /**
     * Page last requested. loadRefunds sets it to 1 on refresh and increments it before a
     * load-more; a failed load-more steps it back.
     */
    int pageNo;
    Category category;
    /**
     * True means the next result replaces the list starting from page 1; false means it is
     * appended as the next page.
     */
    public boolean refreshing = true;
    InputDialog rejectDialog;
    RefundsAgreeDialog refundMoneyDialog;
    /**
     * Row whose agree or reject action is in progress; onClick reads its id when building the
     * request.
     */
    OrderInfo selectedOrder;

    @Override
    public BasePresenter createPresenter() {
        return newRefundListPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_swipe_refresh;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public OrderPresenter newRefundListPresenter() {
        return new OrderPresenter();
    }

    @Override
    public void setupViews() {
        if (getArguments() != null) {
            category = getArguments().getParcelable("category");
            if (category != null) {
                cateType = Integer.valueOf(category.getCateType());
            }
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                loadRefunds();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(R.color.transparent, getContext(), R.dimen.divider_10, 0));
        adapter = new RefundListAdapter(R.layout.item_refund_list, null);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with 20 rows loaded and a total of 45, the next page is requested; at
                // 45 rows the adapter is told there is no more, and no request is sent.
                if (adapter.getData().size() < ((OrderPresenter) presenter).getTotalCount()) {
                    refreshing = false;
                    loadRefunds();
                } else {
                    adapter.loadMoreEnd();
                }
            }
        }, recyclerView);
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_order_empty, null);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrderInfo orderInfo = RefundListFragment.this.adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putLong("orderId", orderInfo.id);
                // Only orders with refundsStatus 7 open the detail page with the "showRefund" flag
                // set.
                if (orderInfo.refundsStatus == 7)
                    bundle.putBoolean("showRefund", true);
                Navigator.startCommonActivityWithBundle(getContext(), OrderAcceptFragment.class.getName(), bundle);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // No dialog opens yet: the refund check runs first, and its
                    // OrderRefundsMoneyEvent opens the amount dialog.
                    case R.id.tv_accept:
                        selectedOrder = RefundListFragment.this.adapter.getItem(position);
                        showLoading();
                        ((OrderPresenter) presenter).checkCanRefund(selectedOrder.id);
                        break;
                    case R.id.tv_reject:
                        selectedOrder = RefundListFragment.this.adapter.getItem(position);
                        // This fragment is the yes-listener, so the dialog's confirm button
                        // arrives in onClick as tv_yes.
                        rejectDialog = new InputDialog(getContext());
                        rejectDialog.setYesListener(RefundListFragment.this);
                        rejectDialog.show();

                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        super.setupViews();
    }

    @Override
    public void loadData() {
        refreshing = true;
        loadRefunds();
    }

    /**
     * The city code is read from preferences on every call, so a changed city takes effect on the
     * next load.
     */
    public void loadRefunds() {
        if (refreshing) {
            pageNo = 1;
        } else {
            // Incremented before the request; a failed load-more steps it back in onEvent.
            pageNo++;
        }
        ((OrderPresenter) presenter).loadRefundOrders(cateType, PrefsUtil.getString(getContext(), "cmCityCode"), pageNo);
    }

    @Subscribe
    public void onEvent(OrderListEvent event) {
        // Any presenter's 1002 order-list event reloads this list from page 1 before the presenter
        // check below. That event then still passes through the rest of the method only if it came
        // from this fragment's presenter.
        if (event.eventType == 1002)
            loadData();
        if (event.presenter != presenter)
            return;
        // Done for both outcomes, so the refresh spinner stops and load-more works again after
        // either success or failure.
        adapter.setEnableLoadMore(true);
        refreshLayout.setRefreshing(false);
        switch (event.eventType) {
            case 1000:
                int size = 0;
                if (event.dataList != null) {
                    size = event.dataList.size();
                }
                if (refreshing) {
                    adapter.setNewData(event.dataList);
                } else {
                    // An empty load-more page adds nothing; the total check below then decides
                    // whether loading ends.
                    if (size > 0) {
                        adapter.addData(event.dataList);
                    }
                }
                // Example: total 45 with 45 rows loaded ends loading; with 40 rows it marks this
                // page complete so more can be requested.
                if (adapter.getData().size() >= event.totalCount) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
                break;
            case 1001:
                // A failed refresh shows the message. A failed load-more steps pageNo back so the
                // adapter's retry asks for the same page.
                if (refreshing) {
                    showEventMessage(event);
                } else {
                    pageNo--;
                    adapter.loadMoreFail();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm_refunds://同意退款弹窗
                // Confirm from the agree dialog. An empty amount, or one above the dialog's refund
                // amount, shows a toast and leaves the dialog open. compareTo ignores scale, so
                // "10.00" against 10 counts as equal and passes. A string that is not a decimal
                // number makes new BigDecimal throw NumberFormatException.
                String moneyStr = refundMoneyDialog.getSelectedRefundMoney();
                if (TextUtils.isEmpty(moneyStr)) {
                    ToastUtils.show(getContext(), "部分退款金额不能为空");
                    return;
                }
                BigDecimal money = new BigDecimal(moneyStr);
                if (money.compareTo(refundMoneyDialog.getRefundAmount()) > 0) {
                    ToastUtils.show(getContext(), "退款金额不能大于订单金额");
                    return;
                }
                if (refundMoneyDialog != null && refundMoneyDialog.isShowing()) {
                    refundMoneyDialog.dismiss();
                    refundMoneyDialog = null;
                }
                showLoading();
                OrderRefundsRequest request = new OrderRefundsRequest();
                request.orderId = selectedOrder.id;
                // Status 1 with the chosen amount and a fixed description records the refund as
                // agreed.
                request.status = 1;
                request.money = money;
                request.desp = "退款成功";
                ((OrderPresenter) presenter).handleRefunds(request);
                break;
            case R.id.tv_yes://不同意退款弹窗
                // Confirm from the reject dialog. An empty reason keeps the dialog open. Otherwise
                // a status -1 request is sent with the reason as its description and no amount.
                String text = rejectDialog.getInputText();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.show(getContext(), "请填写不同意退款的理由");
                    return;
                }
                if (rejectDialog != null && rejectDialog.isShowing()) {
                    rejectDialog.dismiss();
                    rejectDialog = null;
                }
                showLoading();
                request = new OrderRefundsRequest();
                request.orderId = selectedOrder.id;
                request.status = -1;
                request.desp = text;
                ((OrderPresenter) presenter).handleRefunds(request);
                break;
        }
    }

    @Subscribe
    public void onEvent(OrderRefundsEvent event) {
        if (event.presenter != presenter)
            return;
        hideLoading();
        switch (event.eventType) {
            case 1000:
                ToastUtils.show(getContext(), "处理成功！");
                // Closes the agree dialog if it is still open, then reloads page 1 so the handled
                // order's new state is listed.
                if (refundMoneyDialog != null && refundMoneyDialog.isShowing()) {
                    refundMoneyDialog.dismiss();
                    refundMoneyDialog = null;
                }
                refreshing = true;
                loadRefunds();
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

    @Subscribe
    public void onEvent(OrderRefundsMoneyEvent event) {
        if (event.presenter != presenter)
            return;
        hideLoading();
        switch (event.eventType) {
            case 1000:
                // The refundable amount becomes the dialog's upper limit, and this fragment
                // receives its confirm click as btn_confirm_refunds.
                refundMoneyDialog = new RefundsAgreeDialog(getContext(),event.refundsMoney, RefundListFragment.this);
                refundMoneyDialog.showAtBottom();
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

}
