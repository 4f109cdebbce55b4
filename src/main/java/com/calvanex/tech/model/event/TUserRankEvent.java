/*
 * Carries a TUserRankData list plus one separate myUser entry of the same type.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.TUserRankData;

import java.util.List;

public class TUserRankEvent extends BaseEvent {
    public List<TUserRankData> data;
    public TUserRankData myUser;
}
