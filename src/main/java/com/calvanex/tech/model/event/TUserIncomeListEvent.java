/*
 * Holds income entries two ways: flat in dataList or nested inside a TUserIncomePage.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.ServiceIncomeLogEntity;

import java.util.List;

public class TUserIncomeListEvent extends BaseEvent {
    public List<ServiceIncomeLogEntity> dataList;
    public TUserIncomePage data;
}
