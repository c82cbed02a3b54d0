/*
 * Plain stand-in for ViseFace's camera preview (the device is android.hardware.Camera): a SurfaceView that shows the
 * preview of one camera and hands its frames to a preview callback. DetectorProxy opens and closes it.
 */
package com.vise.face;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private int cameraId;
    private int displayOrientation;
    private boolean frontCamera;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** The open camera, or null. */
    public Camera getCamera() {
        return camera;
    }

    /** The id of the camera opened last. */
    public int getCameraId() {
        return cameraId;
    }

    /** Clockwise degrees by which the preview frames are turned to show upright on the screen. */
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /** True when the camera opened last faces the user (its preview is shown mirrored). */
    boolean isFrontCamera() {
        return frontCamera;
    }

    /** Opens camera cameraId, starts its preview with the callback; false when the camera can't be opened. */
    boolean open(int cameraId, Camera.PreviewCallback callback) {
        // a device refuses the camera without the permission
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            return false;
        }
        this.cameraId = cameraId;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        frontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        displayOrientation = displayOrientation(info);
        camera.setDisplayOrientation(displayOrientation);
        try {
            // the surface may not exist yet; surfaceCreated attaches it again
            camera.setPreviewDisplay(getHolder());
        } catch (IOException ignored) {
        }
        camera.setPreviewCallback(callback);
        camera.startPreview();
        return true;
    }

    /** Stops the preview and releases the camera. */
    void close() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private int displayOrientation(Camera.CameraInfo info) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException ignored) {
            }
            camera.startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
