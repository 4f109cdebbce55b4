package com.calvanex.tech.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.i_2;

public class GlideImageLoader implements ImageLoader {

    public void loadWithOptions(Context context, ImageView v, Uri uri, boolean isCrossFade, boolean isCacheAll, boolean noAnim, int placeHolder, int error) {
        c_2 b = i_2.b(context).a(uri);
        if (isCrossFade) {
            b.a();
        }
        if (isCacheAll) {
            b.a(com.bumptech.glide.load.b.b_2.ALL);
        }
        if (placeHolder > 0) {
            b.b(placeHolder);
        }

        if (error > 0) {
            b.a(error);
        }

        if (!noAnim) {
            b.d();
        }

        b.a(v);
    }

    @Override
    public void load(Context context, ImageView v, Uri uri, boolean isCrossFade, boolean isCacheAll, int placeHolder, int error) {
        loadWithOptions(context, v, uri, isCrossFade, isCacheAll, false, placeHolder, error);
    }
}
