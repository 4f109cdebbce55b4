/*
 * Carries a list of WithdrawAccount entries in data beside the status fields.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.WithdrawAccount;

import java.util.List;

public class WithdrawListEvent extends BaseEvent {
    public List<WithdrawAccount> data;
}
