/*
 * Binds refund orders to rows showing refund time, product, status, contact, order time and one
 * money figure. Reject and accept buttons appear for a single refund state.
 */
package com.calvanex.tech.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.OrderInfo;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.ImageLoader;
import com.calvanex.tech.util.OrderUtil;

import java.util.List;

/**
 * 退款订单列表adapter
 */

public class RefundListAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {
	/**
	 * 构造函数
	 *
	 * @param layoutResId 子控件布局id
	 * @param data        数据源
	 */
	public RefundListAdapter(int layoutResId, @Nullable List<OrderInfo> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, OrderInfo item) {
		fillRefund(helper, item);
	}

	protected void fillRefund(BaseViewHolder helper, OrderInfo item) {
		helper.setText(R.id.tv_apply_time, "退款时间: " + DateFormatUtil.formatDateMinute(item.refundTime));
		ImageLoader.display((ImageView) helper.getView(R.id.image), item.productPicture);
		helper.setText(R.id.tv_product_name, item.productName);
		// The status text comes from four fields taken together, through the same call the order
		// list uses.
		String status = OrderUtil.getStatusText(item.status, item.againstStatus, item.strokeStatus, item.refundsStatus);
		helper.setText(R.id.tv_status, status);
		String createdAt = DateFormatUtil.formatDateMinute(item.creationTime);
		helper.setText(R.id.tv_contact_name, "联系人: " + item.contact);
		helper.setText(R.id.tv_order_time, helper.itemView.getResources().getString(R.string.order_time, createdAt));
		// refundsStatus 8 shows the refunded amount under a refund label; every other state shows
		// the amount paid.
		if (item.refundsStatus == 8) {
			helper.setText(R.id.tv_fund_text, "退款金额：");
			helper.setText(R.id.tv_refund_money, "￥" + OrderUtil.formatFloat(item.refundMoney));
		} else {
			helper.setText(R.id.tv_fund_text, "实付金额：");
			helper.setText(R.id.tv_refund_money, "￥" + OrderUtil.formatFloat(item.payAmount));
		}
		// Both menu views appear only for refundsStatus 7. Taps on reject and accept then reach
		// the base adapter's child-click listener by view id; while the menu is hidden the buttons
		// cannot be tapped.
		helper.getView(R.id.line_menu).setVisibility(item.refundsStatus == 7 ? View.VISIBLE : View.GONE);
		helper.getView(R.id.ll_menu).setVisibility(item.refundsStatus == 7 ? View.VISIBLE : View.GONE);
		helper.addOnClickListener(R.id.tv_reject);
		helper.addOnClickListener(R.id.tv_accept);
	}

}
