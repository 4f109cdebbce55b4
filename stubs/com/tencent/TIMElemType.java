// Stand-in for Tencent IM 2.x's TIMElemType (not served): the kinds of message element the app knows.
package com.tencent;

public enum TIMElemType { Text, Face, Image, Sound, Video, Custom }
