/*
 * Declares no fields or constructors; everything comes from BaseEvent's defaults.
 */
package com.calvanex.tech.model.event;

public class CodeVeryEvent extends BaseEvent {

}
