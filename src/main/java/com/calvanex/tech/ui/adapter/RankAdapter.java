/*
 * Shows ranking rows with a name, the order count in green, the rank number and a picture. The
 * compact flag, fixed at construction, drops the separator after the rank and adds side padding.
 */
package com.calvanex.tech.ui.adapter;

import android.text.Html;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.Rank;
import com.calvanex.tech.util.ImageLoader;

import org.xutils.common.util.LogUtil;

public class RankAdapter extends BaseQuickAdapter<Rank, BaseViewHolder> {
	private int padding;

	private boolean compact;

	public RankAdapter(int layoutResId, int padding, boolean compact) {
		super(layoutResId);
		this.padding = padding;
		this.compact = compact;
	}

	@Override
	protected void convert(BaseViewHolder helper, Rank item) {
		fillRank(helper, item);
	}

	protected void fillRank(BaseViewHolder helper, Rank item) {
		helper.setText(R.id.tv_hotel_name, item.getName());
		LogUtil.e("订单数量：" + item.getOrderNum());
		helper.setText(R.id.tv_order_num, Html.fromHtml("接<font color=\"#4fc898\">" + item.getOrderNum() + "</font>单"));
		// Rank 3 reads "3、" in normal mode and "3" in compact mode.
		helper.setText(R.id.tv_rank, String.valueOf(item.getRank()) + (compact ? "" : "、"));
		ImageLoader.display((ImageView) helper.getView(R.id.iv_hotel_img), item.getPicUrl());
		if (compact) {
			// Only compact rows get padding; compact is the same for every row of one adapter, so
			// recycled rows never need it reset.
			helper.itemView.setPadding(padding, 0, padding, 0);
		}
	}
}
