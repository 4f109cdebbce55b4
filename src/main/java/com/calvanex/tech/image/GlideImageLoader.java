/*
 * Loads an image URI into an ImageView through Glide. Boolean flags and resource ids become
 * optional request settings, and the request starts once they are all applied.
 */
package com.calvanex.tech.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideImageLoader implements ImageLoader {

    public void loadWithOptions(Context context, ImageView v, Uri uri, boolean isCrossFade, boolean isCacheAll, boolean noAnim, int placeHolder, int error) {
        DrawableTypeRequest<Uri> request = Glide.with(context).load(uri);
        if (isCrossFade) {
            request.crossFade();
        }
        if (isCacheAll) {
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        // A resource id of zero or below means no placeholder. The error image below follows the
        // same rule.
        if (placeHolder > 0) {
            request.placeholder(placeHolder);
        }

        if (error > 0) {
            request.error(error);
        }

        if (noAnim) {
            request.dontAnimate();
        }

        request.into(v);
    }

    @Override
    public void load(Context context, ImageView v, Uri uri, boolean isCrossFade, boolean isCacheAll, int placeHolder, int error) {
        // The interface method always keeps animation on by passing false for noAnim.
        loadWithOptions(context, v, uri, isCrossFade, isCacheAll, false, placeHolder, error);
    }
}
