/*
 * Read-only view of a ranked entry: id, picture URL, name, order count and rank.
 */
package com.calvanex.tech.model.entity;

public interface Rank {

    String getId();
    String getPicUrl();
    String getName();
    String getOrderNum();
    int getRank();

}
