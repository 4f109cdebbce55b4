// Stand-in for PictureSelector 2.x's PictureSelector (not served): the members this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the platform's gallery or camera for the caller's request code; obtainMultipleResult turns
 * the answer into files: the photo taken, or copies of the chosen pictures in the output folder.
 */
public final class PictureSelector {

    /** The last pick asked for: where its files go. */
    static Request sPending;

    final Activity mActivity;
    private final Fragment mFragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /** Images are the only type the app asks for. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, true);
    }

    void startActivityForResult(Intent intent, int requestCode) {
        if (mFragment != null) mFragment.startActivityForResult(intent, requestCode);
        else mActivity.startActivityForResult(intent, requestCode);
    }

    /** Shows the picture at position in the platform's image viewer. */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        String path = medias.get(position).getPath();
        Uri uri = PictureMimeType.isHttp(path) ? Uri.parse(path) : Uri.fromFile(new File(path));
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** The pictures of the last pick (an empty list when there are none). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        Request request = sPending;
        if (request == null) return result;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (request.photo != null && request.photo.exists()) {
            uris.add(Uri.fromFile(request.photo));
        }
        for (int i = 0; i < uris.size(); i++) {
            String path = request.toFile(uris.get(i), i);
            if (path != null) result.add(request.media(path, i));
        }
        return result;
    }

    static final class Request {

        final Context context;
        final File dir, photo;
        final boolean compress;

        Request(Context context, File dir, File photo, boolean compress) {
            this.context = context;
            this.dir = dir;
            this.photo = photo;
            this.compress = compress;
        }

        /** A file path for the uri: file uris as they are, others copied into dir. */
        String toFile(Uri uri, int index) {
            if ("file".equals(uri.getScheme())) return uri.getPath();
            File file = new File(dir, "PICK_" + System.currentTimeMillis() + "_" + index + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return file.getPath();
            } catch (Exception e) {
                return null;
            }
        }

        /** With compress, a JPEG copy at most 1280 px on its longer side goes with the path. */
        LocalMedia media(String path, int index) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            if (!compress) return media;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) options.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) return media;
            File file = new File(dir, "COMPRESS_" + System.currentTimeMillis() + "_" + index + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                media.setCompressPath(file.getPath());
            } catch (Exception e) {
                // no compressed copy: the original path alone
            }
            return media;
        }
    }
}
