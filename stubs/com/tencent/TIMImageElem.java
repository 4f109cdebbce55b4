// Stand-in for Tencent IM 2.x's TIMImageElem (not served): an image by file path.
package com.tencent;

public class TIMImageElem extends TIMElem {
    private String path;

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
