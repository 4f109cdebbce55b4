/*
 * Builds the app's external-storage directory paths as interface constants, all nested under one
 * app root folder.
 */
package com.calvanex.tech.constant;

import android.os.Environment;

public interface StoragePaths {

    String storageRoot = Environment.getExternalStorageDirectory().getPath();
    String appRoot = storageRoot + "/calvanex_tech/";

    String imageDir = appRoot + "image/";

    String downloadDir = appRoot + "download/";

    /**
     * The cache folder sits under the image folder, not directly under the app root.
     */
    String cacheDir = imageDir + "cache/";

    String audioDir = appRoot + "audio/";

    String shareDir = appRoot + "share/";
}
