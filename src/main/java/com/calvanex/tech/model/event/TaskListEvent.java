/*
 * Holds TechnicianTask entries flat in dataList or in the non-static inner TaskListDto, which
 * needs an enclosing instance.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.TechnicianTask;

import java.util.List;

public class TaskListEvent extends BaseEvent {
    public List<TechnicianTask> dataList;
    public TaskListDto data;

    public class TaskListDto extends BaseEvent {
        public List<TechnicianTask> list;
    }
}
