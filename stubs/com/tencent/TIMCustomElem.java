// Stand-in for Tencent IM 2.x's TIMCustomElem (not served): the app's own data with a description.
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data;
    private String desc;

    public TIMCustomElem() {
        super(TIMElemType.Custom);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
