/*
 * Declares nothing of its own; only inherited BaseEvent fields are available.
 */
package com.calvanex.tech.model.event;

public class OrderRefundsEvent extends BaseEvent {
}
