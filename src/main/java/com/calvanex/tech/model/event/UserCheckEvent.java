/*
 * Adds two int values, isCheck and status, each zero until set.
 */
package com.calvanex.tech.model.event;

public class UserCheckEvent extends BaseEvent {
    public int isCheck;
    public int status;
}
