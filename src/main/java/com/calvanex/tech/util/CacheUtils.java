package com.calvanex.tech.util;

import android.content.Context;

import com.calvanex.tech.constant.StoragePaths;

import java.io.File;

public class CacheUtils {

    /**
     * Empties the app's internal and external cache dirs (the image cache lives there) and
     * StoragePaths.cacheDir. The dirs themselves stay.
     */
    public static void clearCache(Context context) {
        deleteContent(context.getCacheDir());
        deleteContent(context.getExternalCacheDir());
        deleteContent(new File(StoragePaths.cacheDir));
    }

    private static void deleteContent(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContent(file);
            file.delete();
        }
    }
}
