/*
 * Carries a list of DictInfo entries alongside BaseEvent's status fields.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.DictInfo;

import java.util.List;

public class DictListEvent extends BaseEvent {
    public List<DictInfo> data;
}
