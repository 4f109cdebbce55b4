/*
 * Carries a list of CommentTag entries in data beside the status fields.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.CommentTag;

import java.util.List;

public class ProductCommentTagEvent extends BaseEvent {
    public List<CommentTag> data;
}
