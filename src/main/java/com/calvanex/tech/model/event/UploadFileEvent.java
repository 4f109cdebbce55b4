/*
 * Adds key and hash strings to BaseEvent, both null until assigned.
 */
package com.calvanex.tech.model.event;

public class UploadFileEvent extends BaseEvent {

    public String key;
    public String hash;
}
