/*
 * Holds WithdrawRecord entries flat in dataList or nested in WithDrawRecordDto, a non-static inner
 * class needing an enclosing instance.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.WithdrawRecord;

import java.util.List;

public class WithdrawRecordListEvent extends BaseEvent {

    public List<WithdrawRecord> dataList;
    public WithDrawRecordDto data;

    public class WithDrawRecordDto extends BaseEvent {
        public List<WithdrawRecord> list;
    }

}
