/*
 * Adds a UserQuestionsEntity list to BaseEvent, inheriting its paging counters as well.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.UserQuestionsEntity;

import java.util.List;

public class CMQuePage extends BaseEvent {
    public List<UserQuestionsEntity> list;
}
