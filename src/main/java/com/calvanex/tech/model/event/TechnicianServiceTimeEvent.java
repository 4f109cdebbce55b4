/*
 * Carries a TechnicianServiceTime list in a field named list, not data.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.TechnicianServiceTime;

import java.util.List;

public class TechnicianServiceTimeEvent extends BaseEvent {
    public List<TechnicianServiceTime> list;
}
