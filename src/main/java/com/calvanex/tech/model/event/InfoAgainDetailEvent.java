/*
 * Carries one InformAgainstEntity in data plus a separate phone string.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.InformAgainstEntity;

public class InfoAgainDetailEvent extends BaseEvent {
    public InformAgainstEntity data;
    public String phone;
}
