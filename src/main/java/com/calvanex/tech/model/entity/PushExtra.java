package com.calvanex.tech.model.entity;

/**
 * 推送 extra 信息
 */

public class PushExtra {


    /**
     * msgId : 201603141234199235533
     * sound : sound
     * busiId : 201603141234199235533
     */

    public String msgId;
    public String sound;
    /**
     * IDs like the sample above have 21 digits, beyond the range of long, so they are kept as
     * Strings.
     */
    public String busiId;

}
