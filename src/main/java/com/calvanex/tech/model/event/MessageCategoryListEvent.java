/*
 * Carries a BusiMsgDto list plus an int unReadTotalNum, which is zero until set.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.BusiMsgDto;

import java.util.List;

public class MessageCategoryListEvent extends BaseEvent {
    public int unReadTotalNum;

    public List<BusiMsgDto> data;
}
