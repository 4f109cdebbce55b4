// Stand-in for Tencent IM 2.x's TIMGroupReceiveMessageOpt (not served): how a group's messages are received.
package com.tencent;

public enum TIMGroupReceiveMessageOpt { ReceiveAndNotify, NotReceive, ReceiveNotNotify }
