/*
 * Empty BaseEvent subclass, recognised only by its class, with no members.
 */
package com.calvanex.tech.model.event;

public class UploadUmengEvent extends BaseEvent {
}
