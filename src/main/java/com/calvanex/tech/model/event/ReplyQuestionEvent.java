/*
 * Declares no members; relies entirely on the fields inherited from BaseEvent.
 */
package com.calvanex.tech.model.event;

public class ReplyQuestionEvent extends BaseEvent {
}
