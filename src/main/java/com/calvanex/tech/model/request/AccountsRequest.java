/*
 * Carries a list of user id strings as the request body.
 */
package com.calvanex.tech.model.request;

import java.util.List;

public class AccountsRequest {

    public List<String> userIds;
}
