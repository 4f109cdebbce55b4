/*
 * Items report whether a suspension header shows, and its tag.
 */
package com.calvanex.tech.ui.widget;

public interface SuspensionItem
{
	public boolean isShowSuspension();
	public String getSuspensionTag();
}
