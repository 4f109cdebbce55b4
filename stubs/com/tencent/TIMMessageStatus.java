// Stand-in for Tencent IM 2.x's TIMMessageStatus (not served).
package com.tencent;

public enum TIMMessageStatus { Sending, SendSucc, SendFail }
