// Stand-in for PictureSelector 2.x's PictureMimeType (not served): the members this app calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    /** A remote address (http or https) rather than a local file path. */
    public static boolean isHttp(String path) {
        return path != null && path.startsWith("http");
    }
}
