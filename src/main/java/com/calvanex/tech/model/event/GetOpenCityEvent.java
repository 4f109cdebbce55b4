/*
 * Same shape as GetCityListByCmEvent: an OpenCity list held in data.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.OpenCity;

import java.util.List;

public class GetOpenCityEvent extends BaseEvent {
    public List<OpenCity> data;

}
