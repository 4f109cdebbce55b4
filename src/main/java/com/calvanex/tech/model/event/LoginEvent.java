/*
 * Wraps a UserLoginDto, which holds the user plus session and secret strings.
 */
package com.calvanex.tech.model.event;

public class LoginEvent extends BaseEvent {
    public UserLoginDto data;
}
