/*
 * Paged request whose city codes go as one comma-separated string.
 */
package com.calvanex.tech.model.request;

public class CMInfoAgainstRequest extends PageRequest {
    //CM对比APP端市
    public String cityCodes; // 多个城市以英文逗号隔开 0536,0536
}
