/*
 * Defines the one image-loading call that presentation code uses, with crossfade, disk-cache,
 * placeholder and error-image options.
 */
package com.calvanex.tech.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {

    void load(Context context, ImageView v, Uri uri, boolean isCrossFade, boolean isCacheAll, int placeHolder, int error);
}
