/*
 * Carries a list of NomalConversation entries in data beside BaseEvent's fields.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.NomalConversation;

import java.util.List;

public class UserListEvent extends BaseEvent {
    public List<NomalConversation> data;
}
