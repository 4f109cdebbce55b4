/*
 * Carries a list of HotelRank entries in data beside BaseEvent's fields.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.HotelRank;

import java.util.List;

public class HotelRankListEvent extends BaseEvent {
    public List<HotelRank> data;
}
