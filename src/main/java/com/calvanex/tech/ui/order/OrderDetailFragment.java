/*
 * An abstract screen that shows one order's details, with subclasses supplying showOrderInfo. It
 * reads orderId from the arguments and requests the detail through OrderPresenter on every resume.
 * On success it fills the order and money layouts, keeps the OrderInfo and passes it to
 * showOrderInfo. On failure it shows the message and leaves.
 */
package com.calvanex.tech.ui.order;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.OrderPresenter;
import com.calvanex.tech.model.entity.OrderInfo;
import com.calvanex.tech.model.event.OrderDetailEvent;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.order.OrderInfoLayout;
import com.calvanex.tech.ui.widget.order.OrderMoneyLayout;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

/**
 * OrderDetailFragment 订单详情
 */

public abstract class OrderDetailFragment extends BaseFragment {

    @ViewInject(R.id.orderLayout)
    OrderInfoLayout orderInfoLayout;
    @ViewInject(R.id.moneyLayout)
    OrderMoneyLayout moneyLayout;
    /**
     * 订单id
     */
    long orderId;
    /**
     * 订单信息
     */
    OrderInfo orderInfo;

    @Override
    public BasePresenter createPresenter() {
        // Subclasses may override createOrderDetailPresenter, but loadOrderDetail casts presenter
        // to OrderPresenter, so the override must return one.
        return createOrderDetailPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getLong("orderId");
        }
    }

    public OrderPresenter createOrderDetailPresenter() {
        return new OrderPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        //尚无订单信息时显示加载
        if (orderInfo == null) {
            // The detail is reloaded on every resume, but the indicator appears only before the
            // first success, so later refreshes are silent.
            showLoading();
        }
        loadOrderDetail();
    }

    /**
     * 加载订单详情
     */
    public void loadOrderDetail() {
        ((OrderPresenter) presenter).loadOrderDetail(orderId);
    }

    /**
     * Called after both layouts are filled and orderInfo has been stored.
     */
    public abstract void showOrderInfo(OrderInfo data);

    @Subscribe
    public void onEvent(OrderDetailEvent event) {
        // Only responses to this fragment's own presenter are handled.
        if (event.presenter != presenter)
            return;
        hideLoading();
        switch (event.eventType) {
            case 1000:
                orderInfoLayout.setOrderInfo(event.data);
                moneyLayout.setOrderInfo(event.data);
                orderInfo = event.data;
                showOrderInfo(orderInfo);
                break;
            case 1001:
                showEventMessage(event);
                // Leaves the screen even when an earlier load had already filled it.
                onBack();
                break;
        }
    }
}
