// Stand-in for Tencent IM 2.x's TIMConversationType (not served).
package com.tencent;

public enum TIMConversationType { Invalid, C2C, Group, System }
