/*
 * Wraps a ProductCommentListDto in a field named page, not data.
 */
package com.calvanex.tech.model.event;

public class ProductCommentListEvent extends BaseEvent {
    public ProductCommentListDto page;
}
