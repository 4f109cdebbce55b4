/*
 * Draws a row of day tabs from date strings and highlights the tab at selectedPosition with a
 * coloured title and underline. Calling setSelectedPosition moves the highlight and redraws every
 * tab.
 */
package com.calvanex.tech.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.R;

import org.xutils.common.util.DensityUtil;

public class DayTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

	/**
	 * Defaults to 0, so the first tab is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition;

	public DayTabAdapter(int layoutResId) {
		super(layoutResId);
	}

	@Override
	protected void convert(BaseViewHolder helper, String item) {
		fillTab(helper, item);
	}

	protected void fillTab(BaseViewHolder helper, String day) {
		ImageView image = (ImageView) helper.getView(R.id.iv_image);
		TextView title = (TextView) helper.getView(R.id.title);
		TextView tv_line = (TextView) helper.getView(R.id.tv_line);
		if (selectedPosition == helper.getPosition()) {
			title.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
			tv_line.setBackgroundResource(R.color.colorPrimaryDark);
		} else {
			title.setTextColor(mContext.getResources().getColor(R.color.line));
			tv_line.setBackgroundResource(R.color.white);
		}
		// Keeps the second and third dash-separated parts, so "yyyy-MM-dd" shows as "MM-dd". A
		// string with fewer than two dashes throws here.
		title.setText(day.split("-")[1] + "-" + day.split("-")[2]);
		title.setTextSize(DensityUtil.px2dip(2 * 20));
		if (image != null) {
			image.setVisibility(View.GONE);
		}
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// A full refresh is needed because both the old and the new selected tab must be redrawn.
		notifyDataSetChanged();
	}
}
