/*
 * Carries one account string for the check request.
 */
package com.calvanex.tech.model.request;

public class UserCheckRequest{
    /**
     * 账号
     */
    public String account;
}
