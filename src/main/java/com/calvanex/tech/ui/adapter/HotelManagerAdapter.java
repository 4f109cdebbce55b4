/*
 * Lists hotels by name, together with a per-order commission built from hotelPrice.
 */
package com.calvanex.tech.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.Hotel;

public class HotelManagerAdapter extends BaseQuickAdapter<Hotel, BaseViewHolder> {
    public HotelManagerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Hotel item) {
        fillHotel(helper, item);
    }

    protected void fillHotel(BaseViewHolder helper, Hotel item) {
        helper.setText(R.id.tv_hotel_name, item.name);
        // The text is commission per order, then the raw hotelPrice, then the yuan unit; a price
        // of 15 gives "每单提成15元".
        helper.setText(R.id.tv_price, "每单提成" + item.hotelPrice + "元");
    }
}
