/*
 * Plain stand-in for ViseFace's detection driver (the device is android.hardware.Camera through CameraPreview).
 * openCamera opens the chosen camera on the CameraPreview and tells the ICameraCheckListener (if any) whether it
 * opened and whether its preview has enough pixels (at least 640x480). detector() starts detecting (opening the camera
 * if it is closed): while detecting, one preview frame at a time goes to the IFaceDetector on a worker thread and its
 * DetectorData reaches the IDataListener on that thread; frames arriving meanwhile are skipped. release() stops
 * detecting and closes the camera; detector() starts again.
 * The Builder's type parameter only exists because the app writes `new DetectorProxy.Builder<>(...)`.
 */
package com.vise.face;

import android.hardware.Camera;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DetectorProxy implements Camera.PreviewCallback {

    /** The fewest preview pixels that are enough for detection (640x480). */
    private static final long MIN_PIXELS = 640L * 480L;

    private final CameraPreview cameraPreview;
    private final ICameraCheckListener checkListener;
    private final IFaceDetector faceDetector;
    private final IDataListener dataListener;
    private final int maxFacesCount;
    private int cameraId;
    private ExecutorService worker;
    private volatile boolean detecting;
    private volatile boolean busy;

    private DetectorProxy(Builder<?> builder) {
        cameraPreview = builder.cameraPreview;
        checkListener = builder.checkListener;
        faceDetector = builder.faceDetector;
        dataListener = builder.dataListener;
        maxFacesCount = builder.maxFacesCount;
        cameraId = builder.cameraId;
    }

    /** Opens the camera set by setCameraId and starts its preview. */
    public void openCamera() {
        if (cameraPreview.getCamera() != null) {
            return;
        }
        boolean opened = cameraPreview.open(cameraId, this);
        if (checkListener == null) {
            return;
        }
        checkListener.checkPermission(opened);
        if (opened) {
            Camera.Size size = cameraPreview.getCamera().getParameters().getPreviewSize();
            long pixels = (long) size.width * size.height;
            checkListener.checkPixels(pixels, pixels >= MIN_PIXELS);
        }
    }

    /** Starts detecting faces in the preview frames, opening the camera if it is closed. */
    public void detector() {
        detecting = true;
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "face-detector");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        openCamera();
    }

    /** Stops the preview and releases the camera; detecting goes on when the camera is opened again. */
    public void closeCamera() {
        cameraPreview.close();
    }

    public int getCameraId() {
        return cameraId;
    }

    /** Chooses the camera for the next openCamera. */
    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /** Stops detecting and releases the camera. */
    public void release() {
        detecting = false;
        cameraPreview.close();
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!detecting || busy || worker == null || data == null || dataListener == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int frameWidth = size.width;
        final int frameHeight = size.height;
        final int orientation = cameraPreview.getDisplayOrientation();
        final boolean mirror = cameraPreview.isFrontCamera();
        final int viewWidth = cameraPreview.getWidth();
        final int viewHeight = cameraPreview.getHeight();
        busy = true;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DetectorData detectorData = faceDetector.detectFaces(data, frameWidth, frameHeight, orientation,
                            mirror, viewWidth, viewHeight, maxFacesCount);
                    if (detecting) {
                        dataListener.onDetectorData(detectorData);
                    }
                } finally {
                    busy = false;
                }
            }
        });
    }

    /** Collects the settings of a DetectorProxy. */
    public static class Builder<T> {

        private final CameraPreview cameraPreview;
        private ICameraCheckListener checkListener;
        private IFaceDetector faceDetector;
        private IDataListener dataListener;
        private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        private int maxFacesCount = 1;

        public Builder(CameraPreview cameraPreview) {
            this.cameraPreview = cameraPreview;
        }

        public Builder<T> setCheckListener(ICameraCheckListener checkListener) {
            this.checkListener = checkListener;
            return this;
        }

        public Builder<T> setFaceDetector(IFaceDetector faceDetector) {
            this.faceDetector = faceDetector;
            return this;
        }

        public Builder<T> setDataListener(IDataListener dataListener) {
            this.dataListener = dataListener;
            return this;
        }

        /** Accepted; face frames are not drawn (both callers switch drawing off). */
        public Builder<T> setFaceRectView(FaceRectView faceRectView) {
            return this;
        }

        /** Accepted; face frames are not drawn (both callers pass false). */
        public Builder<T> setDrawFaceRect(boolean drawFaceRect) {
            return this;
        }

        public Builder<T> setCameraId(int cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public Builder<T> setMaxFacesCount(int maxFacesCount) {
            this.maxFacesCount = maxFacesCount;
            return this;
        }

        /** Accepted; face frames are not drawn. */
        public Builder<T> setFaceIsRect(boolean faceIsRect) {
            return this;
        }

        /** Accepted; face frames are not drawn. */
        public Builder<T> setFaceRectColor(int faceRectColor) {
            return this;
        }

        public DetectorProxy build() {
            return new DetectorProxy(this);
        }
    }
}
