/*
 * Carries one WeiXinInfo in a field named userInfo rather than data.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.user.WeiXinInfo;

public class WxUserInfoEvent extends BaseEvent {
    public WeiXinInfo userInfo;
}
