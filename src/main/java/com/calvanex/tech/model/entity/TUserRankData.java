/*
 * Rank implementation backed by public fields; getPicUrl returns the avator field and getId
 * returns tuserId.
 */
package com.calvanex.tech.model.entity;

import com.calvanex.tech.util.StringDefaults;

public class TUserRankData implements Rank {


    public int rank;
    public String tuserId;
    public String name;
    public String avator;
    public String orderNum;
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getOrderNum() {
        // Unlike the other getters, this passes the raw orderNum through
        // StringDefaults.replaceNullWithZero instead of returning it directly.
        return StringDefaults.replaceNullWithZero(orderNum);
    }

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public String getPicUrl() {
        return avator;
    }

    @Override
    public String getId() {
        return tuserId;
    }
}
