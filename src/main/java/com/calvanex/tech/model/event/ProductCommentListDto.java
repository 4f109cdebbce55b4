/*
 * Adds an OrderComment list to BaseEvent, which supplies the paging counters.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.OrderComment;

import java.util.List;

public class ProductCommentListDto extends BaseEvent {
    public List<OrderComment> list;
}
