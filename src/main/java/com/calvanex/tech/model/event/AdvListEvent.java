/*
 * Carries a list of AdvInfo records alongside BaseEvent's status fields.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.AdvInfo;

import java.util.List;

public class AdvListEvent extends BaseEvent {

    public List<AdvInfo> data;

}
