/*
 * Lists booking availability states, each pairing a numeric code with a display label; only the
 * code has a getter.
 */
package com.calvanex.tech.constant;

public enum BookingStatus {
    //预约状态
    OFFLINE(101001, "不可预约"),
    ONLINE(101002, "可预约"),
    SERVICE(101003, "服务中");

    private int code;
    private String label;

    BookingStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }
}
