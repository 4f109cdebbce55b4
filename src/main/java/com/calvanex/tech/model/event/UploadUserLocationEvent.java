/*
 * Declares nothing; only BaseEvent's inherited fields and default constructor apply.
 */
package com.calvanex.tech.model.event;

public class UploadUserLocationEvent extends BaseEvent {
}
