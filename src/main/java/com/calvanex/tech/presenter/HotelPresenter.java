/*
 * Requests the store list, per-store statistics and per-store ranking through the inherited API
 * client. Only the store list reply is kept: onSuccess stores its list before the base class posts
 * the event. As a result, getHotels returns null until a list request has succeeded.
 */
package com.calvanex.tech.presenter;

import com.calvanex.tech.model.entity.Hotel;
import com.calvanex.tech.model.event.BaseEvent;
import com.calvanex.tech.model.event.HotelListEvent;
import com.calvanex.tech.model.event.HotelRankListEvent;
import com.calvanex.tech.model.event.MsgCountEvent;
import com.calvanex.tech.model.request.HotelRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class HotelPresenter extends BasePresenter {
    private List<Hotel> hotels;

    public List<Hotel> getHotels() {
        return hotels;
    }

    /**
     * 加载门店列表
     */
    public void loadHotels() {
        Map<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(1));
        // Asks for page 1 with 1000 rows, which fetches the list in a single request.
        param.put("row", String.valueOf(1000));
        // Unlike the other two loads, this one is a GET with query parameters.
        Subscription subscription = getApiClient().requestGet("hotelmanager/manaer", param, HotelListEvent.class, HotelPresenter.this);
        subscriptions.add(subscription);
    }

    //加载门店统计信息
    public void loadMsgCount(long hotelId) {
        HotelRequest request = new HotelRequest();
        request.hotelId = hotelId;
        Subscription subscription = getApiClient().request("hotelmanager/countInfo", request, MsgCountEvent.class, HotelPresenter.this);
        subscriptions.add(subscription);
    }

    /**
     * 加载门店排行信息
     */
    public void loadHotelRank(long hotelId) {
        HotelRequest request = new HotelRequest();
        request.hotelId = hotelId;
        Subscription subscription = getApiClient().request("hotelmanager/hotelRank", request, HotelRankListEvent.class, HotelPresenter.this);
        subscriptions.add(subscription);
    }

    @Override
    public void onSuccess(BaseEvent event) {
        if (event instanceof HotelListEvent) {
            HotelListEvent.HotelDto dto = ((HotelListEvent) event).data;
            // A reply with no data keeps the previous list.
            if (dto != null) {
                hotels = dto.list;
            }
        }
        super.onSuccess(event);
    }
}
