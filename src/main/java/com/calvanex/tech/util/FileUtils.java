package com.calvanex.tech.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtils {

    /**
     * A file:// Uri. The app declares no FileProvider, so the Uri is handed out as is, with the
     * flags the caller sets on its intent.
     */
    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
