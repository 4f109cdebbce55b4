/*
 * Adds a BusiMsgEntity list to BaseEvent, inheriting its paging counters too.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.BusiMsgEntity;

import java.util.List;

public class MessageListPage extends BaseEvent {
    public List<BusiMsgEntity> list;
}
