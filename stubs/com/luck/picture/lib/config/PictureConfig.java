// Stand-in for PictureSelector 2.x's PictureConfig (not served): the members this app calls.
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** selectionMode: one picture. */
    public static final int SINGLE = 1;
}
