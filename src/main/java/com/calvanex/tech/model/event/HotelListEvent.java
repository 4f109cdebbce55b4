/*
 * Wraps a HotelDto; being a non-static inner class, HotelDto needs an enclosing HotelListEvent.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.Hotel;

import java.util.List;

public class HotelListEvent extends BaseEvent {
    public HotelDto data;

    public class HotelDto extends BaseEvent {
        public List<Hotel> list;
    }

}
