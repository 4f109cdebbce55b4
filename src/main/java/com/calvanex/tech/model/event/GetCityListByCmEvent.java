/*
 * Carries a list of OpenCity entries in data alongside BaseEvent's fields.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.OpenCity;

import java.util.List;

public class GetCityListByCmEvent extends BaseEvent {
    public List<OpenCity> data;
}
