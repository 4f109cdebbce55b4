/*
 * Adds an InformAgainstEntity list to BaseEvent, whose paging counters it inherits.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.InformAgainstEntity;

import java.util.List;

public class CMInfoAgainstPage extends BaseEvent {
    public List<InformAgainstEntity> list;
}
