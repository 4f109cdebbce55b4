/*
 * Carries a list of IncomeMonthCount entries in data beside BaseEvent's fields.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.IncomeMonthCount;

import java.util.List;

public class TUserIncomeCopuntEvent extends BaseEvent {
    public List<IncomeMonthCount> data;
}
