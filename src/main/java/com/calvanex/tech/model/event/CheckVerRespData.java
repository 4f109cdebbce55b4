/*
 * Plain holder, not a BaseEvent, for appNo, appVer, url, remark and isForce values.
 */
package com.calvanex.tech.model.event;

public class CheckVerRespData {
    public long appNo;
    public String appVer;
    public String url;
    public String remark;
    public int isForce;
}
