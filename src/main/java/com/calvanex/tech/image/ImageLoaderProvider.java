/*
 * Supplies one shared ImageLoader, created on first request as a GlideImageLoader using
 * double-checked locking on the class.
 */
package com.calvanex.tech.image;

public class ImageLoaderProvider {
    private ImageLoaderProvider() {}

    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderProvider.class) {
                // The second check stops two threads that both saw null from each creating a
                // loader.
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }
}
