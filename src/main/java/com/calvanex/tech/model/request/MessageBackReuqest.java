/*
 * Carries one boxed msgId, which stays null until assigned.
 */
package com.calvanex.tech.model.request;

public class MessageBackReuqest {

    public Long msgId;
}
