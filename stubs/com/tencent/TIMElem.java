// Stand-in for Tencent IM 2.x's TIMElem (not served): one part of a message.
package com.tencent;

public abstract class TIMElem {
    private final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }
}
