package com.calvanex.tech.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements
        SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private Camera camera;

    @SuppressWarnings("deprecation")
    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera=camera;

        holder = this.getHolder();
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
            if (camera != null) {
                // The preview can only be attached once the surface exists.
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (IOException e) {
            Log.d("CameraPreview", "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    @Override
    public void  surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.

        if (camera == null) {
            // preview surface does not exist
            return;
        }
        if(this.holder.getSurface() == null){
            // preview surface does not exist
            return;
        }
        // stop preview before making changes
        try {
            // The preview must be stopped before the display or parameters change. Stopping when
            // none is running may throw, and that is ignored.
            camera.stopPreview();
        } catch (Exception e){
            // ignore: tried to stop a non-existentpreview
        }

        // start preview with new settings
        try {
            //实时操作预览
            camera.setPreviewDisplay(this.holder);
            // Rotates the preview 90 degrees for portrait. All settings are applied before the
            // preview restarts.
            camera.setDisplayOrientation(90);
            android.hardware.Camera.Parameters params = camera.getParameters();
            params.set("orientation", "portrait");       //portrait=竖屏  landscape=横屏
            // 设置连续对焦, only where the camera supports it: setParameters throws on an
            // unsupported value, and the preview would then not restart.
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(params);

            camera.startPreview();

        } catch (Exception e){
            Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
        }
    }
}
