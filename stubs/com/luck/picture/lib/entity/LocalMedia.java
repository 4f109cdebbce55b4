// Stand-in for PictureSelector 2.x's LocalMedia (not served): the members this app calls.
package com.luck.picture.lib.entity;

/** A chosen picture: its file path, and the compressed copy's path when one was made (else null). */
public class LocalMedia {

    private String path, compressPath;

    public LocalMedia() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
