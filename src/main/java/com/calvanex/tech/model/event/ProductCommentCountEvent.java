/*
 * Five int counters declared on one line, each zero until set.
 */
package com.calvanex.tech.model.event;

public class ProductCommentCountEvent extends BaseEvent {
    public int bad, good, average, all, imageNum;
}
