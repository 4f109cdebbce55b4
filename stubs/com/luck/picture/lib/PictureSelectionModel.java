// Stand-in for PictureSelector 2.x's PictureSelectionModel (not served): the members this app calls.
package com.luck.picture.lib;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;

import java.io.File;

/** Settings for one pick, then forResult opens the platform's gallery or camera for images. */
public class PictureSelectionModel {

    private final PictureSelector mSelector;
    private final boolean mCamera;
    private boolean mCompress;
    private int mSelectionMode = PictureConfig.SINGLE;
    private String mOutputPath;

    PictureSelectionModel(PictureSelector selector, boolean camera) {
        mSelector = selector;
        mCamera = camera;
    }

    /** The result also gets a smaller JPEG copy (getCompressPath). */
    public PictureSelectionModel compress(boolean compress) {
        mCompress = compress;
        return this;
    }

    /** The platform gallery shows no camera tile either way. */
    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        mSelectionMode = mode;
        return this;
    }

    /** Folder for the photo taken and for the copies of the chosen pictures. */
    public PictureSelectionModel setOutputCameraPath(String path) {
        mOutputPath = path;
        return this;
    }

    public void forResult(int requestCode) {
        File dir = mOutputPath != null ? new File(mOutputPath) : mSelector.mActivity.getExternalCacheDir();
        if (dir == null) dir = mSelector.mActivity.getCacheDir();
        dir.mkdirs();
        Intent intent;
        File photo = null;
        if (mCamera) {
            photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mSelectionMode != PictureConfig.SINGLE);
        }
        PictureSelector.sPending = new PictureSelector.Request(mSelector.mActivity.getApplicationContext(), dir, photo, mCompress);
        mSelector.startActivityForResult(intent, requestCode);
    }
}
