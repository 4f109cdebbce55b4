/*
 * Adds a ServiceIncomeLogEntity list to BaseEvent, inheriting its paging counters.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.ServiceIncomeLogEntity;

import java.util.List;

public class TUserIncomePage extends BaseEvent {

    public List<ServiceIncomeLogEntity> list;

}
