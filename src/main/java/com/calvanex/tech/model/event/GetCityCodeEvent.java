/*
 * Carries a single OpenCity in data, which stays null until assigned.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.OpenCity;

public class GetCityCodeEvent extends BaseEvent {
    public OpenCity data;
}
