package com.calvanex.tech.util;

import com.calvanex.tech.constant.StoragePaths;

import java.io.File;
import java.io.IOException;

/**
 * New files of a kind, each in its directory under StoragePaths.
 */
public class FileStorage {

    public enum StorageType {
        AUDIO(StoragePaths.audioDir);

        private final String dir;

        StorageType(String dir) {
            this.dir = dir;
        }
    }

    /**
     * Creates an empty file with a unique name, and the directory if missing.
     */
    public static File createFile(StorageType type) throws IOException {
        File dir = new File(type.dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return File.createTempFile(type.name().toLowerCase(), null, dir);
    }
}
