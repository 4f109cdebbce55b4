/*
 * Binds orders to list rows: service time, picture, product, status, contact, creation time, a
 * money breakdown and a set of action buttons chosen from the refund, status and trip fields. The
 * signed-in user's type is read once when the adapter is built. It decides which status label
 * shows and whether the menu, total and comment link appear; only type 2 sees them.
 */
package com.calvanex.tech.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.OrderInfo;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.ImageLoader;
import com.calvanex.tech.util.OrderUtil;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {
	/**
	 * Copied from the application's user info in the constructor and not re-read later. It stays 0
	 * when no user info exists, which hides every type-2-only view.
	 */
	private int userType;

	/**
	 * 构造函数
	 *
	 * @param layoutResId 子控件布局id
	 * @param data        数据源
	 */
	public OrderListAdapter(int layoutResId, @Nullable List<OrderInfo> data) {
		super(layoutResId, data);
		UserInfo userInfo = ISATApplication.getUserInfo();
		if (userInfo != null) {
			userType = userInfo.userType;
		}
	}

	@Override
	protected void convert(BaseViewHolder helper, OrderInfo item) {
		fillOrder(helper, item);
	}


	protected void fillOrder(BaseViewHolder helper, OrderInfo item) {
		helper.setText(R.id.tv_service_time, "服务时间: " + DateFormatUtil.formatDateMinute(item.serviceStartTime));
		ImageLoader.display((ImageView) helper.getView(R.id.image), item.productPicture);
		helper.setText(R.id.tv_product_name, item.productName);
		String status = OrderUtil.getStatusText(item.status, item.againstStatus, item.strokeStatus, item.refundsStatus);
		helper.setText(R.id.tv_status, status);
		// Both status views get the same text; near the end only one is made visible, chosen by
		// userType.
		helper.setText(R.id.tv_status_1, status);
		String createdAt = DateFormatUtil.formatDateMinute(item.creationTime);
		helper.setText(R.id.tv_contact_name, "联系人: " + item.contact);
		helper.setText(R.id.tv_order_time, helper.itemView.getResources().getString(R.string.order_time, createdAt));
		boolean multipleTerms = false; //是否多项加总
		StringBuilder sb = new StringBuilder();
		// The total is payAmount plus any nonzero reward and add-clock amounts. Pay 100 and reward
		// 20 with no add-clock give 100+20=120, each number passed through formatFloat.
		float total = item.payAmount; //实付总金额
		sb.append(OrderUtil.formatFloat(item.payAmount));
		if (item.rewardMoney != 0) {    //拼接打赏金额
			sb.append("+" + OrderUtil.formatFloat(item.rewardMoney));
			total += item.rewardMoney;
			multipleTerms = true;
		}
		if (item.addClockMoney != 0) {    //拼接追钟金额
			sb.append("+" + OrderUtil.formatFloat(item.addClockMoney));
			total += item.addClockMoney;
			multipleTerms = true;
		}
		//只有在多项相加的场合，才显示相加的结果
		if (!TextUtils.isEmpty(sb.toString()) && multipleTerms) {
			// payAmount is always appended, so the equation suffix depends only on multipleTerms,
			// and a plain pay amount shows without "=".
			sb.append("=");
			sb.append(OrderUtil.formatFloat(total));
		}
		helper.setText(R.id.tv_total_money, "￥" + sb.toString());
		helper.setText(R.id.tv_coupon_money, "-￥" + OrderUtil.formatFloat(item.couponAmount + item.firstFreeMoney));
		helper.setText(R.id.tv_total, "￥" + OrderUtil.formatFloat(item.technicianIncome));

		boolean showMenu = false;
		boolean showTotal = false;
		boolean showCoupon = true;
		// Rows are recycled, so every action group is hidden first and each branch below turns on
		// only what it needs; otherwise buttons left from another order would stay visible.
		hideMenus(helper);
		// Any nonzero refund status skips the normal status switch and hides the coupon line. Only
		// status 4 with tuserCommentId 0 gets the sos and comment-customer menu.
		if (item.refundsStatus != 0) {
			if (item.tuserCommentId == 0 && item.status == 4) {
				showMenu = true;
				showSosMenu(helper);
				showCoupon = false;
			} else {
				showCoupon = false;
			}
		} else {
			switch (item.status) {
				case 1:
					helper.getView(R.id.ll_reject).setVisibility(View.VISIBLE);
					helper.getView(R.id.ll_accept).setVisibility(View.VISIBLE);
					showMenu = true;
					showTotal = true;
					break;
				case 2:
					// strokeStatus 0 gives contact and out, 1 gives contact and start sign, 2
					// gives sign again and start service. Any other value still shows the menu,
					// with no buttons in it.
					if (item.strokeStatus == 0) {
						helper.getView(R.id.ll_contact).setVisibility(View.VISIBLE);
						helper.getView(R.id.ll_out).setVisibility(View.VISIBLE);
					} else if (item.strokeStatus == 1) {
						helper.getView(R.id.ll_contact).setVisibility(View.VISIBLE);
						helper.getView(R.id.ll_start_sign).setVisibility(View.VISIBLE);
					} else if (item.strokeStatus == 2) {
						helper.getView(R.id.ll_sign_again).setVisibility(View.VISIBLE);
						helper.getView(R.id.ll_start_service).setVisibility(View.VISIBLE);
					}
					showMenu = true;
					showTotal = true;
					break;
				case 3:
					helper.getView(R.id.ll_sos).setVisibility(View.VISIBLE);
					helper.getView(R.id.ll_complete).setVisibility(View.VISIBLE);
					showMenu = true;
					showTotal = true;
					break;
				case 9:
				case 99:
					showCoupon = false;
					break;
				default:
					// Unlisted statuses show the total; when tuserCommentId is 0 they also get the
					// sos and comment-customer menu.
					if (item.tuserCommentId != 0) {
						showTotal = true;
					} else {
						showMenu = true;
						showTotal = true;
						showSosMenu(helper);
					}
					break;
			}
		}

		// Registered on every bind, so whichever buttons are visible report taps to the base
		// adapter's child-click callback with their view id.
		helper.addOnClickListener(R.id.tv_comment);
		helper.addOnClickListener(R.id.tv_reject);
		helper.addOnClickListener(R.id.tv_accept);
		helper.addOnClickListener(R.id.tv_contact);
		helper.addOnClickListener(R.id.tv_out);
		helper.addOnClickListener(R.id.tv_start_sign);
		helper.addOnClickListener(R.id.tv_sign_again);
		helper.addOnClickListener(R.id.tv_start_service);
		helper.addOnClickListener(R.id.tv_sos);
		helper.addOnClickListener(R.id.tv_complete);
		helper.addOnClickListener(R.id.tv_comment_custom);

		// Exactly one status view is shown: tv_status for user type 2, tv_status_1 for every other
		// type.
		helper.getView(R.id.tv_status_1).setVisibility(userType != 2 ? View.VISIBLE : View.GONE);
		helper.getView(R.id.tv_status).setVisibility(userType == 2 ? View.VISIBLE : View.GONE);

		helper.getView(R.id.tv_comment).setVisibility(userType == 2 ? View.VISIBLE : View.GONE);
		helper.getView(R.id.line_menu).setVisibility(showMenu && userType == 2 ? View.VISIBLE : View.GONE);
		helper.getView(R.id.ll_menu).setVisibility(showMenu && userType == 2 ? View.VISIBLE : View.GONE);
		helper.getView(R.id.ll_total).setVisibility(showTotal && userType == 2 ? View.VISIBLE : View.GONE);
		helper.getView(R.id.ll_coupon).setVisibility(showCoupon ? View.VISIBLE : View.GONE);
	}

	private void showSosMenu(BaseViewHolder helper) {
		helper.getView(R.id.ll_sos).setVisibility(View.VISIBLE);
		helper.getView(R.id.ll_comment_custom).setVisibility(View.VISIBLE);
	}

	private void hideMenus(BaseViewHolder helper) {
		helper.getView(R.id.line_menu).setVisibility(View.GONE);
		helper.getView(R.id.ll_menu).setVisibility(View.GONE);
		helper.getView(R.id.ll_reject).setVisibility(View.GONE);
		helper.getView(R.id.ll_accept).setVisibility(View.GONE);
		helper.getView(R.id.ll_contact).setVisibility(View.GONE);
		helper.getView(R.id.ll_out).setVisibility(View.GONE);
		helper.getView(R.id.ll_start_sign).setVisibility(View.GONE);
		helper.getView(R.id.ll_sign_again).setVisibility(View.GONE);
		helper.getView(R.id.ll_start_service).setVisibility(View.GONE);
		helper.getView(R.id.ll_sos).setVisibility(View.GONE);
		helper.getView(R.id.ll_complete).setVisibility(View.GONE);
		helper.getView(R.id.ll_comment_custom).setVisibility(View.GONE);
	}
}
