/*
 * Carries one UserQuestionsEntity in data, which is null until assigned.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.UserQuestionsEntity;

public class QuestionDetailEvent extends BaseEvent {
    public UserQuestionsEntity data;
}
