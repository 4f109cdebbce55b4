/*
 * Shows each OpenCity as a one-label row, reusing a layout that also holds a price field.
 */
package com.calvanex.tech.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.OpenCity;

public class CityManagerAdapter extends BaseQuickAdapter<OpenCity, BaseViewHolder> {
    public CityManagerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenCity item) {
        fillCity(helper, item);
    }

    protected void fillCity(BaseViewHolder helper, OpenCity item) {
        helper.setText(R.id.tv_hotel_name, item.name);
        // The price view comes with the shared layout and means nothing for a city, so it is
        // hidden on every bind.
        helper.setVisible(R.id.tv_price, false);
        helper.itemView.setBackgroundResource(R.drawable.list_common_selector);
    }
}
