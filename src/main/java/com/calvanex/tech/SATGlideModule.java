/*
 * Glide module that gives the image loader a 250 MB disk cache, placed in the external cache when
 * DensityUtil.useExternalCache() is true and in the internal cache otherwise. It registers no
 * extra components.
 */
package com.calvanex.tech;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.calvanex.tech.util.DensityUtil;

public class SATGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        if(DensityUtil.useExternalCache()){
            // 250 * 1024 * 1024 = 262,144,000 bytes, which fits in an int; both branches use the
            // same size.
            builder.setDiskCache(new ExternalCacheDiskCacheFactory(context,250 * 1024 * 1024));
        }else{
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 250 * 1024 * 1024));
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
