/*
 * Carries one OpenCity in data, the same shape as GetCityCodeEvent.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.OpenCity;

public class RefushLocAddressEvent extends BaseEvent {
    public OpenCity data;
}
