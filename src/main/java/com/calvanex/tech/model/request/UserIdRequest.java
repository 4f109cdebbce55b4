/*
 * Wraps a single userId string for requests keyed by user.
 */
package com.calvanex.tech.model.request;

public class UserIdRequest {
    public String userId;
}
