/*
 * Wraps an inner Data holder of token and url strings; Data is non-static.
 */
package com.calvanex.tech.model.event;

public class QiNiuTokenEvent extends BaseEvent {

    public class Data {
        public String qiniuToken;
        public String url;
    }

    public Data data;
}
