package com.calvanex.tech.util;

import android.net.Uri;
import android.widget.ImageView;

import com.calvanex.tech.R;
import com.calvanex.tech.image.ImageLoaderProvider;

public class ImageLoader {

    /**
     * Loads a server image url into view, cross-faded and fully disk-cached, with the default
     * picture while loading and when the url is null or fails.
     */
    public static void display(ImageView view, String url) {
        ImageLoaderProvider.getInstance().load(view.getContext(), view, url == null ? null : Uri.parse(url),
                true, true, R.drawable.ic_default, R.drawable.ic_default);
    }
}
